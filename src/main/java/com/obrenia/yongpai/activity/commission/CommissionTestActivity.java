/*
 * Runs a timed exam screen. It reads the exam setup from shared preferences, fetches the question
 * list on a single-thread executor, and hands the result to ResultHandler on the main thread.
 * ResultHandler shows each question's explanation page in the web view and renders its options as
 * check boxes. Next checks the choice against the options' answer flags, updates the right, wrong
 * and unanswered counters and a weighted bar, then moves on or scores the run. A Timer ticks every
 * second into timerHandler, which counts down unless paused and forces a hand-in at zero. Leaving
 * can submit the running score, after which ResultHandler returns to CommissionDtMainActivity.
 */
package com.obrenia.yongpai.activity.commission;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.CommissionApi;
import com.obrenia.yongpai.bean.commission.AnswerBean;
import com.obrenia.yongpai.bean.commission.CommissionBean;
import com.obrenia.yongpai.bean.commission.TrainingSubjectBean;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.JsonUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.obrenia.yongpai.widget.TipDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 党章党规党纪考试界面
 */
public class CommissionTestActivity extends BaseActivity implements View.OnClickListener {

    // 标题
    private CustomTitleBar titleBar;
    // 标题栏右侧布局
    private FrameLayout rightTitleLayout;
    // 测试用时timer
    private TextView timerView;
    // 题目题干展示区
    @ViewInject(R.id.sv_content)
    ScrollView ScrollView;
    // 答案定制化webview
    @ViewInject(R.id.webview_news)
    CommonWebView webView;
    // 已测答对题目数量
    @ViewInject(R.id.tv_test_right)
    TextView rightCountView;
    // 已测答错题目数量
    @ViewInject(R.id.tv_test_wrong)
    TextView wrongCountView;
    // 尚未测试题目数量
    @ViewInject(R.id.tv_test_undo)
    TextView undoCountView;
    // 题目span展示区
    @ViewInject(R.id.rl_test_tm)
    RelativeLayout questionLayout;
    // 题目title
    @ViewInject(R.id.tv_test_tm)
    TextView questionTitleView;
    // 答案选项span展示区
    @ViewInject(R.id.ll_tklx_xx)
    LinearLayout answerContainer;
    // 下一题按钮
    @ViewInject(R.id.tv_test_next)
    TextView nextButton;
    // 暂停按钮
    @ViewInject(R.id.tv_test_pause)
    TextView pauseButton;

    // 测试答案提交返回结果信息
    private String resultMsg;
    // 交卷说明:1正常提交，2为超时提交
    private static final int NORMAL_HANDIN = 1;
    /**
     * NORMAL_HANDIN is passed by nextQuestion after the last question and OVERTIME_HANDIN by
     * timerHandler when the clock hits zero; either becomes the "type" extra of the finish page.
     */
    private static final int OVERTIME_HANDIN = 2;
    // 测试配置对象
    private CommissionBean commission;
    // 剩余时间（分、秒）
    private int minutes = -1;
    /**
     * -1 for both minutes and seconds marks the clock as not yet set: initData only seeds them
     * from the duration while both are -1, and onDestroy puts them back to -1.
     */
    private int seconds = -1;
    // 测试题目总数
    private int testCount;
    // 测试配置ID
    private int configId;
    // 考试卡号
    private String cardNo;
    // 正常测试用时时长
    private int testDuration;
    // 根据测试时长解析的分与秒
    private List<Integer> timeParts;
    // 测试题目查询标识url
    private String subjectUrl;
    // 当前测试题目的序号（从1开始）
    private int currentIndex = 1;
    // 当前测试的题目ID
    private int subjectId;
    // 当前题目
    private TrainingSubjectBean currentSubject;
    // 当前用户选择答案的条目index
    private int selectedIndex;
    // 选择答案是否正确标识
    private boolean answerCorrect;
    // 测试正确题目总数
    private int rightCount;
    // 测试错误题目总数
    private int wrongCount;
    // 测试未选题目总数
    private int undoCount;
    // 当前题目的答案选项对象，用于与选择结果进行核对
    private List<AnswerBean> answers;
    // 答案选项控件存放list对象
    private List<CheckBox> checkBoxes;
    // 题库中各问题对象存放list对象
    private List<TrainingSubjectBean> subjects;
    // 最终测试得分
    private double score;
    // API
    private CommissionApi api;
    // 结果处理Handler
    private final Handler handler = new ResultHandler(this);
    /**
     * Created in onCreate and shut down in onDestroy; the question fetch and the score submission
     * both run on this single worker, one after another.
     */
    private ExecutorService executor;

    /**
     * Handler结果处理类
     */
    private static class ResultHandler extends Handler {

        /**
         * Weak reference so a queued message does not keep a finished activity reachable; once it
         * is cleared, handleMessage ignores the message.
         */
        private final WeakReference<CommissionTestActivity> activityRef;

        public ResultHandler(CommissionTestActivity activity){
            activityRef = new WeakReference<CommissionTestActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each branch reads the activity through activityRef.get(); nothing runs when it has
            // been cleared.
            if (activityRef.get() != null) {
                switch (msg.what) {
                    // Question list loaded. A null or empty list does nothing, so no question
                    // appears and the pause button stays disabled.
                    case 101:
                    {
                        //加载题库
                        List<TrainingSubjectBean> obj = (List<TrainingSubjectBean>) msg.obj;
                        if (obj != null && obj.size() > 0) {
                            activityRef.get().subjects.clear();
                            activityRef.get().subjects.addAll(obj);
                            // currentIndex starts at 1, so the first question (list index 0) is
                            // the one whose page is loaded.
                            activityRef.get().subjectId = obj.get(0).getId();
                            activityRef.get().disableNextButton();
                            // Hidden until the page finishes loading; the onProgressChanged
                            // listener in initViews shows both views again at 100.
                            activityRef.get().questionLayout.setVisibility(View.GONE);
                            activityRef.get().answerContainer.setVisibility(View.GONE);
                            activityRef.get().webView.loadUrl(activityRef.get().subjectUrl + activityRef.get().subjectId);
                            // currentIndex is 1-based, showSubject takes a 0-based list index.
                            activityRef.get().showSubject(activityRef.get().currentIndex - 1);
                            // The pause button was disabled in initData and only becomes usable
                            // once questions exist.
                            activityRef.get().enablePauseButton();
                        }
                        break;
                    }
                    // Submission succeeded: the server's "msg" value is kept in resultMsg, then
                    // the screen returns to CommissionDtMainActivity and finishes.
                    case 103:
                    {
                        //提交得分成功
                        Map<String, String> obj = (Map<String, String>) msg.obj;
                        if (obj != null) {
                            activityRef.get().resultMsg = obj.get("msg");
                        }
                        Intent intent = new Intent(activityRef.get(), CommissionDtMainActivity.class);
                        activityRef.get().startActivity(intent);
                        activityRef.get().finish();
                        break;
                    }
                    // Submission failed: the toast was already shown in onError; navigation is the
                    // same as on success.
                    case 104:
                    {
                        // 提交出现异常
                        Intent intent = new Intent(activityRef.get(), CommissionDtMainActivity.class);
                        activityRef.get().startActivity(intent);
                        activityRef.get().finish();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Pause stays unusable until the question list arrives (message 101).
        disablePauseButton();
        // Placeholder only; replaced below by DateUtils.splitDuration when a config exists.
        timeParts = new ArrayList<>();
        subjects = new ArrayList<>();
        checkBoxes = new ArrayList<>();
        answers = new ArrayList<>();
        // The current question's id is appended to this prefix to build the explanation page
        // address.
        subjectUrl = "http://api.app.example/yp2/jw/get_answer_casehtml?subjectId=";
        // The exam config is stored as JSON in shared preferences. When this yields null, the
        // count, id, duration and clock all keep their defaults.
        commission = (CommissionBean) JsonUtils.fromJson2(sp.getString("jwdt_answer_config", ""), CommissionBean.class);
        // 已登录用户读取卡号
        if (commission != null && !commission.isBlNotLogin()) {
            // Only logged-in users get a card number; otherwise cardNo stays null and is passed as
            // such to both API calls.
            cardNo = sp.getString("jwks_card_no", "");
        }

        if (commission != null) {
            testCount = commission.getTestCount();
            configId = commission.getId();
            testDuration = commission.getTestDuration();
            // Elements 1 and 2 of the split are used as minutes and seconds.
            timeParts = DateUtils.splitDuration(testDuration);
            // Seeds the clock only while it still holds the -1 sentinel.
            if (minutes == -1 && seconds == -1) {
                minutes = timeParts.get(1);
                seconds = timeParts.get(2);
            }

            // Shown unpadded here, e.g. 30 minutes and 0 seconds reads "30:0". The first tick, due
            // at once, reformats it, e.g. to "29:59".
            timerView.setText(minutes + ":" + seconds);
        }
        // Asynchronous; the questions are shown later by ResultHandler case 101.
        loadSubjects();
    }

    /**
     * 展示当前测试题目
     * @param index 题目在题库中的对应index
     */
    private void showSubject(int index) {
        // index is 0-based into subjects.
        currentSubject = subjects.get(index);
        // 题干展示
        questionTitleView.setText("        " + currentSubject.getTitle());
        // 答案选项展示
        answerContainer.removeAllViews();
        // Cleared so that position i in checkBoxes and answers always refers to option i of the
        // current question; the bind methods append in that order.
        checkBoxes.clear();
        answers.clear();

        // Type 0 is single choice; every other type is treated as multiple choice.
        if (currentSubject.getType() == 0) {
            // 单选项
            for (int i = 0; i < currentSubject.getAnswerList().size(); i++) {
                // Inflated without a parent, then added to answerContainer below.
                View view = LayoutInflater.from(this).inflate(R.layout.commission_select_radio_layout, null);
                bindRadioAnswer(view, currentSubject.getAnswerList().get(i), i);
                answerContainer.addView(view);
            }

        } else {
            // 多选项
            for (int i = 0; i < currentSubject.getAnswerList().size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.commission_select_mulite_layout, null);
                bindMultiAnswer(view, currentSubject.getAnswerList().get(i), i);
                answerContainer.addView(view);
            }
        }
    }

    /**
     * 绑定测试题目单选项选择控件
     * @param convertView 各条目控件View
     * @param answer 各条目对象
     * @param index 结果选项顺序
     */
    private void bindRadioAnswer(View convertView, final AnswerBean answer, final int index) {
        // Each call appends one box and its answer at the same position, so index addresses both
        // lists.
        CheckBox answerBox = (CheckBox) convertView.findViewById(R.id.ck_radio);
        answerBox.setText(answer.getTitle());
        checkBoxes.add(answerBox);
        answers.add(answer);
        answerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Clears every checked box, including the one just tapped, then re-checks the box
                // at index, leaving exactly one option checked.
                if (b) {
                    for (int j = 0; j < checkBoxes.size(); j++) {
                        if (checkBoxes.get(j).isChecked()) {
                            checkBoxes.get(j).setChecked(false);
                        }
                    }
                    checkBoxes.get(index).setChecked(true);
                    // selectedIndex feeds both the Next guard in onClick and the single-choice
                    // check in checkAnswer.
                    selectedIndex = index;
                    // Has no effect while paused, so Next stays disabled during a pause.
                    enableNextButton();
                }
            }
        });
    }

    /**
     * 绑定测试题目多选项选择控件
     * @param convertView 控件View对象
     * @param answer 各条目对象
     * @param index 结果选项顺序
     */
    private void bindMultiAnswer(View convertView, final AnswerBean answer, final int index) {
        CheckBox answerBox = (CheckBox) convertView.findViewById(R.id.ck_mulite);
        answerBox.setText(answer.getTitle());
        checkBoxes.add(answerBox);
        answers.add(answer);
        answerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                // selectedIndex follows the most recently checked box. If that box is unchecked,
                // it moves to the highest-index box still checked. Example: check 0 then 2 gives
                // 2; uncheck 2 gives 0. If none remain checked, it keeps pointing at an unchecked
                // box and Next is refused with a toast.
                if (isCheck) {
                    selectedIndex = index;
                    enableNextButton();
                } else if (selectedIndex == index) {
                    for (int j = 0; j < checkBoxes.size(); j++) {
                        if (checkBoxes.get(j).isChecked()) {
                            selectedIndex = j;
                        }
                    }
                }
            }
        });
    }

    /**
     * 打开测试完成页面
     */
    private void openFinishPage(int type) {
        // The finish page receives the hand-in type, the config id and the score.
        Intent intent = new Intent(this, CommissionTestFinishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("configId", configId);
        // Score rounded half-up to one decimal, e.g. 2 right out of 3 gives 66.666… and becomes
        // 66.7.
        bundle.putDouble("score", new BigDecimal(score).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing removes this exam screen from the back stack.
        finish();
    }

    /**
     * 提交测试结果
     */
    private void submitResult() {
        // Progress dialog from the base class; both callbacks dismiss it.
        pd.setMessage("正在提交数据...");
        pd.show();
        // The Thread object is only used as a Runnable; the executor calls its run on its own
        // worker.
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the running score set by nextQuestion, e.g. 3 right of 10 gives 30.0.
                // Questions not yet reached count as zero.
                api.saveAnswerResult(configId, cardNo, score, new ResultCallback<Map<String, String>>() {
                    @Override
                    public void onError(int code, String message) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        ToastUtil.showToast(CommissionTestActivity.this, message);
                        // A failure also ends the exam, through message 104.
                        handler.sendEmptyMessage(104);
                    }

                    @Override
                    public void onSuccess(Map<String, String> obj) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        Message msg = new Message();
                        msg.what = 103;
                        msg.obj = obj;
                        handler.sendMessage(msg);
                    }
                });
            }
        }));
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = getTitlebar();
        // Light title bar with black title text.
        titleBar.setBackgroundColor(Color.parseColor("#F6F6F6"));
        changeTitleTextColor(getResources().getColor(android.R.color.black));

        // 内容区域显示的webview初始化
        webView.iniWebView(new CommonWebViewListener() {
            @Override
            public void setScreenOrientation(int orientation) {

            }

            @Override
            public void onPageError() {

            }

            @Override
            public void onPageFinished() {

            }

            @Override
            public void onProgressChanged(int progress) {
                // At full progress the content scrolls to the top and the question and options
                // hidden before the load are shown again, so options appear only with the page.
                if (progress == 100) {
                    ScrollView.scrollTo(0, 0);
                    questionLayout.setVisibility(View.VISIBLE);
                    answerContainer.setVisibility(View.VISIBLE);
                    webView.postInvalidate();
                }
            }

            @Override
            public void shouldOverrideUrlLoading(String url) {

            }
        });

        // 测试初始总测试数设置
        undoCountView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, testCount));
        // The three counters share a LinearLayout by weight. With weight testCount for the
        // unanswered view and 0 for right and wrong, the unanswered view fills the bar until
        // updateCountViews reassigns the weights.
        undoCountView.setText("" + testCount);
        rightCountView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        rightCountView.setText("");
        wrongCountView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        wrongCountView.setText("");

        // 计时Timer
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!paused) {
                    Message message = new Message();
                    message.what = 1;
                    timerHandler.sendMessage(message);
                }
            }
        };
        timer = new Timer();
        // First tick at once, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Relies on showSubject having set currentSubject; keeps subjectId in step with the page being
     * loaded.
     */
    private void loadCurrentSubjectPage() {
        subjectId = currentSubject.getId();
        webView.loadUrl(subjectUrl + subjectId);
    }

    /**
     * “下一题”按钮状态切换处理
     */
    private void enableNextButton() {
        // Ignored while paused, so pausing keeps Next disabled even if an answer is picked.
        if (!paused) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.border_redbg_9);
            nextButton.setTextColor(Color.parseColor("#FF4343"));
        }
    }

    /**
     * “下一题”按钮状态切换处理
     */
    private void disableNextButton() {
        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.drawable.border_graybg_1);
        nextButton.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * “暂停”按钮状态切换处理
     */
    private void enablePauseButton() {
        pauseButton.setEnabled(true);
        pauseButton.setBackgroundResource(R.drawable.border_redbg_9);
        pauseButton.setTextColor(Color.parseColor("#FF4343"));
    }

    /**
     * “暂停”按钮状态切换处理
     */
    private void disablePauseButton() {
        pauseButton.setEnabled(false);
        pauseButton.setBackgroundResource(R.drawable.border_graybg_1);
        pauseButton.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * 下一题切换
     */
    private void nextQuestion() {
        // 答题结果展示处理
        recordAnswer();
        // 顺序控件测试顺序值更改
        if (currentIndex == testCount) {
            // 如果是最后一道测试题,执行成绩核算与提交
            if (rightCount == testCount) {
                // A perfect run gets exactly 100; otherwise, e.g. 7 of 10 right gives 100/10*7 =
                // 70.0.
                score = 100;
            } else {
                score = (100d / testCount * rightCount);
            }
            // The last question reaches the finish page directly; no API submission happens here.
            openFinishPage(NORMAL_HANDIN);
        } else {
            // Moves to the next 1-based position.
            currentIndex ++;
            // Running score kept current so an exit mid-test submits it, e.g. 20 questions and 4
            // right gives 20.0.
            score = (100d / testCount * rightCount);
            // Next waits for a new selection, and the views stay hidden until the new page reaches
            // full progress.
            disableNextButton();
            questionLayout.setVisibility(View.GONE);
            answerContainer.setVisibility(View.GONE);
            showSubject(currentIndex - 1);
            loadCurrentSubjectPage();
        }
    }

    /**
     * 答题结果展示处理
     */
    private void recordAnswer() {
        // answerCorrect was set by checkAnswer, which onClick calls just before nextQuestion.
        if (answerCorrect) {
            rightCount ++;
        } else {
            wrongCount ++;
        }
        // Unanswered count is derived, e.g. 10 questions, 3 right, 1 wrong gives 6.
        undoCount = testCount - rightCount - wrongCount;
        // Picks one of six bar styles by which counts are non-zero. After the increment right or
        // wrong is positive, so with undoCount not negative one branch always applies.
        if (rightCount > 0 && wrongCount > 0 && undoCount > 0) {
            // 正确 错误 未选
            updateCountViews(1);

        } else if (rightCount > 0 && wrongCount == 0 && undoCount > 0) {
            // 正确＋未选
            updateCountViews(2);

        } else if (rightCount > 0 && wrongCount > 0 && undoCount == 0) {
            // 正确＋错误
            updateCountViews(3);

        } else if (rightCount == 0 && wrongCount > 0 && undoCount > 0) {
            // 错误＋未选
            updateCountViews(4);

        } else if (rightCount > 0 && wrongCount == 0 && undoCount == 0) {
            // 正确完成
            updateCountViews(5);

        } else if (rightCount == 0 && wrongCount > 0 && undoCount == 0) {
            // 错误完成
            updateCountViews(6);
        }
    }

    /**
     * 校验选择答案
     */
    private void checkAnswer() {
        // 单选项选择答案判定
        if (currentSubject.getType() == 0) {
            // Single choice: correct exactly when the chosen option carries the answer flag.
            if (answers.get(selectedIndex).isAnswer()) {
                answerCorrect = true;
            } else {
                answerCorrect = false;
            }

        // 多选项选择答案判定
        } else {
            // Multiple choice is encoded as one character per option. Checked first and third of
            // four gives "1010". If the flags give "0110" it is wrong, so both a missing and an
            // extra pick fail.
            String selInput = "";
            String answerInput = "";
            for (int i = 0; i < checkBoxes.size(); i ++) {
                selInput = checkBoxes.get(i).isChecked() ? selInput + "1" : selInput + "0";
            }
            for (int i = 0; i < answers.size(); i ++) {
                answerInput = answers.get(i).isAnswer() ? answerInput + "1" : answerInput + "0";
            }
            if (selInput.equals(answerInput)) {
                answerCorrect = true;
            } else {
                answerCorrect = false;
            }
        }
    }

    /**
     * 加载测试题目到内存
     */
    private void loadSubjects() {
        // Dismissed in either callback.
        pd.setMessage("正在初始化数据...");
        pd.show();

        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                // Requests this config's questions for the card number read in initData.
                api.getTestSubjects(configId, cardNo, new ResultCallback<List<TrainingSubjectBean>>() {
                    @Override
                    public void onError(int code, String message) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        // On failure no question is shown, Next is disabled and pause remains
                        // disabled.
                        nextButton.setEnabled(false);
                        ToastUtil.showToast(CommissionTestActivity.this, message);
                    }

                    @Override
                    public void onSuccess(List<TrainingSubjectBean> obj) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Handed to ResultHandler as message 101.
                        Message msg = new Message();
                        msg.what = 101;
                        msg.obj = obj;
                        handler.sendMessage(msg);
                    }
                });
            }
        }));
    }

    /**
     * 页面跳转
     */
    private void goToPractice() {
        // Returns to CommissionDtMainActivity without submitting anything.
        Intent intent = new Intent(this, CommissionDtMainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 退出处理
     */
    private void handleExit() {
        // Asks only once the user has moved past the first question and is logged in; otherwise it
        // leaves without asking.
        if (currentIndex > 1) {
            if (!commission.isBlNotLogin()) {
                new TipDialog(CommissionTestActivity.this, "是否提交本次考试结果?",
                        new TipDialog.OnTipClickListener() {
                            @Override
                            public void onSure() {
                                // Stops tick posting before the submission, so the clock cannot
                                // force a hand-in meanwhile.
                                paused = true;
                                // Navigation happens later in ResultHandler, on message 103 or
                                // 104.
                                submitResult();
                            }

                            @Override
                            public void onCancel() {
                                // Also stops the clock before leaving without submitting.
                                paused = true;
                                goToPractice();
                            }
                        }).show();
            } else {
                goToPractice();
            }
        } else {
            goToPractice();
        }
    }

    @Override
    protected String initTitleCenterString() {
        return "党章党规党纪考试";
    }

    @Override
    protected View initTitleLeftButton() {
        // The title-bar back arrow runs the same exit path as the hardware back key.
        ImageView backView = new ImageView(this);
        backView.setImageResource(R.drawable.detail_back_n);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleExit();
            }
        });
        return backView;
    }

    @Override
    protected View initTitleRightButton() {

        // timerView is taken from this layout and is later written by initData and timerHandler.
        rightTitleLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.rl_jwdt_test_right, null);
        timerView = (TextView) rightTitleLayout.findViewById(R.id.tv_jwdt_timer);
        return rightTitleLayout;
    }

    @Override
    @OnClick({R.id.tv_test_next, R.id.tv_test_pause})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_test_pause:
                // Toggles pause: pausing stops ticks and disables Next; resuming re-enables Next,
                // and the Next branch still checks that something is selected.
                if (!paused) {
                    pauseButton.setText("继续答题");
                    paused = true;
                    disableNextButton();
                } else {
                    pauseButton.setText("暂停答题");
                    paused = false;
                    enableNextButton();
                }
                break;
            case R.id.tv_test_next:
                // selectedIndex is never reset between questions. The bound and isChecked tests
                // reject a stale value, e.g. 3 left from the last question when the new one has 2
                // options.
                if (selectedIndex < checkBoxes.size() && checkBoxes.get(selectedIndex).isChecked()) {
                    checkAnswer();
                    nextQuestion();
                } else {
                    ToastUtil.showToast(this, "您还没选择答案，请选择答案！");
                }
                break;
            default:
                break;
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_test);
        // Fields and @OnClick handlers are wired before any method touches the views.
        ViewUtils.inject(this);
        // The API and executor must exist before initData, which starts loadSubjects.
        api = new CommissionApi(this);
        executor = Executors.newSingleThreadExecutor();
        // Order matters: initData sets testCount and the clock, which initViews reads for the
        // counter weights and before starting the timer.
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops tick posting before the timer is cancelled.
        paused = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        if (executor != null) {
            // shutdown lets an already queued task finish but accepts no new ones.
            executor.shutdown();
        }
        // Puts the sentinel back so the clock is seeded afresh next time.
        minutes = -1;
        seconds = -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled by handleExit and consumed by returning true; other keys go to the base
        // class.
        boolean b = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleExit();
                break;
            default:
                b = super.onKeyDown(keyCode, event);
                break;
        }
        return b;
    }

    @Override
    protected void onPause() {
        // Freezes the clock and disables Next while the screen is not in front.
        paused = true;
        pauseButton.setText("继续答题");
        disableNextButton();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Clears paused whatever it was before onPause, so a manual pause does not survive leaving
        // and returning. This also runs on first display, after onCreate started the timer.
        paused = false;
        pauseButton.setText("暂停答题");
        enableNextButton();
        super.onResume();
    }

    /**
     * 标题中用时展示
     */
    private boolean paused = false;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created with the activity on the main thread; each what-1 message is one elapsed second.
     */
    final Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // When minutes and seconds both reach zero the exam is forced in. Unanswered
                    // questions count as zero, e.g. 6 right of 10 gives 60.0, then the finish page
                    // opens with OVERTIME_HANDIN.
                    if (minutes == 0) {
                        if (seconds == 0) {
                            timerView.setText("Time out !");
                            // 如果已经没有时间了，就强制提交
                            if (rightCount == testCount) {
                                score = 100;
                            } else {
                                score = (100d / testCount * rightCount);
                            }
                            openFinishPage(OVERTIME_HANDIN);

                            // Cancelled so no further ticks arrive after time out.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }

                            if (timerTask != null) {
                                timerTask = null;
                            }

                        } else {
                            // With zero minutes the display is "00:ss", e.g. 10 seconds ticks to
                            // "00:09".
                            seconds --;
                            if (seconds >= 10) {
                                timerView.setText("0" + minutes + ":" + seconds);
                            } else {
                                timerView.setText("0" + minutes + ":0" + seconds);
                            }
                        }

                    } else {
                        // Borrows a minute: "05:00" ticks to "04:59".
                        if (seconds == 0) {
                            seconds = 59;
                            minutes --;

                            if (minutes >= 10) {
                                timerView.setText(minutes + ":" + seconds);
                            } else {
                                timerView.setText("0" + minutes + ":" + seconds);
                            }
                        } else {
                            seconds --;
                            // Pads minutes and seconds below 10 with a leading zero, e.g. "12:05"
                            // or "03:45".
                            if (seconds >= 10) {
                                if (minutes >= 10) {
                                    timerView.setText(minutes + ":" + seconds);
                                } else {
                                    timerView.setText("0" + minutes + ":" + seconds);
                                }
                            } else {
                                if (minutes >= 10) {
                                    timerView.setText(minutes + ":0" + seconds);
                                } else {
                                    timerView.setText("0" + minutes + ":0" + seconds);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each counter shows its number, or blank when zero, and gets a layout weight equal to that
     * number. With 3 right, 1 wrong and 6 unanswered the widths are 3:1:6.
     */
    private void updateCountViews(int type) {
        if (rightCount == 0) {
            rightCountView.setText("");
        } else {
            rightCountView.setText("" + rightCount);
        }
        rightCountView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, rightCount));

        if (wrongCount == 0) {
            wrongCountView.setText("");
        } else {
            wrongCountView.setText("" + wrongCount);
        }
        wrongCountView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, wrongCount));

        if (undoCount == 0) {
            undoCountView.setText("");
        } else {
            undoCountView.setText("" + undoCount);
        }
        undoCountView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, undoCount));

        // type comes from recordAnswer. Cases 1 and 2 set the same backgrounds; cases 5 and 6 set
        // only one view, since the other counts are zero there.
        switch (type) {
            case 1:
                // 正确 错误 未选
                rightCountView.setBackgroundResource(R.drawable.border_greendbg_2);
                wrongCountView.setBackgroundColor(Color.parseColor("#cd3333"));
                break;
            case 2:
                // 正确＋未选
                rightCountView.setBackgroundResource(R.drawable.border_greendbg_2);
                wrongCountView.setBackgroundColor(Color.parseColor("#cd3333"));
                break;
            case 3:
                // 正确＋错误
                rightCountView.setBackgroundResource(R.drawable.border_greendbg_2);
                wrongCountView.setBackgroundResource(R.drawable.border_red_errordbg_3);
                break;
            case 4:
                // 错误＋未选
                rightCountView.setBackgroundResource(R.drawable.border_greendbg_2);
                wrongCountView.setBackgroundResource(R.drawable.border_red_errordbg_2);
                break;
            case 5:
                // 正确完成
                rightCountView.setBackgroundResource(R.drawable.border_greendbg);
                break;
            case 6:
                // 错误完成
                wrongCountView.setBackgroundResource(R.drawable.border_red_errordbg);
                break;
            default:
                break;
        }
    }
}
