/*
 * Shows either a bound-card layout with a QR code or an unbound layout, chosen by a stored boolean
 * flag, and sends the user on to card, coupon, activity, record, help and score screens. Layout
 * clicks and bottom-dialog items all go through onClick, which calls the CardRequest presenter to
 * bind, unbind, load the score or transfer it. The ScoreView callbacks implemented here dismiss
 * the loading and score dialogs and open further screens. Screens started with request code 17918,
 * together with the result codes checked in onActivityResult, feed back into the bound state: they
 * either rebuild the title bar and layout or ask the presenter to bind again.
 */
package com.pl.yongpai.whk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.click.ThrottledClickListener;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.settings.UserInfoSettingActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.whk.json.ScoreJson;
import com.pl.yongpai.whk.presenter.CardRequest;
import com.pl.yongpai.whk.qrcode.QrCodeEncoder;
import com.pl.yongpai.whk.view.ScoreView;
import com.pl.yongpai.widget.CustomTitleBar;

/**
 * whk 主界面
 */
public class MainCenterActivity extends YPBaseActivity implements View.OnClickListener, ScoreView {

    /**
     * Help and introduction pages, opened through CommonWebViewActivity from onClick; the two
     * differ only in their tag query parameter.
     */
    private static final String URL_INTRODUCTION = "http://api.news.example/yp_news_vue/webView/index.html#/whkIntroductionDetails?tag=introduction";  //介绍
    private static final String URL_HELP = "http://api.news.example/yp_news_vue/webView/index.html#/whkIntroductionDetails?tag=help";   //帮助

    @ViewInject(R.id.title_bar)
    private CustomTitleBar titleBar;

    /**
     * refreshBindState keeps exactly one of bindLayout and noBindLayout visible.
     */
    @ViewInject(R.id.ll_bind)
    private LinearLayout bindLayout;  //已绑卡布局
    @ViewInject(R.id.ci_qtcode)
    private ImageView qrCodeImage;

    @ViewInject(R.id.ll_nobind)
    private LinearLayout noBindLayout;  //未绑卡布局

    /**
     * Created in onCreate with this activity passed twice, once as the context and once as the
     * ScoreView.
     */
    private CardRequest presenter;

    /**
     * Replaced by a new instance on each showBindDialog call, so only the most recent action
     * dialog can be dismissed through this field.
     */
    private Dialog bindDialog;  //操作dialog
    /**
     * Set by showScoreDetail, and dismissed by showScore and by code 3003 in showScoreMessage.
     */
    private Dialog scoreDialog; //积分dialog

    private PreferenceStore preferenceUtils;
    /**
     * Recreated on each refreshBindState call. It is shown before bindCard and loadTotalScore, and
     * the ScoreView callbacks dismiss it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_main);
        // Injection must run before setupTitleBar and refreshBindState, because both touch the
        // injected views; refreshBindState also needs preferenceUtils to be set first.
        ViewUtils.inject(this);
        presenter = new CardRequest(this, this);
        preferenceUtils = PreferenceStore.getInstance(this);
        setupTitleBar();
        refreshBindState();
    }

    /**
     * 刷新绑卡状态UI
     */
    private void refreshBindState() {
        // Only prepared here; onClick shows it when a request starts.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("");
        // When the stored flag is true, the bound layout with its QR code is shown; when it is
        // false, the unbound layout is shown.
        if (SharedPrefsUtils.getBoolean(this, "", false)) {
            noBindLayout.setVisibility(View.GONE);
            bindLayout.setVisibility(View.VISIBLE);
            String url = "";
            try {
                // The encoded text is url followed by the saved user_id. The bitmap is 260 by 260
                // and FIT_XY stretches it to fill the ImageView.
                qrCodeImage.setImageBitmap(QrCodeEncoder.createQrCode(url + preferenceUtils.getString("user_id", ""), 260, 260));
            } catch (WriterException e) {
                // A WriterException leaves the previous image in place and only prints the stack
                // trace.
                e.printStackTrace();
            }
            qrCodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            noBindLayout.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called again from hideScoreLoading after both title bar sides are cleared, so it always
     * builds new button views.
     */
    private void setupTitleBar() {
        titleBar.getTv_center().setText("");
        titleBar.setBackgroundColor(Color.parseColor(""));
        titleBar.getTv_center().setTextColor(getResources().getColor(R.color.white));
        titleBar.setBackgroundResource(R.drawable.shadow_whk_line);
        ImageView btLeft = new ImageView(this);
        btLeft.setBackgroundResource(R.color.whk_cardlist_bg);
        btLeft.setImageResource(R.drawable.back_white);
        btLeft.setScaleType(ImageView.ScaleType.CENTER);
        btLeft.setPadding(20, 20, 20, 20);
        btLeft.setOnClickListener(this::onBackClick);
        titleBar.setBt_left(btLeft);
        // The more button, which opens the action dialog, is added only while the bound flag is
        // true. onActivityResult adds it later when result 170920 arrives.
        if (SharedPrefsUtils.getBoolean(this, "", false)) {
            ImageView btRight = new ImageView(this);
            btRight.setPadding(20, 20, 40, 20);
            btRight.setBackgroundResource(R.color.whk_cardlist_bg);
            btRight.setImageDrawable(getResources().getDrawable(R.drawable.whk_nav_more_icon));
            btRight.setOnClickListener(this::onMoreButtonClick);
            titleBar.setBt_right(btRight);
        }
        titleBar.hideDivider();
    }

    final void onBackClick(View view) {
        finish();
    }

    final void onMoreButtonClick(View view) {
        showBindDialog();
    }

    //显示操作dialog
    private void showBindDialog() {
        // A new dialog is built on every call. Its window is set to full width with content height
        // and anchored to the bottom of the screen.
        bindDialog = new Dialog(this, R.style.WhkBindDialog);
        bindDialog.setContentView(R.layout.dialog_whk_bind);
        Window win = bindDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        win.setAttributes(params);
        // Each item uses this activity as its listener, and onClick tells them apart by view id.
        bindDialog.findViewById(R.id.tv_transaction_record).setOnClickListener(this);
        bindDialog.findViewById(R.id.tv_unbinding).setOnClickListener(this);
        bindDialog.findViewById(R.id.tv_cancle).setOnClickListener(this);
        bindDialog.findViewById(R.id.tv_dialog_help).setOnClickListener(this);

        // The score conversion item is visible and clickable only when is_score_conversion is
        // stored as true.
        if (SharedPrefsUtils.getBoolean(this, "is_score_conversion", false)) {
            bindDialog.findViewById(R.id.tv_score_change).setVisibility(View.VISIBLE);
            bindDialog.findViewById(R.id.tv_score_change).setOnClickListener(this);
        } else {
            bindDialog.findViewById(R.id.tv_score_change).setVisibility(View.GONE);
        }
        bindDialog.show();
    }

    //隐藏操作dialog
    private void dismissBindDialog() {
        // The null and isShowing checks make this a no-op before the first dialog exists or after
        // it has closed.
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    //跳转卡列表
    @Override
    public void showScoreLoading() {
        dismissLoadingDialog();
        startActivityForResult(new Intent(this, CardListActivity.class), 17918);
    }

    //跳转积分兑换界面
    @Override
    public void showScore(int score) {
        // Closes the action dialog and any open score dialog, then opens ScoreChangeActivity with
        // the score in the total_score extra.
        dismissBindDialog();
        if (scoreDialog != null && scoreDialog.isShowing()) {
            scoreDialog.dismiss();
        }
        Intent intent = new Intent(this, ScoreChangeActivity.class);
        intent.putExtra("total_score", score);
        startActivity(intent);
    }





    @Override
    public void showScoreMessage(int code, String message) {
        // The loading dialog is dismissed for every code. 1047 opens an appeal dialog. 2002 shows
        // a toast and opens login for a result. 2003 to 2005 show a toast and open user info
        // settings for a result. Any other code only shows a toast.
        dismissLoadingDialog();
        switch (code) {
            case 1047:
                // Declared final so the lambda can hand this dialog to onAppealClick, which
                // dismisses it.
                final Dialog dialog = new Dialog(this, R.style.WhkDialog);
                dialog.setContentView(R.layout.dialog_whk_appeal);
                dialog.findViewById(R.id.tv_appeal).setOnClickListener(v -> onAppealClick(dialog, v));
                dialog.show();
                break;
            case 2002:
                ToastUtil.showToast(this, message);
                startActivityForResult(new Intent(this, MyUserLoginActivity.class), 17918);
                break;
            case 2003:
            case 2004:
            case 2005:
                ToastUtil.showToast(this, message);
                startActivityForResult(new Intent(this, UserInfoSettingActivity.class), 17918);
                break;
            // With no break, 3003 closes the score dialog and then continues into default, so it
            // also shows the message.
            case 3003:
                if (scoreDialog != null && scoreDialog.isShowing()) {
                    scoreDialog.dismiss();
                }
            default:
                ToastUtil.showToast(this, message);
        }
    }

    /**
     * Finishes this activity after starting the appeal screen, so leaving the appeal screen does
     * not return here.
     */
    private void goToAppeal(Dialog dialog) {
        startActivity(new Intent(this, WhkAppealActivity.class));
        dialog.dismiss();
        finish();
    }

    void onAppealClick(Dialog dialog,View v) {
        goToAppeal(dialog);
    }

    //显示积分兑换dialog
    @Override
    public void showScoreDetail(ScoreJson scoreJson) {
        // Both earlier dialogs are closed before the score dialog replaces the scoreDialog field.
        dismissLoadingDialog();
        dismissBindDialog();
        scoreDialog = new Dialog(this, R.style.WhkDialog);
        scoreDialog.setContentView(R.layout.dialog_whk_score_change);
        TextView whkScore = (TextView) scoreDialog.findViewById(R.id.tv_whk_score);
        TextView score = (TextView) scoreDialog.findViewById(R.id.tv_score);
        TextView commit = (TextView) scoreDialog.findViewById(R.id.tv_commint);
        whkScore.setText(String.valueOf(scoreJson.getWhkScore()));
        // The total score comes from the total_score preference, with 0 when that key is absent.
        score.setText(String.valueOf(PreferenceStore.getInstance(this).getInt("total_score", 0)));
        // ThrottledClickListener limits how often repeated taps on commit reach transformScore.
        commit.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                presenter.transformScore();
            }
        });
        scoreDialog.show();
    }

    //刷新界面积分绑卡样式UI
    @Override
    public void hideScoreLoading() {
        // Despite its name, this resets the screen to the unbound state. It writes false under the
        // same key that setupTitleBar and refreshBindState read, and then rebuilds both.
        dismissLoadingDialog();
        ToastUtil.showToast(this, "");
        SharedPrefsUtils.putValue(this, "", false);
        // Both sides are cleared first, so the buttons built by setupTitleBar replace the old
        // ones; with the flag now false, no more button is added.
        titleBar.clearRight();
        titleBar.clearLeft();
        setupTitleBar();
        refreshBindState();
    }

    /**
     * Handles the layout views bound by the xUtils annotation as well as the dialog items given
     * this listener in showBindDialog.
     */
    @Override
    @OnClick({R.id.tv_dialog_help, R.id.tv_introduction, R.id.ll_cardlist, R.id.ll_card, R.id.ll_unbindd_card,
            R.id.ll_activity, R.id.ll_unbindd_activity, R.id.ll_confirm, R.id.tv_cancle, R.id.tv_transaction_record,
            R.id.tv_score_change, R.id.tv_unbinding, 2131756003})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_help://帮助
                CommonWebViewActivity.startActivity(this, URL_HELP, "", "", true);
                dismissBindDialog();
                break;
            case R.id.tv_introduction://介绍
                CommonWebViewActivity.startActivity(this, URL_INTRODUCTION, "", "", true);
                break;
            case R.id.ll_cardlist://卡列表
                startActivity(new Intent(this, CardListActivity.class));
                break;
            case R.id.ll_card://卡券列表
            case R.id.ll_unbindd_card:
                startActivity(new Intent(this, CardCouponsListActivity.class));
                break;
            case R.id.ll_activity://活动信息
            case R.id.ll_unbindd_activity:
                startActivity(new Intent(this, WhkPartyRecordActivity.class));
                break;
            case R.id.ll_confirm://绑卡
                // The loading dialog is shown before the request starts; the ScoreView callbacks
                // dismiss it through dismissLoadingDialog.
                loadingDialog.show();
                presenter.bindCard();
                break;
            case R.id.tv_cancle://取消
                dismissBindDialog();
                break;
            case R.id.tv_transaction_record://消费记录
                if (bindDialog != null && bindDialog.isShowing()) {
                    bindDialog.dismiss();
                }
                startActivity(new Intent(this, WhkShopRecordActivity.class));
                dismissBindDialog();
                break;
            case R.id.tv_score_change://积分兑换
                loadingDialog.show();
                presenter.loadTotalScore();
                break;
            case R.id.tv_unbinding://解除绑卡
                dismissBindDialog();
                presenter.unbindCard();
                break;
        }
    }


    //页面返回回调，更新绑卡界面和对应的绑卡状态
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 170920:
                titleBar.clearRight();
                ImageView btRight = new ImageView(this);
                // The right padding is 20 here, compared with 40 for the same button in
                // setupTitleBar.
                btRight.setPadding(20, 20, 20, 20);
                btRight.setBackgroundResource(R.color.whk_cardlist_bg);
                btRight.setImageDrawable(getResources().getDrawable(R.drawable.whk_nav_more_icon));
                btRight.setOnClickListener(this::onMoreButtonClick);
                titleBar.setBt_right(btRight);
                refreshBindState();
                break;
            case 1214:
                presenter.bindCard();
                break;
            case 17091800:
                presenter.bindCard();
                break;

        }
    }
}
