/*
 * Hosts a two-tab screen whose bottom bar switches between a learning fragment and a user fragment
 * under one shared title bar. onCreate binds views, registers with the default EventBus, builds
 * the title bar and bottom bar, shows a loading dialog and asks the presenter whether a student
 * exists. The presenter answers through the DownloadView callbacks: onFinish and showError close
 * the dialog, status 4001 opens a bind prompt, and setProgress drives the badge on the second tab.
 * notifyScorer drives the same badge from FloatValue events. Each tab switch hides every fragment
 * in the fragments list, then adds or shows the chosen one and restyles the title bar and back
 * button.
 */
package com.pl.yongpai.edu.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.values.FloatValue;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseActivity;
import com.pl.base.util.DensityUtil2;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.edu.fragment.EDULearnFragment;
import com.pl.yongpai.edu.fragment.EDUUserFragment;
import com.pl.yongpai.edu.presenter.UserPresenter;
import com.pl.yongpai.edu.view.DownloadView;
import com.pl.yongpai.widget.CustomTitleBar;
import com.plian.bottom_navigation_bar.BadgeView;
import com.plian.bottom_navigation_bar.BottomNavigationBar;
import com.plian.bottom_navigation_bar.TabItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EDUHomeActivity extends BaseActivity implements DownloadView, BottomNavigationBar.OnTabSelectedListener {
    @BindView(R.id.title_bar)
    CustomTitleBar title_bar;
    @BindView(R.id.bottom_navigation_bar)
    BottomNavigationBar bottom_navigation_bar;
    private EDULearnFragment learnFragment;
    private EDUUserFragment userFragment;
    private List<Fragment> fragments;
    private LoadingDialog loadingDialog;
    private BadgeView badgeView;
    private ImageView backButton;
    private UserPresenter presenter;
    private Dialog loginDialog;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EDUHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_activity_home);
        ButterKnife.bind(this);
        // Unregistered in onDestroy, so notifyScorer receives FloatValue events only while the
        // activity is alive.
        EventBus.getDefault().register(this);
        presenter = new UserPresenter(this, this);
        fragments = new ArrayList<>();
        initTitleBar();
        // initTitleBar must run first: initBottomBar selects tab 0, and that styling changes
        // backButton, which initTitleBar creates.
        initBottomBar();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在加载...");
        // Stays up until the presenter calls onFinish or showError, both of which dismiss it.
        loadingDialog.show();
        presenter.checkStudentExists();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The score is loaded only when a student id is stored. An empty id, which is the default
        // or the value written on status 4001, hides the badge instead.
        String stuId = SharedPrefsUtils.getString(this, "edu_student_id", "");
        if (!TextUtils.isEmpty(stuId)) {
            presenter.loadScore();
        } else {
            badgeView.hide();
        }
    }

    private void initTitleBar() {
        int padding = DensityUtil2.dip2px(this, 10.0F);
        title_bar.setCenterText("思政大课堂");
        title_bar.getTv_center().setTextColor(ContextCompat.getColor(this, R.color.bg));
        title_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.edu_main_bg));
        backButton = new ImageView(this);
        backButton.setPadding(padding, padding, padding, padding);
        backButton.setImageResource(R.drawable.back_white);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_bar.setBt_left(backButton);
    }

    private void initBottomBar() {
        bottom_navigation_bar.setMode(0);
        bottom_navigation_bar.setBackgroundStyle(1);
        badgeView = new BadgeView();
        badgeView.setGravity(Gravity.TOP | Gravity.RIGHT);
        bottom_navigation_bar.addItem(new TabItem(R.drawable.edu_nor_home, "学习").setActiveColorResource(R.color.edu_main_bg))
                .addItem(new TabItem(R.drawable.edu_nor_user, "我").setActiveColorResource(R.color.edu_main_bg).setBadgeItem(badgeView))
                .initialise();
        bottom_navigation_bar.setAutoHideEnabled(false);
        badgeView.hide();
        // Calling onTabSelected directly, before the listener is attached, shows the learning
        // fragment at startup.
        onTabSelected(0);
        bottom_navigation_bar.setTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(int position) {
        // Every listed fragment is hidden first, so only the one added or shown below stays
        // visible. Each fragment is created and added once, then reused with show on later
        // selections.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideAllFragments(ft);
        switch (position) {
            case 0:
                title_bar.setCenterText("思政大课堂");
                title_bar.getTv_center().setTextColor(ContextCompat.getColor(this, R.color.bg));
                title_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.edu_main_bg));
                backButton.setImageResource(R.drawable.back_white);
                if (learnFragment == null) {
                    learnFragment = new EDULearnFragment();
                    ft.add(R.id.container, learnFragment);
                    fragments.add(learnFragment);
                } else {
                    ft.show(learnFragment);
                }
                break;
            case 1:
                title_bar.setCenterText("我");
                title_bar.getTv_center().setTextColor(ContextCompat.getColor(this, R.color.edu_main_bg));
                title_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                backButton.setImageResource(R.drawable.back_green);
                if (userFragment == null) {
                    userFragment = new EDUUserFragment();
                    ft.add(R.id.container, userFragment);
                    fragments.add(userFragment);
                } else {
                    ft.show(userFragment);
                }
                break;
        }
        ft.commit();
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public void showError(int status, String msg) {
        // Any reported error ends the initial load, so the loading dialog is closed before the
        // prompt or toast.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        switch (status) {
            case 4001:
                // clear the stored student id and ask the user to bind again
                SharedPrefsUtils.putValue(this, "edu_student_id", "");
                // A new dialog is built for each 4001. Its three views close it, open the
                // instructions, or go to binding. loginDialog keeps the latest one for goToBind
                // and onCloseClick.
                loginDialog = new Dialog(this, R.style.WhkDialog);
                loginDialog.setContentView(R.layout.dialog_edu_login);
                loginDialog.findViewById(R.id.tv_close).setOnClickListener(this::onCloseClick);
                loginDialog.findViewById(R.id.tv_explain).setOnClickListener(this::onInstructionClick);
                loginDialog.findViewById(R.id.tv_login).setOnClickListener(this::onBindClick);
                loginDialog.show();
                break;
            default:
                ToastUtil.showToast(this, msg);
                break;
        }
    }

    @Override
    public void showMessage(String msg) {

    }

    void onBindClick(View view) {
        goToBind();
    }

    void onInstructionClick(View view) {
        openInstruction();
    }

    @Override
    public void onFinish() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setProgress(float progress) {
        // Only positive progress shows the badge, as text from String.valueOf: 12.5f shows "12.5"
        // and 3f shows "3.0". Zero or a negative value hides it.
        if (progress > 0) {
            badgeView.setGravity(Gravity.TOP | Gravity.RIGHT);
            badgeView.show();
            badgeView.setText(String.valueOf(progress));
        } else {
            badgeView.hide();
        }
    }

    /**
     * Applies the same badge rule as setProgress. ThreadMode.MAIN delivers the event on the UI
     * thread, so the badge view can be changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyScorer(FloatValue value) {
        if (value.getValue() > 0) {
            badgeView.show();
            badgeView.setText(String.valueOf(value.getValue()));
        } else {
            badgeView.hide();
        }
    }

    private void goToBind() {
        // loginDialog stays null until status 4001 has been reported, hence the check before
        // dismiss.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        startActivity(new Intent(this, EDUBindActivity.class));
    }

    /**
     * Hides only fragments held in the list, which gets every fragment that onTabSelected adds.
     */
    public void hideAllFragments(FragmentTransaction ft) {
        for (Fragment fragment : fragments) {
            ft.hide(fragment);
        }
    }

    /**
     * Opens the explanation page in the shared web view activity, with the given title.
     */
    private void openInstruction() {
        CommonWebViewActivity.startActivity(this,
                "http://api.newsportal.example/news_vue/webView/index.html#/educationInstruction",
                "思政大课堂说明", "");
    }

    /**
     * Reached only from a view inside the login dialog, so loginDialog is set when this runs.
     */
    void onCloseClick(View v) {
        loginDialog.dismiss();
    }

    @Override
    public void resetState() {

    }
}
