package com.obrenia.yongpai.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.bean.AppConf;
import com.obrenia.yongpai.deeplink.DeepLinkHandler;
import com.obrenia.yongpai.fansd.activity.Party.PartyListActivity;
import com.obrenia.yongpai.fragment.baoliao.BaoliaoFragment;
import com.obrenia.yongpai.fragment.baoliao.BaoliaoListFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.gbxx.PagerFragment;
import com.obrenia.yongpai.widget.CustomAlertDialog;
import com.obrenia.yongpai.widget.DialogUtils;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.seldenia.iluqiao.R;

public class UrlRouter {

    /**
     * Held in a field so the button listener, created before showConfirmDialog returns, can reach
     * the dialog once it is assigned.
     */
    private CustomAlertDialog dialog;
    private PreferenceStore prefs;
	private Context context;
    public UrlRouter(Context context) {
    	prefs=	PreferenceStore.getInstance(context);
        this.context = context;
    }

    public boolean handleUrl(String url) {
        if (url.startsWith("www")) {
            url = "http://" + url;
        }
        String mlink = "https://YOUR_MLINK_ID.mlinks.cc/YOUR_MLINK_KEY";

        AppConf confApp = AppApplication.confApp;
        if (confApp != null && confApp.getBaseConfJson() != null && !TextUtils.isEmpty(confApp
                .getBaseConfJson().getMlink())) {
             // A non-empty mlink from the base config replaces the built-in default prefix.
             mlink = confApp.getBaseConfJson().getMlink();
        }
        if (!url.startsWith("https") && !url.startsWith("http")) {
            if ((!TextUtils.isEmpty(mlink) && url.startsWith(mlink)) || url.startsWith("yongpai://app")) {
                Intent intent=new Intent();
                Uri uri = Uri.parse(url);
                String type=uri.getQueryParameter("type");
                String id=uri.getQueryParameter("id");
                String modetype=uri.getQueryParameter("modetype");
                String name=uri.getQueryParameter("name");

                intent.putExtra("type", type);
                intent.putExtra("id", id);
                intent.putExtra("modetype", modetype);
                intent.putExtra("name", name);

                if(intent!=null){
                	new DeepLinkHandler(context).handleIntent(intent);	
                	}

                return true;
            } else if (url.startsWith("local")) {
                // The separator is dropped when present. For example, "local:77" becomes "77"
                // through substring(6), and "local77" becomes "77" through substring(5). The check
                // looks for ":" anywhere in the url, not just at index 5.
                String localId = (url.contains(":") ? url.substring(6) : url.substring(5));
                NewsDetailActivity.startNewsDetail(context, localId);
                return true;
            } else if (url.startsWith("mailto:") || DensityUtils.isEmail(url)) {
                try {
                    Uri emailUri = null;
                    if (url.startsWith("mailto:")) {
                        emailUri = Uri.parse(url);
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, emailUri);
                        context.startActivity(emailIntent);
                    } else {
                        emailUri = Uri.parse("mailto:" + url);
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, emailUri);
                        context.startActivity(emailIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    dialog = DialogUtils.showConfirmDialog(
                            context, "提示", "系统邮件不可执行!", "确定", "取消",
                            new DialogUtils.OnButtonClickListener() {

                                @Override
                                public void onButtonClick(int witchButton) {
                                    switch (witchButton) {
                                      case 1:
                                          dialog.dismiss();
                                          break;

                                      case 2:
                                          dialog.cancel();
                                          break;
                                    }

                                }

                            });
                    dialog.show();

                }

                return true;
            } else if (url.startsWith("0") || DensityUtils.isPhoneNumber(url)) {
                AppUtil.dialPhone(context, url);
                return true;
            }else if(url.startsWith("yp://")){
            	if(url.equals("yp://baoliao/open")){
            		 // Both the baoliao and baoming commands require the "isLogined" preference to
            		 // be true, and otherwise open the login screen instead.
            		 if (prefs.getBoolean("isLogined", false)) {
                		 Bundle bundle = new Bundle();
                   		 // The tab titles and fragment class names are paired by index, so both
                   		 // arrays must keep the same length and order.
                   		 bundle.putStringArray("tab",
                   				 new String[] { "报  料", "已报料" });
                   		 bundle.putStringArray("fragments", new String[] {
                   				 BaoliaoFragment.class.getName() ,
                   				BaoliaoListFragment.class.getName()});

                   		 PagerFragment.Style style = new PagerFragment.Style();
                   		 style.res_bg = R.color.white;
                   		 style.res_iv_left = R.drawable.back_icon;
                   		 style.res_titlebar_bg = R.color.white;

                   		 style.res_rg_bg = R.drawable.bg_tab_blue;
                   		 style.res_rb_textcolor = R.color.text_tab_item_selector;
                   		 style.rg_padding = 1;

                   		 bundle.putSerializable("style", style);
                   		 bundle.putBoolean(FragmentActivity.EXTRA_IS_INTERUPT_BACK_EVENT, true);
                   		 FragmentActivity.start(context, PagerFragment.class, bundle);
            		 }else{
            			 Intent intent = new Intent(context, MyUserLoginActivity.class);
            			 context.startActivity(intent);
            		 }
            		
            	}else if(url.equals("yp://baoliao/result")){
            		 if (prefs.getBoolean("isLogined", false)) {
                		 Bundle bundle = new Bundle();
                   		 bundle.putStringArray("tab",
                   				 new String[] { "报  料", "已报料" });
                   		 bundle.putStringArray("fragments", new String[] {
                   				 BaoliaoFragment.class.getName() ,
                   				BaoliaoListFragment.class.getName()});

                   		 PagerFragment.Style style = new PagerFragment.Style();
                   		 style.res_bg = R.color.red;
                   		 style.res_iv_left = R.drawable.back_white_n;
                   		 style.res_titlebar_bg = R.color.red;

                   		 style.res_rg_bg = R.drawable.bg_tab_blue;
                   		 style.res_right_textcolor = R.color.red;
                   		 style.res_rb_textcolor = R.color.text_tab_item_selector;
                   		 style.rg_padding = 1;

                   		 bundle.putSerializable("style", style);
                   		// Opens the pager on its second tab, the list of submitted reports,
                   		// instead of the first.
                   		bundle.putInt("pageCurrentIndex", 1);
                   		 bundle.putBoolean(FragmentActivity.EXTRA_IS_INTERUPT_BACK_EVENT, true);
                   		 FragmentActivity.start(context, PagerFragment.class, bundle);
            		 }else{
            			 Intent intent = new Intent(context, MyUserLoginActivity.class);
            			 context.startActivity(intent);
            		 }
            	}else if(url.startsWith("yp://baoming/open")){
            		 if (prefs.getBoolean("isLogined", false)) {
                		Intent intent = new Intent(context,PartyListActivity.class);
                        if(url.contains("&")){
                        	intent.putExtra("newsDetailPartyId", url.substring(21, url.indexOf("&")));
                        }
                        else{
                        	intent.putExtra("newsDetailPartyId", url.substring(21));
                        }
                		
                		context.startActivity(intent);
                		
            		 }else{
            			 Intent intent = new Intent(context, MyUserLoginActivity.class);
            			 context.startActivity(intent);
            		 }
            	}
            	return true;
            }
        } else if (!TextUtils.isEmpty(mlink) && url.startsWith(mlink)) {
            Intent intent=new Intent();
            Uri uri = Uri.parse(url);
            String type=uri.getQueryParameter("type");
            String id=uri.getQueryParameter("id");
            String modetype=uri.getQueryParameter("modetype");
            String name=uri.getQueryParameter("name");
            intent.putExtra("type", type);
            intent.putExtra("id", id);
            intent.putExtra("modetype", modetype);
            intent.putExtra("name", name);

        	if(intent!=null){
    			new DeepLinkHandler(context).handleIntent(intent);	
    			}

            return true;
        }

        // The caller should treat false as "open this yourself", for example in a web view.
        return false;
    }


}
