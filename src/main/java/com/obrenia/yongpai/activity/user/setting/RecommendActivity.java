/*
 * Shows the logged-in user's stored recommend code and shares a download link for the app.
 * onCreate fills or hides the code section, then builds the share link and text once from
 * preferences into a ShareDialog. The share button opens that prepared dialog, with repeated taps
 * throttled. onActivityResult forwards results to UMShareAPI so the share SDK receives them.
 */
package com.obrenia.yongpai.activity.user.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.zhukun.util.ClickThrottle;
import com.obrenia.yongpai.zhukun.share.ShareDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.umeng.socialize.UMShareAPI;

public class RecommendActivity extends BaseActivity implements  View.OnClickListener{

    private ShareDialog shareHelper;
    @ViewInject(R.id.tv_recommend_code)
    TextView recommendCodeText;
    @ViewInject(R.id.ll_sm_content)
    LinearLayout smContentLayout;

    private String shareUrl;

    @Override
    protected String initTitleCenterString() {
        return "推荐爱路桥";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes share platform results on to UMShareAPI as well as the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_yp);
        ViewUtils.inject(this);
        refreshRecommendView();
        prepareShare();
    }

    /**
     * 刷新 是否显示推荐码
     */
    private void refreshRecommendView(){
        // Logged out hides the code section entirely. Logged in shows the stored code, or empty
        // text if none is stored.
        boolean hasLogined = sp.getBoolean("isLogined", false);
        if (hasLogined) {
            smContentLayout.setVisibility(View.VISIBLE);
            recommendCodeText.setText(sp.getString("user_recommed_code",""));
        }  else {
            smContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 准备分享内容
     */
    private void prepareShare(){
        // The link carries the recommend code, the Android release appended directly after the
        // system parameter, the app version code and the device brand. It is built once in
        // onCreate, so a later login changes nothing until the screen is recreated.
        shareUrl =  "http://api.newsapp.example/app_newsh5/page/download/index1.html?mycode="+ sp.getString("user_recommed_code","") + "&sytem=Android"
                + android.os.Build.VERSION.RELEASE + "&build=" + AppUtil.getAppVersionCode(this) +"&model=" +android.os.Build.BRAND;

        String shareContent;
        // Without a code the plain slogan is shared. With one, the code is shown in brackets
        // before the slogan.
        shareContent = TextUtils.isEmpty(sp.getString("user_recommed_code","")) ? "看爱路桥，赚积分，抢大礼！"
                : "我的邀请码[" + sp.getString("user_recommed_code","") + "]看爱路桥，赚积分，抢大礼！";
        shareHelper = new ShareDialog(this,null,shareUrl,shareContent,"看新闻 享服务 得实惠","");

    }

    /**
     * 分享
     */
    private void share(){
        if(shareHelper!=null){
            shareHelper.show();
        }
    }

    @Override
    @OnClick(R.id.tv_recommend_friend)
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_recommend_friend:
                // ClickThrottle drops rapid repeat taps, so the dialog isn't opened twice.
                if (!ClickThrottle.isRepeatedClick()) {
                    share();
                }
                break;
        }
    }
}
