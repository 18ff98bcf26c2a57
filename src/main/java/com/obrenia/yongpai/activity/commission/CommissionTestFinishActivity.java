/*
 * Shows the result screen after a test: it reads the score, config id and type from the launching
 * intent and a cached answer configuration from preferences, writes the result line, and loads the
 * test subjects before the next button is enabled. When the configuration requires login and the
 * score is non-zero, the score is first saved through CommissionApi, and the reply comes back
 * through ResultHandler, which adds any server message and then loads subjects. Both network steps
 * run on a single-thread executor that onCreate creates and onDestroy shuts down. The title-bar
 * back button stores the score and opens the main screen, while the two bottom buttons open the
 * pick or test screens.
 */
package com.obrenia.yongpai.activity.commission;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.CommissionApi;
import com.obrenia.yongpai.bean.commission.CommissionBean;
import com.obrenia.yongpai.bean.commission.TrainingSubjectBean;
import com.obrenia.yongpai.utils.JsonUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommissionTestFinishActivity extends BaseActivity  implements View.OnClickListener {
    @ViewInject(R.id.tv_zg_fs)
    TextView scoreText;

    @ViewInject(R.id.tv_test_name)
    TextView nameText;

    @ViewInject(R.id.tv_test_cj)
    TextView resultText;

    @ViewInject(R.id.ll_test_msg)
    LinearLayout msgLayout;

    @ViewInject(R.id.tv_test_finish_next)
    TextView nextButton;

    private CustomTitleBar titleBar;
    private double score;
    private int type;
    private int configId;
    /**
     * Set only when the configuration requires login; otherwise it stays null and is passed as
     * null to getTestSubjects.
     */
    private String cardNo;
    private CommissionBean answerConfig;
    private String msg;

    private CommissionApi api;
    ExecutorService executor;

    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper
     * and carries the save reply back there.
     */
    private final Handler handler = new ResultHandler(this);

    /**
     * Static with a WeakReference so a queued message does not keep a finished activity alive;
     * once the reference is cleared, messages are ignored.
     */
    private static class ResultHandler extends Handler {
        private final WeakReference<CommissionTestFinishActivity> activityRef;

        public ResultHandler(CommissionTestFinishActivity activity) {
            this.activityRef = new WeakReference<CommissionTestFinishActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                switch (msg.what) {
                    // Save succeeded: obj is the reply map, and a non-empty "msg" is appended to
                    // the end of the existing result line.
                    case 101:
                        Map<String, String> task = (Map<String, String>) msg.obj;
                        if (task != null) {
                            activityRef.get().msg = task.get("msg");
                            //获取提示信息
                            if(!StringUtils.isEmpty(task.get("msg"))) {
                                activityRef.get().nameText.setText(activityRef.get().nameText.getText()+task.get("msg"));
                            }
                        }
                        activityRef.get().loadSubjects();
                        break;
                    // Save failed: no message is shown, but subjects are still loaded so the user
                    // can continue.
                    case 102:
                        activityRef.get().loadSubjects();
                        break;
                }
            }
        }
    }


    private void initData() {
         // A null configuration is treated below as not requiring login, so only the score is
         // shown and nothing is submitted.
         answerConfig = (CommissionBean) JsonUtils.fromJson2(sp.getString("jwdt_answer_config", ""), CommissionBean.class);
        // The current field values serve as defaults, so a missing extra leaves score at 0.0 and
        // configId and type at 0.
        score = getIntent().getDoubleExtra("score",score);
        configId = getIntent().getIntExtra("configId",configId);
        type = getIntent().getIntExtra("type",type);
        //需要登录时显示姓名和分数
        if (answerConfig != null && !answerConfig.isBlNotLogin()) {
            cardNo =  sp.getString("jwks_card_no", "");
            // The score is a double, so a score of 85 appears as "85.0" in this text.
            nameText.setText(sp.getString("jwks_user_name", "")+"，本次成绩为"+score+"分。");
        }else{
            nameText.setText("本次成绩为"+score+"分。");
        }

        //禁用下一步按钮
        disableNextButton();
        // For example, a score of 0 loads subjects at once. A score of 85.0 with a login-required
        // configuration submits first, and the handler loads subjects afterwards. A score of 85.0
        // without login loads subjects at once.
        if (score != 0) {
            if (answerConfig != null && !answerConfig.isBlNotLogin()) {
                submitScore();
            } else {
                loadSubjects();
            }
        }else{
            loadSubjects();
        }
    }

    private void initViews() {
        this.titleBar = getTitlebar();
        titleBar.setBackgroundColor(Color.parseColor("#F6F6F6"));
        changeTitleTextColor(getResources().getColor(android.R.color.black));
        //type为1时隐藏提示信息
        if (type==1) {
            msgLayout.setVisibility(View.GONE);
        }else{
            msgLayout.setVisibility(View.VISIBLE);
        }
        resultText.setText("");
        // The big score label uses the same double formatting, e.g. "85.0".
        scoreText.setText(String.valueOf(score));
    }

    private void submitScore(){
        pd.setMessage("正在初始化数据...");
        pd.show();
        // The Thread is only used as a Runnable; its run body executes on the executor's single
        // worker thread, not on a new thread.
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                api.saveAnswerResult(configId, cardNo, score, new ResultCallback<Map<String, String>>() {
                    @Override
                    public void onError(int code, String message) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Both outcomes post to the handler, so the follow-up subject load always
                        // starts from the main looper.
                        Message msg = new Message();
                        msg.what = 102;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(Map<String, String> result) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        Message msg = new Message();
                        msg.what = 101;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });
            }
        }));
    }

    private void loadSubjects() {
        // A reply that arrives after onDestroy finds the executor shut down.
        if (executor.isShutdown()) {
            return;
        }
        pd.setMessage("正在查询数据...");
        pd.show();
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                // The subject list itself is not kept. Success only enables next; an error keeps
                // it disabled and shows the server message.
                api.getTestSubjects(configId, cardNo, new ResultCallback<List<TrainingSubjectBean>>() {
                    @Override
                    public void onError(int code, String message) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        disableNextButton();
                        ToastUtil.showToast(CommissionTestFinishActivity.this, message);
                    }

                    @Override
                    public void onSuccess(List<TrainingSubjectBean> subjectBeans) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        enableNextButton();
                    }
                });
            }
        }));
    }

    private void enableNextButton() {
        nextButton.setEnabled(true);
        nextButton.setBackgroundResource(R.drawable.border_redbg_9);
        nextButton.setTextColor(Color.parseColor("#FF4343"));
    }

    private void disableNextButton() {
        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.drawable.border_graybg_1);
        nextButton.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * 设置标题栏中间标题
     */
    @Override
    protected String initTitleCenterString() {
        return "专题考试";
    }

    /**
     * 设置标题栏左侧按钮（只有图片）
     */
    @Override
    protected View initTitleLeftButton() {
        ImageView imv = new ImageView(this);
        imv.setImageResource(R.drawable.detail_back_n);
        imv.setScaleType(ImageView.ScaleType.CENTER);
        imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存分数
                sp.put("jwdt_answer_score",score);
                Intent intent1 = new Intent(CommissionTestFinishActivity.this, CommissionDtMainActivity.class);
                startActivity(intent1);
                finish();
            }
        });

        return imv;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    @OnClick({R.id.tv_test_finish_back, R.id.tv_test_finish_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_test_finish_back:
                Intent intent1 = new Intent(CommissionTestFinishActivity.this, CommissionTkLxPickNoActivity.class);
                startActivity(intent1);
                finish();
                break;
            // Reachable only after enableNextButton, that is, after a successful subject load.
            case R.id.tv_test_finish_next:
                Intent intent2 = new Intent(this, CommissionTestActivity.class);
                startActivity(intent2);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_test_finish);
        // Inject UI resource id and click event injection
        ViewUtils.inject(this);
        this.api = new CommissionApi(this);
        // Created before initData because submitScore and loadSubjects execute on it.
        this.executor = Executors.newSingleThreadExecutor();
        initData();
        // Runs after initData because it reads type and score, which initData sets.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // shutdown lets queued tasks finish but rejects new ones; loadSubjects checks for this.
        executor.shutdown();
        super.onDestroy();
    }
}
