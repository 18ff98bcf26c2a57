/*
 * Runs a one-question-at-a-time practice quiz. onCreate takes a 1-based start index from the
 * intent, reads the quiz config from preferences and fetches the subjects on a single-thread
 * executor. The callback hands the list to a Handler on the main thread. Each question is shown by
 * hiding the question block, filling it through nextSubject and showSubject, and loading the
 * subject's HTML page; the web view's progress listener reveals the block again. Submit grades the
 * checked boxes and opens the result screen for request 1214, whose reply sets the next index and
 * repeats the cycle.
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
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.CommissionApi;
import com.obrenia.yongpai.bean.commission.AnswerBean;
import com.obrenia.yongpai.bean.commission.CommissionBean;
import com.obrenia.yongpai.bean.commission.TrainingSubjectBean;
import com.obrenia.yongpai.utils.JsonUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommissionTkLxActivity extends BaseActivity implements
		View.OnClickListener {
	private CustomTitleBar titleBar;

	@ViewInject(value = R.id.sv_content)
	ScrollView scrollView;
	@ViewInject(value = R.id.webview_news)
	CommonWebView webView;
	@ViewInject(value = R.id.rl_tklx_tm)
	RelativeLayout tmLayout;
	@ViewInject(value = R.id.tv_tklx_tm)
	TextView questionText;
	@ViewInject(value = R.id.ll_tklx_xx)
	LinearLayout optionsLayout;
	@ViewInject(value = R.id.tv_tklx_sbmit)
	TextView submitButton;
	@ViewInject(value = R.id.tv_tklx_back)
	TextView backButton;

	/**
	 * Filled step by step by the bind methods, so checkBoxes.get(i) and answers.get(i) refer to
	 * the same option; checkAnswer relies on that pairing.
	 */
	private List<CheckBox> checkBoxes;
	private List<AnswerBean> answers;
	private TrainingSubjectBean currentSubject;
	private List<TrainingSubjectBean> subjects;

	private CommissionBean config;
	private int configId;

	/**
	 * pageIndex stays 1 and loadConfig replaces pageSize with the config's total, so one request
	 * asks for the whole subject set; 10 is used only when no config is stored.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private boolean isRight;
	private int subjectId;

	/**
	 * 1-based position of the shown question; subjects is indexed with currentIndex - 1.
	 */
	private int currentIndex = 1;

	private String url;
	/**
	 * Holds the option most recently switched on. Submit tests whether any box is checked.
	 */
	private int selectedIndex;

	private String defaultTitle = "学习题库";

	private CommissionApi api;

	private void loadConfig() {
		subjects = new ArrayList<TrainingSubjectBean>();
		checkBoxes = new ArrayList<CheckBox>();
		answers = new ArrayList<AnswerBean>();

		// Base address; loadSubjectUrl appends the subject id and "&needTitle=true".
		url = "http://api.quiz-service.example/yp2/jw/get_answer_casehtml?subjectId=";
		config = JsonUtils.fromJson2(sp.getString("jwdt_answer_config", ""),
				CommissionBean.class);
		if (null != config) {
			pageSize = config.getTotalCount();
			configId = config.getId();
		}

		// loadSubjects returns at once; the first question appears only after ActivityHandler
		// receives message 101.
		loadSubjects();
	}

	private void showSubject(int index) {

		currentSubject = subjects.get(index);
		questionText.setText("        " + currentSubject.getTitle());
		// Clearing the views and both lists together keeps the boxes and answers aligned with the
		// new options; leftover entries would shift selectedIndex onto the previous question's
		// answers.
		optionsLayout.removeAllViews();
		checkBoxes.clear();
		answers.clear();
		// Type 0 builds single-choice rows; any other type builds multi-choice rows.
		if (currentSubject.getType() == 0) {// 单选题
			for (int i = 0; i < currentSubject.getAnswerList().size(); i++) {
				View layout = LayoutInflater.from(this).inflate(
						R.layout.commission_select_radio_layout, null);
				bindRadioOption(layout, currentSubject.getAnswerList().get(i),
						i);
				optionsLayout.addView(layout);
			}
		} else {// 多选
			for (int i = 0; i < currentSubject.getAnswerList().size(); i++) {
				View layout = LayoutInflater.from(this).inflate(
						R.layout.commission_select_mulite_layout, null);
				bindCheckOption(layout, currentSubject.getAnswerList().get(i),
						i);
				optionsLayout.addView(layout);
			}
		}
	}

	private void bindRadioOption(View layout, AnswerBean answer,
			final int position) {
		CheckBox ck = (CheckBox) layout.findViewById(R.id.ck_radio);
		ck.setText(answer.getTitle());
		checkBoxes.add(ck);
		answers.add(answer);

		ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {// 当某个的状态变成选中时，其他的都变成未选中状态

					// The loop unchecks every checked box, including the one just tapped, and the
					// next step re-checks it, leaving exactly one box checked; the unchecks reach
					// this listener with false, which does nothing.
					for (int i = 0; i < checkBoxes.size(); i++) {
						if (checkBoxes.get(i).isChecked()) {
							checkBoxes.get(i).setChecked(false);
						}
					}
					checkBoxes.get(position).setChecked(true);
					selectedIndex = position;
					enableSubmit();
				}
			}
		});

	}

	private void bindCheckOption(View layout, AnswerBean answer,
			final int position) {
		CheckBox ck = (CheckBox) layout.findViewById(R.id.ck_mulite);
		ck.setText(answer.getTitle());
		checkBoxes.add(ck);
		answers.add(answer);

		ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {// 当某个的状态变成选中时

					// Unchecking does not disable submit; onClick re-tests every box with
					// anyChecked, so a question with all boxes cleared still gets the toast.
					selectedIndex = position;
					enableSubmit();
				}
			}
		});

	}

	@SuppressWarnings("deprecation")
	@Override
	@OnClick({ R.id.tv_tklx_sbmit, R.id.tv_tklx_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tklx_sbmit:// 选择答案
			// Submission goes ahead only while at least one option is checked.
			if (anyChecked()) {
				// checkAnswer has to run first because openResult sends the isRight value it sets.
				checkAnswer();
				openResult();
			} else {
				ToastUtil.showToast(this, "您还没选择答案，请选择答案！");
			}
			break;
		case R.id.tv_tklx_back:// 返回上一题
			// This guard is what stops going below question 1; updateBackButton only changes the
			// button's look.
			if (currentIndex > 1) {
				currentIndex--;
				// Records 0 for the question being returned to and drops every later entry, as
				// saveRightRecord describes.
				saveRightRecord(0);
				disableSubmit();
				tmLayout.setVisibility(View.GONE);
				optionsLayout.setVisibility(View.GONE);
				nextSubject();
				loadSubjectUrl();
			}
			break;
		}
	}

	private boolean anyChecked() {
		for (CheckBox box : checkBoxes) {
			if (box.isChecked()) {
				return true;
			}
		}
		return false;
	}

	private void enableSubmit() {
		submitButton.setEnabled(true);
		submitButton.setBackgroundResource(R.drawable.border_redbg_9);
		submitButton.setTextColor(Color.parseColor("#FF4343"));

	}

	private void disableSubmit() {
		submitButton.setEnabled(false);
		submitButton.setBackgroundResource(R.drawable.border_graybg_1);
		submitButton.setTextColor(Color.parseColor("#666666"));

	}

	private void loadSubjects() {
		pd.setMessage("正在初始化数据...");
		pd.show();
		// The result is passed on as message 101 so the subject list is applied by ActivityHandler
		// rather than inside the callback.
		executor.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				api.getTrainingSubjects(configId, pageIndex, pageSize,
						new ResultCallback<List<TrainingSubjectBean>>() {

							@Override
							public void onError(int errorCode, String msg) {
								if (pd != null
										&& pd.isShowing()) {
									pd.dismiss();
								}
								// On failure the dialog closes and submit stays off; no question
								// is shown.
								submitButton.setEnabled(false);
							}

							@Override
							public void onSuccess(
									List<TrainingSubjectBean> data) {

								if (pd != null
										&& pd.isShowing()) {
									pd.dismiss();
								}
								Message msg = new Message();
								msg.what = 101;
								msg.obj = data;
								handler.sendMessage(msg);
							}
						});
			}
		}));
	}

	private void updateBackButton() {
		if (currentIndex <= 1) {
			backButton.setBackgroundResource(R.drawable.border_graybg_1);
			backButton.setTextColor(Color.parseColor("#666666"));
		} else {
			backButton.setBackgroundResource(R.drawable.border_redbg_9);
			backButton.setTextColor(Color.parseColor("#FF4343"));
		}
	}

	private void loadSubjectUrl() {
		// Kept so openResult can pass the shown subject's id to the result screen.
		subjectId = currentSubject.getId();
		webView.loadUrl(url + subjectId + "&needTitle=true");
	}

	private void checkAnswer() {
		if (currentSubject.getType() == 0) {// 单选
			// Single choice grades only selectedIndex, which the radio listener keeps equal to the
			// one checked box.
			if (answers.get(selectedIndex).isAnswer()) {// 回答正确

				isRight = true;
			} else {
				isRight = false;
			}
		} else {// 多选
			String comAnswer = "";
			String chooseAnswer = "";
			// One character per option, e.g. four options with A and C checked give "1010"; the
			// correct flags build the key the same way, so the answer counts only when every box
			// matches, with no extra and no missing choice.
			for (int i = 0; i < checkBoxes.size(); i++) {
				if (checkBoxes.get(i).isChecked()) {
					chooseAnswer += "1";
				} else {
					chooseAnswer += "0";
				}
			}
			for (int i = 0; i < answers.size(); i++) {
				if (answers.get(i).isAnswer()) {
					comAnswer += "1";
				} else {
					comAnswer += "0";
				}
			}

			if (chooseAnswer.equals(comAnswer)) {
				isRight = true;
			} else {
				isRight = false;
			}
		}
	}

	/**
	 * Holds the activity through a weak reference, so a message still queued after the activity is
	 * gone doesn't keep it alive; handleMessage then drops the message.
	 */
	private final Handler handler = new ActivityHandler(this);

	private static class ActivityHandler extends Handler {
		private final WeakReference<CommissionTkLxActivity> activityRef;

		public ActivityHandler(CommissionTkLxActivity activity) {
			activityRef = new WeakReference<CommissionTkLxActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef.get() != null) {
				switch (msg.what) {
				case 101:
					List<TrainingSubjectBean> subjects = (List<TrainingSubjectBean>) msg.obj;
					if (null != subjects && subjects.size() > 0) {
						activityRef.get().subjects.clear();
						activityRef.get().subjects.addAll(subjects);

						// 判断题目总量是否少于初始化索引；少于则索引从第一个开始
						if (subjects.size() < activityRef.get().currentIndex) {
							// e.g. 5 subjects fetched with currentIndex 8 restart at question 1.
							activityRef.get().currentIndex = 1;
						}

						// Same reload order as the back button and onActivityResult: hide the
						// question block until the page is loaded, show the question, then load
						// its page.
						activityRef.get().disableSubmit();
						activityRef.get().tmLayout.setVisibility(View.GONE);
						activityRef.get().optionsLayout.setVisibility(View.GONE);
						activityRef.get().nextSubject();
						activityRef.get().loadSubjectUrl();
					}

					break;
				default:
					break;
				}
			}
		}

	}

	@SuppressWarnings("deprecation")
	private void initViews() {

		titleBar = getTitlebar();
		titleBar.setBackgroundColor(Color.parseColor("#F6F6F6"));
		changeTitleTextColor(getResources().getColor(android.R.color.black));
		changeLeftButtonImage(R.drawable.detail_back_n);
		titleBar.getBt_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitToMain();
			}
		});

		// config is null when nothing is stored; the title then keeps the default text until
		// nextSubject sets it.
		if (config != null) {
			changeTitleText(defaultTitle + "(" + currentIndex + "/"
					+ config.getTotalCount() + ")");
		}

		webView.iniWebView(new CommonWebViewListener() {

			@Override
			public void shouldOverrideUrlLoading(String url) {
			}

			@Override
			public void onProgressChanged(int progress) {
				// Only full progress reveals the question block hidden before each load, scrolling
				// to the top so the new page starts at its head.
				if (progress == 100) {
					scrollView.scrollTo(0, 0);
					tmLayout.setVisibility(View.VISIBLE);
					optionsLayout.setVisibility(View.VISIBLE);
					webView.postInvalidate();
				}
			}

			@Override
			public void onPageFinished() {
			}

			@Override
			public void onPageError() {
			}

			@Override
			public void setScreenOrientation(int orientation) {
			}
		});

		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
	}

	@Override
	protected String initTitleCenterString() {
		return defaultTitle;
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1214 is the request code openResult uses.
		if (requestCode == 1214) {// 答题后外界跳转回来
			// Without data nothing changes and the same question stays on screen.
			if (data != null) {// 再答一题
				// A missing extra gives 1, which also makes nextSubject clear the stored records.
				currentIndex = data.getIntExtra("curSubjectIndex", 1);
				disableSubmit();
				tmLayout.setVisibility(View.GONE);
				optionsLayout.setVisibility(View.GONE);
				nextSubject();
				loadSubjectUrl();
			}
		}
	}

	/**
	 * RightCountList holds one "index:count" string per question. Entries at or after currentIndex
	 * are removed before the new one is appended, e.g. ["1:1","2:0","3:1"] with currentIndex 2
	 * becomes ["1:1","2:0"]. An empty stored value starts a fresh list.
	 */
	private void saveRightRecord(int rightcount) {
		Gson gson = new Gson();
		String Rcount = sp.getString("RightCountList", "");
		if (!StringUtils.isEmpty(Rcount)) {
			List<String> listRc = gson.fromJson(Rcount,
					new TypeToken<List<String>>() {
					}.getType());
			Iterator<String> it = listRc.iterator();
			while (it.hasNext()) {
				String str = it.next();
				String[] cp = str.split(":");
				int index = Integer.parseInt(cp[0]);
				if (index >= currentIndex) {
					it.remove();
				}
			}
			listRc.add(String.valueOf(currentIndex) + ":" + rightcount);
			sp.put("RightCountList", gson.toJson(listRc));

		} else {
			List<String> listRc = new ArrayList<>();
			listRc.add(String.valueOf(currentIndex) + ":" + rightcount);
			sp.put("RightCountList", gson.toJson(listRc));
		}

	}

	private void openResult() {
		Intent intent = new Intent(this, CommissionTkLxResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("totalCount", config.getTotalCount());
		bundle.putInt("curSubjectIndex", currentIndex);
		bundle.putInt("subjectId", subjectId);
		bundle.putBoolean("blRight", isRight);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1214);

	}

	private void nextSubject() {
		// Starting at question 1 wipes RightCountList and RightCount, so a run from the beginning
		// starts with no progress.
		if (currentIndex == 1) {
			clearRecords();
		}
		// e.g. question 3 of 20 shows "学习题库(3/20)".
		changeTitleText(defaultTitle + "(" + currentIndex + "/"
				+ config.getTotalCount() + ")");
		showSubject(currentIndex - 1);
		updateBackButton();
	}

	private void exitToMain() {
		startActivity(new Intent(CommissionTkLxActivity.this,
				CommissionDtMainActivity.class));
		finish();
	}

	private void clearRecords() {
		sp.put("RightCountList", "");
		sp.put("RightCount", 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Start index from the "iniCurSubJectIndex" extra sent by the pick-number screen; 1 when
		// absent.
		currentIndex = getIntent().getIntExtra("iniCurSubJectIndex", 1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission_tklx);

		ViewUtils.inject(this);
		api = new CommissionApi(this);
		// Runs loadSubjects' request; shut down in onDestroy.
		executor = Executors.newSingleThreadExecutor();
		loadConfig();
		initViews();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key leaves for the main screen instead of the previous question;
		// returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断用户是否点击了"返回键"
			exitToMain();
			return true;
		}
		// 继续执行父类其他点击事件
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (executor != null) {
			executor.shutdown();
		}
		super.onDestroy();
	}

	ExecutorService executor;
}
