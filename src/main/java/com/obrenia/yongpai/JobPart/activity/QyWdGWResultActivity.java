/*
 * Runs the stable-post qualification query with the three values the input screen saved in
 * userPrefs, then shows the answer. startQuery reads those values, shows loadingDialog and hands
 * the API call to a single-thread executor. The callback posts message 101 with the Msg, or 102
 * with the error text, to the inherited handler. onSuccess renders a Msg and onFailure shows a
 * toast, and both close the dialog first. onDestroy shuts the executor down.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.JsonBean.Msg;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QyWdGWResultActivity extends JobBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_shuoming_msg)
    TextView companyInfoView;
    @ViewInject(R.id.tv_qywd_tip)
    TextView tipView;
    @ViewInject(R.id.tv_qywd_zy_msg)
    TextView zhengyaoView;

    ExecutorService executor;

    private String companyName;
    private String insuranceCode;
    private String licenseCode;

    private void onLoadMore() {
        zhengyaoView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The values are copied into fields so the executor's runnable can read them. Keys that were
     * never saved read as empty strings.
     */
    private void startQuery() {
        companyName = userPrefs.getString("qywd_dwqc", "");
        insuranceCode = userPrefs.getString("qywd_sbcb_djzh", "");
        licenseCode = userPrefs.getString("qywd_yyzzh", "");
        loadingDialog.setMessage("正在查询");
        loadingDialog.show();
        runQuery();
    }

    /**
     * The single-thread executor runs queries one at a time, away from the main thread. Results
     * travel back as messages, and no view is touched from here.
     */
    private void runQuery() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                jobApis.queryQywdQualification(companyName, insuranceCode, licenseCode, new ResultCallback<Msg>() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Message message = new Message();
                        message.what = 102;
                        message.obj = errorMessage;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(Msg result) {
                        Message message = new Message();
                        message.what = 101;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
            }
        });
    }


    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void onSuccess(Object t) {
        // The null and isShowing checks make dismissal a no-op when the dialog was never created
        // or has already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Msg msg = (Msg) t;
        // When the company qualifies, the tip keeps its layout text and its links become
        // clickable. Otherwise that text is replaced with qywd_tip3.
        if (msg.isBlMeet()) {
            //符合条件时提示中的链接可点击
            tipView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            //不符合查询条件限制
            tipView.setText(getResources().getString(R.string.qywd_tip3));
        }

        // The reply text is parsed as HTML, so any markup in it is rendered instead of shown
        // literally.
        companyInfoView.setText(Html.fromHtml(msg.getMsg()));
    }

    @Override
    protected void onFailure(Object t) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtil.showToast(QyWdGWResultActivity.this, t.toString());
    }

    @Override
    @OnClick({})
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qywd_result_layout);
        ViewUtils.inject(this);
        executor = Executors.newSingleThreadExecutor();
        // startQuery runs before onLoadMore. This order causes no problem, because onLoadMore only
        // sets a movement method on a different view.
        startQuery();
        onLoadMore();
    }

    @Override
    protected void onDestroy() {
        // shutdown stops the executor from taking new queries when the screen closes, but it does
        // not interrupt a query that is already running.
        executor.shutdown();
        super.onDestroy();
    }
}
