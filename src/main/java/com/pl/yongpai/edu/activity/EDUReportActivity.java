/*
 * Shows a student's learning report in a web view and lets the user save it as a screenshot.
 * onCreate binds the views, wires the back button and the save label, attaches the page callbacks,
 * shows a loading dialog and then loads the report page. The page callbacks close that dialog and
 * set pageLoaded, which saveReport reads. When pageLoaded is true, saving captures the web view
 * through ScreenshotHelper; when it is false, saving only shows a failure toast. A page error also
 * hides the web view and shows the error layer, while a finished load reveals the save label.
 */
package com.pl.yongpai.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.seldenia.iluqiao.R;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.util.ScreenshotHelper;
import com.pl.yongpai.widget.CustomTitleBar;

public class EDUReportActivity extends YPBaseActivity {

    @BindView(R.id.iv_report)
    CommonWebView reportWebView;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.rl_error_layer)
    RelativeLayout rl_error_layer;
    @BindView(R.id.tv_save)
    TextView tvSave;
    private LoadingDialog loadingDialog;
    private String reportUrl;
    /**
     * Starts true and is changed only by the page callbacks: false after an error, true after a
     * finished load.
     */
    private boolean pageLoaded = true;

    private void initWebView() {
        reportWebView.iniWebView(new CommonWebViewListener() {
            @Override
            public void shouldOverrideUrlLoading(String url) {
            }

            @Override
            public void onPageError() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                pageLoaded = false;
                reportWebView.setVisibility(View.GONE);
                rl_error_layer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                pageLoaded = true;
                tvSave.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(int newProgress) {

            }

            @Override
            public void setScreenOrientation(int type) {

            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, EDUReportActivity.class);
        context.startActivity(intent);
    }

    void onSaveClick(View view) {
        saveReport();
    }

    private void initTitleBar() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.back_green);
        imageView.setPadding(20, 20, 20, 20);
        imageView.setOnClickListener(v -> onBackClick(v));
        titleBar.setBt_left(imageView);
        tvSave.setOnClickListener(v -> onSaveClick(v));
    }

    final void onBackClick(View view) {
        finish();
    }

    /**
     * A success toast appears only when capture returns a non-null result; a null result shows
     * nothing at all.
     */
    private void saveReport() {
        if (pageLoaded) {
            if (ScreenshotHelper.capture(reportWebView, this) != null) {
                ToastUtil.showToast(this, "保存成功！");
            }
        } else {
            ToastUtil.showToast(this, "加载失败，无法保存！");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_report);
        ButterKnife.bind(this);
        initTitleBar();
        initWebView();
        // The dialog is created after initWebView, but the callbacks that dismiss it can only fire
        // after loadUrl below, so it exists by then.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // The student id comes from shared preferences and defaults to an empty string, in which
        // case the query parameter is sent with no value.
        reportUrl = "http://api.app.example/yp_news_vue/webView/index.html#/learningReport?studentId=" + SharedPrefsUtils.getString(this, "edu_student_id", "");
        reportWebView.loadUrl(reportUrl);
    }
}
