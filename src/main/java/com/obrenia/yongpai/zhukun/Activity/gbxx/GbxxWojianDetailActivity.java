/*
 * Shows one recommended article, identified by the "wojian_id" intent extra, with its praise count
 * and a preview of comments, and lets the user praise it or post a comment. onCreate sets up the
 * HTTP client, preferences, account database and score helper, then initData fetches the detail. A
 * successful response binds the article, inflates the preview comments and starts a five-second
 * timer that reports a score. Praise state comes from a local Praise row keyed by user and article
 * id. A tap flips it at once, and the change is then saved to the database or undone depending on
 * the server reply. Posting a signed comment opens the full comment screen on success, or the
 * login screen when the server asks for it.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.GbxxScoreJson;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.obrenia.yongpai.zhukun.BeanJson.RecommendJson;
import com.obrenia.yongpai.zhukun.Model.GbRecomment;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.obrenia.yongpai.zhukun.callback.ScoreApi;
import com.obrenia.yongpai.zhukun.adapter.ParentCommentAdapter;
import com.obrenia.yongpai.zhukun.adapter.CommentListHolder;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GbxxWojianDetailActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.sv_web_content)
	ScrollView scrollView;

	@ViewInject(R.id.tv_recommend_title)
	private TextView titleView;

	@ViewInject(R.id.tv_recommend_time)
	private TextView timeView;

	@ViewInject(R.id.tv_recommend_nickname)
	private TextView nicknameView;

	@ViewInject(R.id.tv_recommend_content)
	private TextView contentView;

	@ViewInject(R.id.img_news_dianzang)
	private ImageView praiseIcon;

	@ViewInject(R.id.tv_dianzang_count)
	private TextView praiseCountView;

	@ViewInject(R.id.rl_bottom_layer)
	private RelativeLayout bottomLayer;

	@ViewInject(R.id.ll_write_comment)
	private LinearLayout writeCommentLayer;

	@ViewInject(R.id.et_write_comment_content)
	private EditText writeCommentEdit;

	@ViewInject(R.id.et_write_comment_content)
	private EditText commentInput;

	@ViewInject(R.id.news_tv_comment_count)
	private TextView commentCountView;

	@ViewInject(R.id.lv_newsdetail_comment)
	private ListView commentList;

	@ViewInject(R.id.tv_show_more_comment)
	private TextView moreCommentView;

	//如果为0则弹出输入评论框，为1则跳往评论页
	private int commentMode = 0;

	/**
	 * Source of the user_id, token and server_time values read for requests.
	 */
	private PreferenceStore userPrefs;
	private LoadingDialog loadingDialog;

	private int commentCount = 0;
	private List<ParentComment> comments = new ArrayList<>();

	private InputMethodManager inputMethodManager;

	private String wojianId;
	private String wojianKey;
	/**
	 * Last row read by loadPraiseFromDb for this user and article, or null when none exists;
	 * savePraise reloads it before choosing insert or update.
	 */
	private Praise praise;

	private DbUtils dbUtils;
	private HttpUtils httpUtils;

	/**
	 * Currently displayed praise state; togglePraise flips it before the request is sent and
	 * revertPraise flips it back.
	 */
	private boolean isPraised = false;
	private ScoreApi scoreManager;
	/**
	 * Counts failed detail requests; onFailure re-sends the request while this is below 3.
	 */
	private int retryCount = 0;
	/**
	 * One-shot timer for the score report, kept so a later successful load or onDestroy can cancel
	 * a pending report.
	 */
	private Timer scoreTimer;

	@Override
	@OnClick({R.id.img_news_shoucang, R.id.img_news_fontsize, R.id.bt_news_write_comment, R.id.tv_show_more_comment, R.id.img_news_fenxiang, R.id.img_news_back, R.id.tv_write_comment_cancle, R.id.img_news_dianzang,
			R.id.tv_write_comment_commit, R.id.news_rl_comment, 2131757021, R.id.rl_title_bar})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_news_back:
				this.finish();
				break;

			case R.id.img_news_dianzang:
				togglePraise();
				break;

			case R.id.news_rl_comment:
				gotoCommentActivity();
				break;

			case R.id.tv_show_more_comment:
				// With fewer than three preview comments (mode 0) this link opens the comment
				// editor; with three or more (mode 1) it opens the full comment list, or only
				// shows a toast when commentCount is 0.
				if (commentMode == 0) {
					showWriteComment();
				} else if (commentMode == 1) {
					if (commentCount == 0) {
						ToastUtil.showToast(this, "无更多评论");
					} else {
						gotoCommentActivity();
					}
				}
				break;


			case R.id.bt_news_write_comment:
				showWriteComment();
				break;


			case R.id.tv_write_comment_cancle:
				hideWriteComment();
				break;

			case R.id.tv_write_comment_commit:
				submitComment();
				break;
		}
	}

	@ViewInject(R.id.comment_item_biaoqian)
	private ImageView biaoqianImage;

	@ViewInject(R.id.ll_new_comment)
	private LinearLayout newCommentLayout;

	private int praiseCount;

	private ParentCommentAdapter commentAdapter;

	private void showWriteComment() {
		//弹出软键盘
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		bottomLayer.setVisibility(View.GONE);
		writeCommentLayer.setVisibility(View.VISIBLE);
		// Focus and clear the editor so each opening starts empty and typing goes into it.
		writeCommentEdit.requestFocus();
		writeCommentEdit.setText("");
	}

	/**
	 * 绑定评论显示到newCommentLayout的individualCommentView
	 */
	private void bindCommentView(View individualCommentView, ParentComment comment, int current, int size) {
		CommentListHolder holder = new CommentListHolder(this);
		holder.findViews(individualCommentView);
		holder.bind(comment, false,true);
		// Only the first row shows the latest-comments header, and every row but the last gets a
		// bottom divider; with size 3, row 0 has the header and rows 0 and 1 have dividers.
		if (current == 0) {
			holder.showLatestHeader();
		} else {
			holder.hideHeader();
		}

		if (current != (size - 1)) {//不在评论行列最末尾
			holder.bottomLineView.setVisibility(View.VISIBLE);
		}
		individualCommentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every preview row opens the same full comment screen for this article, not the
				// comment that was tapped.
				CommentV2Activity.launch(GbxxWojianDetailActivity.this, "wojian_comment" + wojianId, true);
			}
		});

	}

	/**
	 * 显示推荐文章详情
	 *
	 * @param recomment 推荐文章
	 */
	private void bindRecommend(GbRecomment recomment) {

		// These counts seed the comment-count label and the praise toggle; togglePraise later
		// adjusts praiseCount locally.
		commentCount = recomment.getPinlun();
		praiseCount = recomment.getPraise();

		// Concatenating "" turns each value, including non-string ones, into text for setText.
		titleView.setText(recomment.getTitle() + "");
		timeView.setText(recomment.getAddtime() + "");
		contentView.setText(recomment.getBody() + "");
		nicknameView.setText("发表: " + recomment.getNickname());

		commentCountView.setText(commentCount + "");
		praiseCountView.setText(praiseCount + "");

		scrollView.setVisibility(View.VISIBLE);

		// Closes the dialog shown in initData now that the content is visible.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// Applies the icon and count using the isPraised value read from the database just before
		// this call.
		refreshPraiseView();

	}

	/**
	 * 显示在详情页里面的评论
	 */
	private void addComments(List<ParentComment> list) {
		for(int i = 0;i<list.size();i++){
			// Each comment gets its own inflated row, added straight into newCommentLayout rather
			// than through the ListView adapter.
			View individualCommentView = LayoutInflater.from(this).inflate(R.layout.comment_item_v2,null);
			bindCommentView(individualCommentView,list.get(i),i,list.size());
			newCommentLayout.addView(individualCommentView);
			biaoqianImage.setVisibility(View.GONE);
		}
		// Three is the threshold: a list of 2 keeps mode 0, while a list of 3 changes the link
		// text and sets mode 1.
		if(list.size()<3){
			commentMode = 0;
		}else{
			moreCommentView.setText("查看全部评论");
			commentMode = 1;
		}

	}

	private void hideWriteComment() {
		writeCommentLayer.setVisibility(View.GONE);
		bottomLayer.setVisibility(View.VISIBLE);
		writeCommentEdit.setText("");
		if (inputMethodManager.isActive()) {
			//隐藏下键盘
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void initData() {
		// Dismissed by bindRecommend, or by the failure paths of loadRecommendDetail.
		loadingDialog.show();
		// The article id must be set before refreshPraiseState and loadRecommendDetail, which use
		// it in their query and request.
		wojianId = getIntent().getStringExtra("wojian_id");
		refreshPraiseState();
		loadRecommendDetail();
		commentAdapter = new ParentCommentAdapter(this, R.layout.comment_item_v2, this.comments,wojianKey,true);
		commentList.setAdapter(commentAdapter);
	}

	/**
	 * 初始化点赞状态
	 */
	private void refreshPraiseState() {
		loadPraiseFromDb();
		if (praise != null) {
			// Without a stored row the article counts as not praised.
			isPraised = praise.is_praise();
		} else {
			isPraised = false;
		}
	}

	private void togglePraise() {
		String userId = readUserId();
		RequestParams params = new RequestParams();
		params.addBodyParameter("deviceId", readDeviceId());
		params.addBodyParameter("id", wojianId);
		String api;
		// The UI changes before the request is sent: the endpoint is chosen from the old state,
		// the count moves by one and isPraised flips, so the callbacks see the new state.
		if (isPraised) {
			api = "/praise_recommend_none";
			praiseCount--;
		} else {
			api = "/praise_recommend";
			praiseCount++;
		}
		isPraised = !isPraised;
		refreshPraiseView();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.portal.example/news/api/region" + api, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				//NO NEED TO SHOW ERROR
				revertPraise();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					PraiseJson json = new Gson().fromJson(result.result, PraiseJson.class);
					// Integer division groups return codes by hundreds: "0" to "99" give 0 and
					// count as success, so the new state is stored; any other group, a network
					// failure or an unparsable body undoes the change.
					switch (Integer.parseInt(json.getRet()) / 100) {
						case 0:
							savePraise();
							ToastUtil.showToast(GbxxWojianDetailActivity.this, json.getMsg());
							break;
						default:
							revertPraise();
							break;
					}
				} catch (Exception e) {
					revertPraise();
				}
			}
		});
	}

	private void revertPraise() {
		// Undoes the flip made by togglePraise: if the state is now praised the earlier +1 is
		// removed, otherwise the earlier -1, so a praise that took 5 to 6 goes back to 5.
		praiseCount += isPraised ? -1 : 1;
		isPraised = !isPraised;
		refreshPraiseView();
	}

	private void savePraise() {
		// Re-reads the row so an existing record for this user and article is updated instead of a
		// second one being saved.
		loadPraiseFromDb();
		if (praise == null) {
			praise = new Praise();
			praise.setNewsId(wojianId);
			praise.setUserId(readUserId());
			praise.setIs_praise(isPraised);
			try {
				dbUtils.save(praise);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			praise.setIs_praise(isPraised);
			try {
				// For an existing row only the is_praise column is written.
				dbUtils.update(praise, "is_praise");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void loadRecommendDetail() {
		String userId = readUserId();
		String deviceId = readDeviceId();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", wojianId);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.portal.example/news/api/region/get_recommend_detail", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Makes up to three further attempts: each failure while retryCount is below 3
				// re-sends the request, and after three re-sends the dialog closes with an error
				// toast.
				if (retryCount < 3) {
					loadRecommendDetail();
					retryCount++;
				} else {
					loadingDialog.dismiss();
					ToastUtil.showToast(GbxxWojianDetailActivity.this, "加载失败，请稍后再试");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					RecommendJson json = new Gson().fromJson(result.result, RecommendJson.class);
					switch (Integer.parseInt(json.getRet()) / 100) {
						case 0:
							// The praise row is read again before binding so refreshPraiseView
							// shows the stored state.
							refreshPraiseState();

							bindRecommend(json.getDetail());
							if (json.getData() != null) {
								addComments(json.getData());
							}

							// Cancelling first keeps at most one score report pending; the report
							// runs on the Timer's background thread after 5000 ms.
							if (scoreTimer != null) {
								scoreTimer.cancel();
							}
							scoreTimer = new Timer();
							scoreTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									reportScore();
								}
							}, 5000);
							break;
						// Codes 100 to 199 show the server's message; other groups fall through
						// without action.
						case 1:
							ToastUtil.showToast(GbxxWojianDetailActivity.this, json.getMsg());
							break;
					}
				} catch (Exception e) {
					loadingDialog.dismiss();
					ToastUtil.showToast(GbxxWojianDetailActivity.this, "加载失败，请稍后再试");
				}
			}
		});
	}


	private void reportScore() {
		// Reports score type "1" for this article; both callbacks ignore the outcome.
		scoreManager.addScore(wojianId, "1", new Callback2<GbxxScoreJson>() {
			@Override
			public void onSuccess(GbxxScoreJson score) {
			}

			@Override
			public void onError(int errcode, String error) {

			}
		});
	}


	private void refreshPraiseView() {
		// A praised article never shows a count of 0: while praised, a count of 0 is raised to 1
		// in the field itself, and later toggles adjust from there.
		if (isPraised) {
			praiseIcon.setImageResource(R.drawable.dianzan_p);
			if (praiseCount == 0) {
				praiseCount = 1;
			}
		} else {
			praiseIcon.setImageResource(R.drawable.dianzan_n);
		}
		praiseCountView.setText(praiseCount + "");
	}

	private void loadPraiseFromDb() {
		try {
			// Matches on both user id and article id; read errors are only printed and leave
			// praise unchanged.
			praise = dbUtils.findFirst(Selector.from(Praise.class)
					.where("userId", "=", readUserId())
					.where("newsId", "=", wojianId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private String readDeviceId() {
		return AppUtil.getDeviceId(this);
	}


	private String readUserId() {
		// Returns an empty string when no user is stored, so praise rows and requests then carry
		// an empty user id.
		return userPrefs.getString("user_id", "");
	}

	private String getToken() {
		return userPrefs.getString("token", "");
	}

	private void submitComment() {
		String content = commentInput.getText().toString().trim();
		// The text is trimmed first, so whitespace-only input is rejected.
		if (content.length() < 1) {
			ToastUtil.showToast(GbxxWojianDetailActivity.this, "您还未填写评论");
			return;
		}
		String userId = readUserId();
		String deviceId = readDeviceId();
		Map<String, String> params = new HashMap<>();
		params.put("id", wojianId);
		params.put("userId", userId);
		params.put("deviceId", deviceId);
		params.put("token", getToken());
		// Falls back to the device clock in milliseconds when no server time is stored.
		params.put("globalDateitem", userPrefs.getString("server_time", System.currentTimeMillis() + ""));
		// The signature covers only the entries present at this point, so the comment added next
		// is sent but not included in the signature.
		params.put("sign", AppUtil.signTestParams(params));
		params.put("comment", content);

		loadingDialog.setMessage("正在提交");
		loadingDialog.show();

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.portal.example/news/api/region/save_recommend_comment", HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.dismiss();
				ToastUtil.showToast(GbxxWojianDetailActivity.this, "评论失败，请再次尝试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					loadingDialog.dismiss();
					MyBaseJson json = new Gson().fromJson(result.result, MyBaseJson.class);
					// Code groups: 0 closes the editor and opens the full comment list, 1 sends
					// the user to log in, and 2 shows the server's message.
					switch (Integer.parseInt(json.getRet()) / 100) {
						case 0:
							ToastUtil.showToast(GbxxWojianDetailActivity.this, "评论成功");
							hideWriteComment();
							gotoCommentActivity();
							break;
						case 1:
							gotoLogin();
							ToastUtil.showToast(GbxxWojianDetailActivity.this, "账号异常,请重新登录");
							break;
						case 2:
							ToastUtil.showToast(GbxxWojianDetailActivity.this, json.getMsg());
							break;
					}
				} catch (Exception e) {
					ToastUtil.showToast(GbxxWojianDetailActivity.this, "评论失败，请再次尝试");
				}
			}
		});
	}

	private void gotoLogin() {
		Intent intent = new Intent(this, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		// Started for a result with request code 1213 and the invoke_by_other_activity flag set.
		startActivityForResult(intent, 1213);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gbxx_wojian_detail);
		// Injection must run before initData so the @ViewInject fields and @OnClick bindings are
		// in place.
		ViewUtils.inject(this);
		loadingDialog = new LoadingDialog(this);
		// Sets an 8000 ms connection timeout and a user agent built from system information.
		httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
		userPrefs = PreferenceStore.getInstance(this);
		dbUtils = DbUtilsProvider.getAccountDb(this);
		scoreManager = new ScoreApi(this);
		inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		initData();
	}

	private void gotoCommentActivity() {
		CommentV2Activity.launch(this, "wojian_comment" + wojianId, true);
	}

	@Override
	protected void onDestroy() {
		// Stops a pending score report from firing after the screen is gone.
		if (scoreTimer != null) {
			scoreTimer.cancel();
		}
		super.onDestroy();
	}
}
