/*
 * Routes an incoming intent to a screen of the app. handleIntent copies the "type", item id and
 * "modetype" extras into fields, then matches type against one if/else chain. Each branch starts
 * an activity, hosts a fragment through FragmentActivity.start, or hands off to NewsNavigator,
 * CommentV2Activity, EDURouter or startWebPage. The paper subscription, rebellion and education
 * branches first check the "isLogined" preference and open a login screen when it is false. Any
 * type that matches no branch falls through to HomeActivity, as "home" does.
 */
package com.obrenia.yongpai.deeplink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrenia.yongpai.JobPart.activity.JiuyeChuangyeActivity;
import com.obrenia.yongpai.JobPart.activity.JobQueryActivity;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.activity.readnewspaper.NewspaperMainFragment;
import com.obrenia.yongpai.activity.score.shopzone.ScorezoneProductActivity;
import com.obrenia.yongpai.activity.score.shopzone.ShopzoneMainActivity;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.fansd.activity.ChouJiangActivity;
import com.obrenia.yongpai.fansd.activity.Party.PartyDetialActivity;
import com.obrenia.yongpai.fragment.NewsChannelFragment2;
import com.obrenia.yongpai.fragment.NewsChannelFragment3;
import com.obrenia.yongpai.fragment.NewsChannelH5Fragment;
import com.obrenia.yongpai.fragment.baoliao.BaoliaoFragment;
import com.obrenia.yongpai.fragment.baoliao.BaoliaoListFragment;
import com.obrenia.yongpai.fragment.circle.CircleListFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.gbxx.PagerFragment;
import com.obrenia.yongpai.service.ChannelManager;
import com.obrenia.yongpai.sport.activity.SportActivity;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.edu.route.EDURouter;

public class DeepLinkHandler {

    private Context context;
    private Intent intent;
    /**
     * Cached once in the constructor from PreferenceStore, so the login checks below read the same
     * store instance.
     */
    private PreferenceStore preferences;

    /**
     * These start empty, so the equals calls below never meet null. They keep their values between
     * calls on one handler: an extra only overwrites its field when present. So a second
     * handleIntent without "modetype" reuses the previous mode.
     */
    private String itemId = "";
    private String type = "";
    private String modeType = "";

    public DeepLinkHandler(Context context) {
        this.context = context;
        preferences = PreferenceStore.getInstance(context);
    }

    /**
     * Fills the shared intent field with url, title and type extras for CommonWebViewActivity and
     * starts it, replacing whatever intent the field held before.
     */
    private void startWebPage(String url, String title, String type) {
        this.intent = new Intent(this.context, CommonWebViewActivity.class);
        this.intent.putExtra("url", url);
        this.intent.putExtra("title", title);
        this.intent.putExtra("type", type);
        this.context.startActivity(this.intent);
    }

    /**
     * Only the first branch whose condition matches runs, so the order of the comparisons decides
     * which target wins when two branches test the same value.
     */
    public void handleIntent(Intent intent) {

        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type");
        }
        if (intent.getStringExtra("") != null) {
            itemId = intent.getStringExtra("");
        }
        if (intent.getStringExtra("modetype") != null) {
            modeType = intent.getStringExtra("modetype");
        }

        if (type.equals("home")) {// 首页
            Intent intent_shouye = new Intent(context, HomeActivity.class);
            intent_shouye.putExtra("news_id", itemId);
            context.startActivity(intent_shouye);

        } else if (type.equals("news") || type.equals("vote")) {// 新闻
            News news = new News();
            news.setTitle("");
            news.setSubtitle("");
            news.setTb1("");
            news.setTopicid(0);
            news.setNewsid(itemId);
            // modeType becomes an int only when it is non-empty and DensityUtils.isNumeric accepts
            // it, for example "3" gives mode 3 and "abc" gives 0. A numeric string outside int
            // range would make Integer.valueOf throw.
            boolean bBol = !TextUtils.isEmpty(modeType) && DensityUtils.isNumeric(modeType);
            news.setModeType(bBol ? Integer.valueOf(modeType) : 0);
            // The News object carries only the id and mode; title, subtitle, tb1 and topic id are
            // blanked so NewsNavigator gets non-null values.
            NewsNavigator.openNews(context, news);

        } else if (type.equals("newslist")) {// 新闻栏目
            // modeType picks the fragment class: "zhengqing" gives NewsChannelFragment3 and
            // "dubao" gives NewspaperMainFragment. Any value not matched by the earlier tests
            // falls to NewsChannelFragment2.
            Class clazz = null;
            if("zhengqing".equals(modeType)){
                clazz = NewsChannelFragment3.class;
            } else if("dubao".equals(modeType)){
                clazz = NewspaperMainFragment.class;
            } else if("".equals(modeType)){
                clazz = NewsChannelH5Fragment.class;
            } else {
                clazz = NewsChannelFragment2.class;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean(FragmentActivity.EXTRA_IS_REQUEST_TITLE_BAR, true);
            bundle.putBoolean(FragmentActivity.EXTRA_IS_REQUEST_LIST_VIDEO, true);
            ChannelItem channelItem = null;
            // The channel is looked up only for a numeric id, e.g. "12" calls getChannelById(12).
            // A non-numeric or empty id leaves channelItem null and shows a toast instead of
            // opening a page.
            if(!TextUtils.isEmpty(itemId) && DensityUtils.isNumeric(itemId))
                channelItem = ChannelManager.getInstance().getChannelById(Integer.parseInt(itemId));
            if(channelItem != null) {
                bundle.putSerializable("channel", channelItem);
                bundle.putInt("index", 1);
                bundle.putString("url", channelItem.getUrl());
                // The title comes from the "name" extra of the intent passed in, not from the
                // shared intent field used by startWebPage.
                bundle.putString(FragmentActivity.EXTRA_TITLE, intent.getStringExtra("name"));
                FragmentActivity.start(context, clazz, bundle);
            } else {
                ToastUtil.showToast(context, "");
            }
        } else if (type.equals("circlelist")) {// 圈子栏目
            // The circle id is passed through as a string without any numeric check, unlike the
            // channel id above.
            Bundle bundle = new Bundle();
            bundle.putString("circleId", itemId);
            bundle.putBoolean("isrequesttitle", true);
            bundle.putBoolean(CircleListFragment.isViewPagerListVideoKey, false);
            bundle.putBoolean(FragmentActivity.EXTRA_IS_INTERUPT_BACK_EVENT, true);
            bundle.putBoolean(FragmentActivity.EXTRA_IS_REQUEST_LIST_VIDEO, true);
            FragmentActivity.start(context, CircleListFragment.class, bundle);
        } else if(type.equals("pinglun")){//直接到评论页
            // The item id is treated as the target for the comment page; the false flag is passed
            // to CommentV2Activity.launch unchanged.
            CommentV2Activity.launch(context, itemId, false);
        } else if (type.equals("video")) {// 视频

        } else if (type.equals("activity")) {// 活动
            Intent intent_shouye = new Intent(context, PartyDetialActivity.class);
            intent_shouye.putExtra("", itemId);
            // ISDEEPLINK marks the launch as coming from this handler so PartyDetialActivity can
            // tell it apart from an in-app open.
            intent_shouye.putExtra("ISDEEPLINK", true);
            context.startActivity(intent_shouye);

        } else if (type.equals("shop")) {// 商城
            Intent intent2;
            // A non-empty id opens one product with that exchangeId; an empty id opens the shop's
            // main page instead.
            if (!TextUtils.isEmpty(itemId)) {
                intent2 = new Intent(context, ScorezoneProductActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("exchangeId", itemId);
                // payMode follows the same rule as the news mode: numeric modeType such as "2"
                // gives 2, anything else gives 0.
                bundle.putInt("payMode", DensityUtils.isNumeric(modeType) ? Integer.valueOf(modeType) : 0);
                intent2.putExtras(bundle);
            } else {
                intent2 = new Intent(context, ShopzoneMainActivity.class);
            }

            context.startActivity(intent2);
        } else if (type.equals("draw")) {// 抽奖
            Intent intent_choujiang = new Intent(context, ChouJiangActivity.class);
            // A non-numeric item id is sent as 0 rather than skipped, so ChouJiangActivity always
            // receives an int.
            intent_choujiang.putExtra("", DensityUtils.isNumeric(itemId) ? Integer.valueOf(itemId) : 0);
            context.startActivity(intent_choujiang);

        } else if (type.equals("") || type.equals("live")) {// 直播
            
        } else if (type.equals("rebellion")) {// 爆料
            // Only a logged-in user reaches the reporting pager; others are sent to
            // MyUserLoginActivity and the reporting target is not reopened afterwards by this
            // code.
            if (PreferenceStore.getInstance(context).getBoolean(
                    "isLogined", false)) {
                Bundle bundle = new Bundle();
                // The tab array and the fragments array have the same length and order, two
                // entries each, so each tab label sits at the same index as its fragment class
                // name.
                bundle.putStringArray("tab",
                        new String[]{"", ""});
                bundle.putStringArray("fragments",
                        new String[]{BaoliaoFragment.class.getName(),
                                BaoliaoListFragment.class.getName()});
                // The style bundles colour and drawable resource ids for PagerFragment, and is
                // passed as a Serializable extra so it survives the bundle.
                PagerFragment.Style style = new PagerFragment.Style();
                style.res_bg = R.color.white;
                style.res_iv_left = R.drawable.back_icon;
                style.res_titlebar_bg = R.color.white;
                style.res_rg_bg = R.drawable.bg_tab_blue;
                style.res_rb_textcolor = R.color.text_tab_item_selector;
                style.rg_padding = 1;
                bundle.putSerializable("style", style);
                // The back-event flag is set here as in the circle list branch, so the hosting
                // FragmentActivity is told to intercept back presses.
                bundle.putBoolean(FragmentActivity.EXTRA_IS_INTERUPT_BACK_EVENT, true);
                FragmentActivity.start(context, PagerFragment.class,
                        bundle);
            } else {
                Intent intent_baoliao = new Intent(context, MyUserLoginActivity.class);
                context.startActivity(intent_baoliao);

            }

        } else if (type.equals("")) {// 求职创业
            Intent intent2 = new Intent(context, JiuyeChuangyeActivity.class);
            context.startActivity(intent2);

        } else if (type.equals("sport")) {// 体育
            Intent intent_tiyu = new Intent(context, SportActivity.class);
            context.startActivity(intent_tiyu);

        } else if (type.equals("")) {// 职位查询
            Intent intent_jobQuery = new Intent(context, JobQueryActivity.class);
            context.startActivity(intent_jobQuery);

        } else if (type.equals("")) {
            startWebPage(
                    "",
                    "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("typhoon")) {// 台风
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage(
                    "",
                    "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("bayc")) {// BAYC
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("")){

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("")) {
            startWebPage("", "", "");

        } else if (type.equals("shopdetail")) {// 商品详情
            // Unlike the "shop" branch, this always opens the product page, even when itemId is
            // empty, and parses payMode with Integer.parseInt under the same numeric check.
            Intent intent2 = new Intent(context,
                    ScorezoneProductActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("exchangeId", itemId);
            bundle.putInt("payMode", DensityUtils.isNumeric(modeType) ? Integer.parseInt(modeType) : 0);
            intent2.putExtras(bundle);
            context.startActivity(intent2);

        } else if (type.equals("paper")) {// 报纸订阅

            Intent intent_dingyue;
            // Subscription needs a login; without one the user gets the login screen and the
            // subscription page is not opened.
            if (preferences.getBoolean("isLogined", false)) {
                intent_dingyue = new Intent(context,
                        OrderNewspaperMainActivity.class);
            } else {
                intent_dingyue = new Intent(context, MyUserLoginActivity.class);
            }
            context.startActivity(intent_dingyue);

        } else if (type.equals("") || type.equals("eduComment")) {// 教育

            // Logged-in users are routed by EDURouter with the id, mode and type unchanged, so
            // "eduComment" reaches the router with its own type string.
            if(preferences.getBoolean("isLogined", false)){
                EDURouter.route(context, itemId, modeType, type);
            } else {
                // The two flags are passed to startLogin as they stand; no education page is
                // opened in this path.
                MyUserLoginActivity.startLogin(context, true, false);
            }

        } else {// 首页
            // Unknown types land on HomeActivity with the item id as "news_id", the same intent
            // the "home" branch builds.
            Intent intent_shouye = new Intent(context,
                    HomeActivity.class);
            intent_shouye.putExtra("news_id", itemId);
            context.startActivity(intent_shouye);

        }

    }

}
