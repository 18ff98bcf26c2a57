/*
 * Shows one VR news item: a VR video player at the top, the article body in a web view, then topic
 * news, votes, hot comments, an ad, and a bottom bar for praise, collect, share, font size,
 * comments and speech. onCreate sets up the helpers and reads the news id from the intent, then
 * does two things: it loads the body URL into the web view and it requests the detail record. The
 * detail request's success callback feeds bindNewsDetail, showVotes, the comment list and setAd,
 * and pull-to-refresh runs the same request again. Praise and collect change the shown state
 * before the server answers and change it back in the error callback. Speech reads the detail's
 * play text in chunks, and the synthesizer's completion callback starts each next chunk.
 */
package com.obrenia.yongpai.vr.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.bean.Comment;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.TopicNews;
import com.obrenia.yongpai.beanJson.NewsDetailJson;
import com.obrenia.yongpai.beanJson.ResponseCommentComit;
import com.obrenia.yongpai.service.ActionReporter;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.CommentStore;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.vr.lib.VrVideoPlayer3;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.FontSizeActivity;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.VoteBean;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.DetailADS;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.obrenia.yongpai.zhukun.adapter.CommentListAdapter;
import com.obrenia.yongpai.zhukun.adapter.NewsAdapter;
import com.obrenia.yongpai.zhukun.util.ClickThrottle;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.obrenia.yongpai.zhukun.callback.NewsApi;
import com.obrenia.yongpai.zhukun.share.ShareDialog;
import com.obrenia.yongpai.zhukun.widget.MyVoteBox;
import com.obrenia.yongpai.zhukun.widget.NoScrollListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.pl.yongpai.news.activity.TopicNewsListActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VR新闻详情页
 */
public class NewsVrDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Wraps the detail, collect and praise requests; every call delivers its outcome through a
	 * Callback2.
	 */
	private NewsApi newsApi;

	private LoadingDialog loadingDialog;
	private HttpUtils httpClient;
	private BitmapUtils bitmapLoader;
	private PreferenceStore prefs;
	private DbUtils dbManager;
	/**
	 * Local store of comments this user posted; submitComment writes to it, and hot comments from
	 * the server are merged with it.
	 */
	protected CommentStore commentRepository;

	/**
	 * Only assigned by applyTopicNews, so openTopicNewsList does nothing until a topic detail has
	 * been bound.
	 */
	private NewsDetailJson newsDetail;
	/**
	 * Praise row for the current user id and news id; loadPraiseRecord reloads it before each read
	 * and before each write.
	 */
	private Praise praiseRecord;
	/**
	 * Last ad given to setAd; showAd and onAdClick both do nothing while it is null.
	 */
	private DetailADS adDetail;

	private boolean isLoaded = false;
	private boolean isTopic = false;
	/**
	 * Picks the endpoint in submitComment: true posts a reply to replyCommentId, false posts a new
	 * comment. The hot-comment click sets it to true and the write-comment button sets it to
	 * false.
	 */
	private boolean isReplying = false;
	/**
	 * Together with ttsPaused this forms the play-button state: the first tap starts speaking and
	 * later taps pause or resume. resetPlayButton puts both flags back to the start.
	 */
	private boolean isSpeechStarted;
	private boolean isCollected = false;
	private boolean isPraised = false;
	private boolean ttsPaused = true;

	private int commentCount = 0;
	private int praiseCount = 0;
	/**
	 * A value of 1 means the detail carries vote data, which showVotes renders.
	 */
	private int isVote = 0;
	/**
	 * Topic id parsed from the detail, or 0 when the detail has none; it is stamped on topic news
	 * items and passed to the topic list screen.
	 */
	private int topicIdValue;
	private int isPlay = 0;
	/**
	 * Server id of the parent comment being replied to; it is sent as commentsId.
	 */
	private int replyCommentId;
	/**
	 * Position in parentComments of the parent being replied to. After a successful reply the new
	 * child is inserted under this index, so it must still point at the same parent when the
	 * response arrives.
	 */
	private int replyParentIndex = 0;
	private int defaultMode = 2;
	/**
	 * Web view text zoom in percent. It is read from the "fontSize" preference with a default of
	 * 100 and replaced by the font-size screen's result.
	 */
	private int textZoom = 100;

	/**
	 * "cloud" takes the cloud branch of configureTts; any other value uses the local engine with
	 * asset resources.
	 */
	private String engineType = "cloud";
	public static String cloudVoiceName = "xiaoyan";
	public static String localVoiceName = "xiaoyan";
	/**
	 * Length of the chunk most recently handed to the synthesizer, at most speechChunkSize.
	 */
	private int speechOffset = 0;
	/**
	 * Maximum number of characters passed to one startSpeaking call.
	 */
	public static int speechChunkSize = 4096;
	/**
	 * Set to length / speechChunkSize + 1 when speaking starts and reduced by one per chunk; it is
	 * only written to the log.
	 */
	private int speechChunkCount;
	/**
	 * Text not yet handed to the synthesizer. An empty string tells onCompleted that reading is
	 * finished.
	 */
	private String pendingSpeechText;
	/**
	 * Complete play body; startSpeaking copies it into pendingSpeechText so each fresh start reads
	 * from the beginning.
	 */
	private String fullSpeechText;
	private String bodyUrl;
	private String newsId;

	/**
	 * Result code that finishWithResult sets, together with the news id, for the calling screen.
	 */
	public static int resultCode = 120601;

	private boolean loadImagesWithoutWifi = false;
	/**
	 * True while a praise request is in flight; both callbacks clear it, and taps in the meantime
	 * only show a toast.
	 */
	private boolean praiseBusy = false;

	@ViewInject(R.id.ad_shuoming_tv)
	private TextView adDescriptionView;
	@ViewInject(R.id.news_tv_comment_count)
	private TextView commentCountView;
	@ViewInject(R.id.tv_dianzang_count)
	private TextView praiseCountView;
	@ViewInject(R.id.img_news_fontsize)
	private ImageView fontSizeButton;
	@ViewInject(R.id.img_news_dianzang)
	private ImageView praiseButton;
	@ViewInject(R.id.img_news_shoucang)
	private ImageView collectButton;
	@ViewInject(R.id.img_newsdetail_tuiguang)
	private ImageView promotionImageView;
	@ViewInject(R.id.ll_comment_item_bq)
	private LinearLayout commentEmojiLayout;
	/**
	 * Both this field and commentEditText are injected from the same view id, so they refer to one
	 * EditText: text watched here is the text submitComment reads.
	 */
	@ViewInject(R.id.et_write_comment_content)
	private EditText commentInput;
	@ViewInject(R.id.et_write_comment_content)
	private EditText commentEditText;
	@ViewInject(R.id.lv_topic_news)
	private ListView topicNewsListView;
	@ViewInject(R.id.news_rl_comment)
	private RelativeLayout commentRow;
	@ViewInject(R.id.rl_bottom_layer)
	private LinearLayout bottomLayer;
	@ViewInject(R.id.ll_write_comment)
	private LinearLayout writeCommentLayer;
	@ViewInject(R.id.rl_write_comment_commit)
	private RelativeLayout commitCommentButton;
	@ViewInject(R.id.tv_write_comment_commit)
	private TextView commitCommentText;
	@ViewInject(R.id.ll_news_detial_bottom_layer)
	private LinearLayout detailBottomLayer;
	@ViewInject(R.id.ll_news_adv)
	private LinearLayout advLayer;
	@ViewInject(R.id.ll_topic_news_layer)
	private LinearLayout topicNewsLayer;
	@ViewInject(R.id.rl_topic_news_more)
	private RelativeLayout topicNewsMore;
	@ViewInject(R.id.iv_topic_news)
	private ImageView topicNewsImage;
	@ViewInject(R.id.ll_hot_comment)
	private NoScrollListView hotCommentList;
	@ViewInject(R.id.img_tts_play)
	private ImageView ttsPlayButton;
	@ViewInject(R.id.tv_comment_title)
	private TextView commentTitleView;
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.ll_comment)
	private LinearLayout commentLayer;
	@ViewInject(R.id.tv_webview_error)
	TextView webErrorView;
	@ViewInject(R.id.rl_error_layer)
	RelativeLayout errorLayer;
	@ViewInject(R.id.new_vote_layer)
	LinearLayout voteLayer;

	/**
	 * Pull-to-refresh wrapper around the content. Pulling re-runs requestNewsDetail, and
	 * updateRefreshTime stops the spinner.
	 */
	@ViewInject(R.id.sv_web_content)
	PullToRefreshScrollView refreshScrollView;
	@ViewInject(R.id.ll_title_bar_area)
	private LinearLayout titleBarArea;

	/* 视频相关*/
	@ViewInject(R.id.vr_player)
	private VrVideoPlayer3 vrPlayer;

	/**
	 * Given to the web view as the container for fullscreen video.
	 */
	private FrameLayout fullscreenContainer;
	private LinearLayout webParentLayout;

	private InputMethodManager inputMethodManager;
	private CommonWebView webView;
	private WebSettings webSettings;
	private String newsTitle;
	private String newsSubtitle;
	private String videoImage;
	private String videoForwardUrl;
	private ShareDialog shareHelper;
	private int topicId = 0;

	private List<News> topicNewsItems;

	private NewsAdapter topicNewsAdapter;

	private List<DetailADS> adList = new ArrayList<DetailADS>();
	/**
	 * Backing list of hotCommentAdapter. It is refilled in place with clear and addAll so the
	 * adapter keeps the same list object.
	 */
	private List<ParentComment> parentComments = new ArrayList<ParentComment>();

	private CommentListAdapter hotCommentAdapter;

	private SpeechSynthesizer speechSynthesizer;

	/**
	 * Reports any non-success init code from the synthesizer as a toast.
	 */
	private InitListener ttsInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d("TtsDemo", "InitListener init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showToast("初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * Drives chunked reading: for example, 10000 characters with chunk size 4096 are spoken as
	 * 4096, 4096 and 1808, each started from onCompleted of the previous one. The completion after
	 * the last chunk resets the button.
	 */
	private SynthesizerListener ttsListener = new SynthesizerListener() {

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			LogUtils.e(percent + "");
		}

		@Override
		public void onCompleted(SpeechError error) {
			// Without an error, reading continues while text remains; otherwise the play button is
			// reset. An error is only shown as a toast.
			if (error == null) {
				if (TextUtils.isEmpty(pendingSpeechText)) {
					resetPlayButton();
				} else if (pendingSpeechText.length() > 0) {
					speakNextChunk();
				} else {
					resetPlayButton();
				}
			} else if (error != null) {
				showToast(error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * Chooses the filled or empty star from isCollected; call it after every change to that flag.
	 */
	private void updateCollectIcon() {
		if (isCollected)
			collectButton.setImageResource(R.drawable.shoucang_p);
		else
			collectButton.setImageResource(R.drawable.shoucang_n);
	}

	/**
	 * Looks up the first Praise row matching the "user_id" preference and newsId. If the query
	 * throws, the exception is logged and praiseRecord keeps its previous value.
	 */
	private void loadPraiseRecord() {
		try {
			praiseRecord = dbManager.findFirst(Selector.from(Praise.class)
					.where("userId", "=", readUserId()).where("newsId", "=", newsId));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posts the trimmed input as a new comment or as a reply. On success it stores a local copy
	 * and then either inserts the reply into the hot-comment list or opens the full comment
	 * screen.
	 */
	private void submitComment() {
		final String commentContent = commentEditText.getText().toString()
				.trim();
		// An input of only spaces trims to length 0 and is rejected here, although the text
		// watcher enabled the commit button.
		if (commentContent.length() < 1) {
			ToastUtil.showToast(this, "您还未填写评论");
			return;
		}
		String uId = readUserId();
		String dId = readDeviceId();

		// Base URL; the endpoint path is appended below according to isReplying.
		String url = "https://api.newsapp.example/news/";
		// 请求参数
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("newsId", newsId);
		params.put("userId", uId);
		params.put("deviceId", dId);
		params.put("token", getToken());
		if (isReplying) {
			url = url + "api/app/to_comments";
			params.put("commentsId", replyCommentId);
		} else {
			url = url + "api/app/add_comments";
		}
		// Uses the stored server time and falls back to the device clock in milliseconds when none
		// is stored.
		params.put("globalDateitem", prefs.getString("server_time", System.currentTimeMillis() + ""));
		// The signature is computed before "content" is added, so the comment text is not part of
		// the signed parameters; moving the content line above would change the signature input.
		params.put("sign", AppUtil.signTestParams(params));
		params.put("content", commentContent);

		loadingDialog.setMessage("正在提交");
		loadingDialog.show();
		httpClient.send(HttpRequest.HttpMethod.POST, url, HttpHelper.createBodyParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Dismissing is wrapped so that a failure there cannot stop the failure
						// toast below.
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}

						ToastUtil.showToast(NewsVrDetailActivity.this, "评论失败，请再次尝试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							ResponseCommentComit respone = new Gson().fromJson(info.result,
									ResponseCommentComit.class);
							// ret is parsed as an int. A non-numeric value throws, and the catch
							// at the end shows the generic failure toast.
							switch (Integer.parseInt(respone.getRet())) {
								// Success. The local copy records the parent's id as commentid
								// only for replies, so later merges can tell replies from
								// top-level comments.
								case 0: {
									Comment comment = new Comment();
									comment.setLocalTime(System.currentTimeMillis());
									comment.setNewsid(newsId);
									comment.setId(respone.getId() + "");
									if (NewsVrDetailActivity.this.isReplying) {
										comment.setCommentid(parentComments.get(replyParentIndex).getId() + "");
									}
									comment.setIcon(prefs.getString("user_image_url", ""));
									comment.setNickname(prefs.getString("user_nickname", ""));
									comment.setComment(commentContent);
									comment.setType(prefs.getString("user_login_type", "local"));
									try {
										commentRepository.saveComment(comment);
									} catch (DbException e) {
										e.printStackTrace();
									}
									// Mentions the added score in the toast only when the server
									// reports more than zero.
									if (respone.getShowAddScore() > 0)
										ToastUtil.showToast(NewsVrDetailActivity.this, "评论成功 +"
												+ String.valueOf(respone.getShowAddScore()) + "积分");
									else
										ToastUtil.showToast(NewsVrDetailActivity.this, "评论成功");
									// A reply goes to index 0 of the parent's child list so it
									// shows first; the list is then re-measured because its height
									// is fixed.
									if (isReplying) {
										hideCommentInput();
										ChildComment commentChild = new ChildComment();
										commentChild.setId(respone.getId());
										commentChild.setNickname(prefs.getString("user_nickname", ""));
										commentChild.setComment(commentContent);
										parentComments.get(replyParentIndex).getChildList().add(0, commentChild);
										hotCommentAdapter.notifyDataSetChanged();
										adjustListHeight(hotCommentList, hotCommentAdapter);

									} else {
										hideCommentInput();
										CommentV2Activity.launch(NewsVrDetailActivity.this, newsId, false);
									}
								}
									break;
								case 200:
								case 201:
								case 102:
								case 800:
									ToastUtil.showToast(NewsVrDetailActivity.this,
											respone.getMsg());
									break;
								// These codes mean the session is no longer valid, so the user is
								// sent to log in again.
								case 300:
								case 101:
									openLoginScreen();
									ToastUtil.showToast(
											NewsVrDetailActivity.this.getApplication(),
											"账号异常,请重新登录");
									break;
								case 10086:
									UiHelper.showToast(NewsVrDetailActivity.this, respone.getMsg());
									break;
								default:
									ToastUtil.showToast(NewsVrDetailActivity.this, "评论失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(NewsVrDetailActivity.this, "评论失败");
						}
					}
				});
	}

	/**
	 * Opens login flagged as invoked by another screen. Request code 1213 is not matched in
	 * onActivityResult, which only looks for a fontSize extra.
	 */
	private void openLoginScreen() {
		Intent intent = new Intent(NewsVrDetailActivity.this,
				MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		startActivityForResult(intent, 1213);
	}

	/**
	 * Portrait shows the title bar and clears the fullscreen and no-limits window flags; landscape
	 * sets both flags and hides the title bar. Any other mode is only passed on to
	 * setRequestedOrientation.
	 */
	private void setOrientationMode(int mode) {
		if (mode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			titleBarArea.setVisibility(View.VISIBLE);
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else if (mode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attr);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			titleBarArea.setVisibility(View.GONE);
		}
		NewsVrDetailActivity.this.setRequestedOrientation(mode);
	}


	/**
	 * Adds NEW_TASK so any Context can launch this screen. Passing true for isFromTopicNews stops
	 * bindNewsDetail from showing the topic block.
	 */
	public static void start(Context context, String newsId, boolean isFromTopicNews) {
		Intent intent = new Intent(context, NewsVrDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("news_id", newsId);
		intent.putExtra("from_topic_list", isFromTopicNews);
		context.startActivity(intent);
	}

	/**
	 * Converts the detail's topic entries into News items stamped with the current topicIdValue,
	 * shows them in a fixed-height list, and sizes and loads the topic banner.
	 */
	private void applyTopicNews(NewsDetailJson newsDetail) {
		this.newsDetail = newsDetail;
		topicNewsItems = new ArrayList<News>();
		if (newsDetail != null) {
			if (newsDetail.getZt() != null && newsDetail.getZt().size() > 0) {
				for (TopicNews news : newsDetail.getZt()) {
					News cNews = new News();
					cNews.setNewsid(news.getNewsid());
					cNews.setTitle(news.getTitle());
					cNews.setTb1(news.getTb1());
					cNews.setTopicid(topicIdValue);
					topicNewsItems.add(cNews);
				}
			}
			topicNewsAdapter = new NewsAdapter(this, R.layout.topic_news_item,
					topicNewsItems);
			topicNewsListView.setAdapter(topicNewsAdapter);
			adjustListHeight(topicNewsListView, topicNewsAdapter);

			// The "more" row appears only from three items up: two items hide it and three show
			// it.
			if (topicNewsItems.size() < 3) {
				topicNewsMore.setVisibility(View.GONE);

			} else {
				topicNewsMore.setVisibility(View.VISIBLE);

			}
			// Every row opens the whole topic list, not the tapped article.
			topicNewsListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
												View view, int i, long l) {
							openTopicNewsList();
						}
					});

			// The banner height is fixed at 30% of the screen width; for example, 1080 px gives
			// 324 px.
			long screenWidth = AppUtil.getScreenWidth(this);
			topicNewsImage.setMaxHeight((int) (screenWidth * 0.3));
			topicNewsImage.setMinimumHeight((int) (screenWidth * 0.3));
			// Without a banner image the whole topic layer is hidden, even when topic items exist.
			if (newsDetail.getZtImg() != null
					&& !TextUtils.isEmpty(newsDetail.getZtImg()))
				bitmapLoader.display(topicNewsImage, newsDetail.getZtImg());
			else
				topicNewsLayer.setVisibility(View.GONE);
		}

	}

	/**
	 * Requires a login first. comment is only read when isHot is true, so the write-comment button
	 * can pass null. The input starts empty and the commit button starts disabled.
	 */
	private void openCommentInput(ParentComment comment, boolean isHot) {
		if (AppUtil.isLoggedIn(NewsVrDetailActivity.this) == false) {
			openLoginScreen();
			return;
		}
		// show comment input
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		bottomLayer.setVisibility(View.GONE);
		writeCommentLayer.setVisibility(View.VISIBLE);

		if (isHot) {
			commentTitleView.setText("回复" + comment.getNickname());
			replyCommentId = comment.getId();
		} else {
			commentTitleView.setText("写评论");
		}

		commentInput.requestFocus();
		commentInput.setText("");
		disableCommitButton();
	}

	/**
	 * Posts through runOnUiThread so the speech listeners can call it from any thread.
	 */
	private void showToast(final String text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ToastUtil.showToast(NewsVrDetailActivity.this, text);
			}
		});
	}

	/**
	 * An empty URL hides the player; otherwise the source is set and the thumbnail loaded when an
	 * image URL exists.
	 */
	private void setVideoSource(String videoUrl, String videoImage) {
		if (TextUtils.isEmpty(videoUrl)) {
			vrPlayer.setVisibility(View.GONE);
		} else {
			vrPlayer.setVisibility(View.VISIBLE);
			vrPlayer.setDataSoure(videoUrl);
			if (!TextUtils.isEmpty(videoImage)) {
				bitmapLoader.display(vrPlayer.getThumb(), videoImage);
			}
		}
	}

	/**
	 * Merges the server's hot comments with this user's cached ones for the news id. A null or
	 * empty server list hides the comment layer.
	 */
	private void showHotComments(List<ParentComment> fromServer) {
		if (fromServer != null && fromServer.size() > 0) {
			commentLayer.setVisibility(View.VISIBLE);
			List<ParentComment> cached = commentRepository.mergeCachedComments(
					fromServer, newsId);
			parentComments.clear();
			parentComments.addAll(cached);
			hotCommentAdapter.notifyDataSetChanged();
			adjustListHeight(hotCommentList, hotCommentAdapter);
		} else {
			commentLayer.setVisibility(View.GONE);
		}
	}

	/**
	 * Only a successful load updates the time shown as the pull label, and the spinner is stopped
	 * either way.
	 */
	private void updateRefreshTime(boolean isSuccess) {
		if (isSuccess)
			prefs.put("news_detail_lastmodify", System.currentTimeMillis());
		if (refreshScrollView != null)
			refreshScrollView.onRefreshComplete();
	}


	/**
	 * Always restarts from the full text and reapplies the TTS parameters. Text up to
	 * speechChunkSize is spoken in one call, and pending is set to "" so onCompleted resets the
	 * button. Longer text goes through speakNextChunk; for example, 10000 / 4096 + 1 gives a count
	 * of 3.
	 */
	private void startSpeaking() {
		pendingSpeechText = fullSpeechText;
		configureTts();
		// Returns without speaking when the detail had no play body.
		if (null == pendingSpeechText || pendingSpeechText.equals("")) {
			return;
		}
		if (pendingSpeechText.length() <= speechChunkSize) {
			int code = speechSynthesizer.startSpeaking(pendingSpeechText, ttsListener);
			pendingSpeechText = "";
			if (code != ErrorCode.SUCCESS) {
				showToast("语音合成失败,错误码: " + code);
			}
		} else {
			speechChunkCount = (int) (pendingSpeechText.length() / speechChunkSize) + 1;
			speakNextChunk();
		}
	}


	// bind newsDetail to view
	private void bindNewsDetail(NewsDetailJson newsDetail) {
		// The topic block appears only for topic news not opened from the topic list. The web view
		// is told not to let parents intercept its touches.
		if (newsDetail.getIsTopic() == 1 && getIntent().getBooleanExtra("from_topic_list", false) != true) {
			topicNewsLayer.setVisibility(View.VISIBLE);
			webView.requestDisallowInterceptTouchEvent(true);
			applyTopicNews(newsDetail);
		}
		// set value
		topicIdValue = newsDetail.getTopicid() == null ? 0 : Integer.valueOf(newsDetail.getTopicid());
		isTopic = newsDetail.getIsTopic() == 1 ? true : false;
		praiseCount = newsDetail.getPraiseNumber();
		commentCount = newsDetail.getCommentsNumber();
		isCollected = newsDetail.getIsCollection() == 1;
		newsTitle = newsDetail.getTitle();
		newsSubtitle = newsDetail.getSubtitle();
		videoImage = newsDetail.getVideo_image();
		videoForwardUrl = newsDetail.getVideo_news_forward_url();

		titleView.setText(newsTitle);

		updateCollectIcon();
		refreshPraiseView();
		initShareHelper();
		setVideoSource(newsDetail.getVideo_url(), newsDetail.getVideo_image());

		// Only isPlay 1 shows the speech button and stores the text it will read.
		isPlay = newsDetail.getIsPlay();
		if (isPlay == 1) {
			ttsPlayButton.setVisibility(View.VISIBLE);
			pendingSpeechText = newsDetail.getPlayBody();
			fullSpeechText = pendingSpeechText;
		} else {
			ttsPlayButton.setVisibility(View.GONE);
		}

		// praiseCount reflects the server value here, while the praise icon comes from the locally
		// stored praise row.
		praiseCountView.setText("" + praiseCount);
		commentCountView.setText("" + commentCount);
	}

	/**
	 * Rebuilds the vote area from scratch, one box per vote; only the first box is built with the
	 * extra true flag. Null data leaves the area empty.
	 */
	private void showVotes(List<VoteBean> data) {
		voteLayer.removeAllViews();
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				MyVoteBox box;
				if (i == 0) {
					box = new MyVoteBox(this, null, data.get(i), true);
				} else {
					box = new MyVoteBox(this, null, data.get(i));
				}
				voteLayer.addView(box);
			}
		}
	}

	/**
	 * Speaks the first min(speechChunkSize, remaining) characters and keeps the rest: 5904
	 * remaining gives a 4096-character chunk and leaves 1808. Callers guarantee pendingSpeechText
	 * is non-null.
	 */
	private void speakNextChunk() {
		if (pendingSpeechText.length() > 0) {
			if (pendingSpeechText.length() > speechChunkSize) {
				speechOffset = speechChunkSize;
			} else {
				speechOffset = pendingSpeechText.length();
			}
			LogUtils.w(speechChunkCount + ":"
					+ pendingSpeechText.substring(0, speechOffset));

			int code = speechSynthesizer.startSpeaking(
					pendingSpeechText.substring(0, speechOffset), ttsListener);
			if (code != ErrorCode.SUCCESS) {
				showToast("语音合成失败,错误码: " + code);
			}
			pendingSpeechText = pendingSpeechText.substring(speechOffset);
			speechChunkCount -= 1;
		}
	}

	/**
	 * Needs a bound topic detail, which supplies the banner image passed to the list screen.
	 */
	private void openTopicNewsList() {
		if (newsDetail != null)
			TopicNewsListActivity.start(NewsVrDetailActivity.this, newsId, topicIdValue, newsDetail.getZtImg());
	}

	/**
	 * Sets up pull-to-refresh, the web view callbacks, text zoom, the commit-button watcher and
	 * the hot-comment adapter. It must run after injection and after prefs and newsId are set,
	 * because it reads both.
	 */
	private void initViews() {
		com.handmark.pulltorefresh.library.ILoadingLayout pullLoading = (com.handmark.pulltorefresh.library.ILoadingLayout) refreshScrollView
				.getLoadingLayoutProxy();
		pullLoading.setLastUpdatedLabel("");
		refreshScrollView
				.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> pullToRefreshBase) {
						refreshScrollView.setRefreshing();
						requestNewsDetail();
					}
				});

		refreshScrollView
				.setOnPullEventListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener<ScrollView>() {
					@Override
					public void onPullEvent(
							com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> refreshView,
							com.handmark.pulltorefresh.library.PullToRefreshBase.State state,
							com.handmark.pulltorefresh.library.PullToRefreshBase.Mode direction) {
						// While the user is pulling, the label shows how long ago the last
						// successful refresh was; 0 is used when none was ever stored.
						if (com.handmark.pulltorefresh.library.PullToRefreshBase.State.PULL_TO_REFRESH == state) {
							long time = prefs.getLong(
									"news_detail_lastmodify", 0L);
							refreshScrollView
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											DateUtils.formatRelativeTime(time)
													+ "刷新");
						}
					}
				});
		fullscreenContainer = (FrameLayout) findViewById(R.id.fullscreen_video);
		webParentLayout = (LinearLayout) findViewById(R.id.ll_parent_webview);
		webView = (CommonWebView) findViewById(R.id.webview_news);
		webView.iniWebView(new CommonWebViewListener() {

			@Override
			public void shouldOverrideUrlLoading(String url) {
			}

			// The bottom layer appears one second after the page finishes.
			@Override
			public void onPageFinished() {
				webView.setVisibility(View.VISIBLE);
				webView.postDelayed(new Runnable() {

					@Override
					public void run() {
						detailBottomLayer.setVisibility(View.VISIBLE);
					}
				}, 1000);
			}

			@Override
			public void onPageError() {

				if (!AppUtil.isNetworkAvailable(NewsVrDetailActivity.this)) {
					webErrorView.setText("网络不给力，请检查您的网络设置");
				}
				// 页面加载错误
				refreshScrollView.setVisibility(View.GONE);
				errorLayer.setVisibility(View.VISIBLE);// 显示错误提示框
				commentRow.setVisibility(View.INVISIBLE);
				fontSizeButton.setVisibility(View.INVISIBLE);
				bottomLayer.setVisibility(View.GONE);
				// 隐藏进度条显示框
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onProgressChanged(int newProgress) {

			}

			// Orientation requests from page video playback go through setOrientationMode so the
			// window flags and title bar follow.
			@Override
			public void setScreenOrientation(int orientation) {// 横竖屏
				setOrientationMode(orientation);
			}

		});

		webView.setFullScreenvideo(fullscreenContainer);

		webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		textZoom = prefs.getInt("fontSize", 100);
		// setTextZoom exists from API level 14.
		if (Build.VERSION.SDK_INT >= 14) {
			webSettings.setTextZoom(textZoom);
		}

		commentInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Any non-empty text enables commit, including only spaces, which submitComment
				// then rejects.
				if (s.length() > 0) {
					enableCommitButton();
				} else {
					disableCommitButton();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		hotCommentAdapter = new CommentListAdapter(NewsVrDetailActivity.this,
				R.layout.newcomment_item, parentComments, newsId, false);
		hotCommentList.setAdapter(hotCommentAdapter);
		hotCommentList.setDivider(null);
		// A tap on a hot comment records its position, switches to reply mode and opens the input
		// for that parent.
		hotCommentAdapter
				.setListener(new CommentListAdapter.OnCommentClickListener() {

					@Override
					public void onCommentClick(int groupPosition,
											   int parentPosition) {
						replyParentIndex = parentPosition;
						isReplying = true;
						openCommentInput(parentComments.get(parentPosition),
								isReplying);
					}

				});
	}


	/**
	 * The description falls back to the title when the subtitle is empty. This is built in
	 * bindNewsDetail, so sharing does nothing until the detail has loaded.
	 */
	private void initShareHelper() {
		String desc = TextUtils.isEmpty(newsSubtitle) ? newsTitle : newsSubtitle;
		this.shareHelper = new ShareDialog(this, newsId, videoForwardUrl, newsTitle, desc, videoImage);
	}

	// initialize tts
	private void configureTts() {
		speechSynthesizer.setParameter(SpeechConstant.PARAMS, null);
		if (engineType.equals(SpeechConstant.TYPE_CLOUD)) {
			// 设置使用云端引擎
			speechSynthesizer.setParameter(SpeechConstant.ENGINE_TYPE,
					SpeechConstant.TYPE_CLOUD);
			// 设置发音人
			speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME,
					cloudVoiceName);
		} else {
			// 设置使用本地引擎
			speechSynthesizer.setParameter(SpeechConstant.ENGINE_TYPE,
					SpeechConstant.TYPE_LOCAL);
			// 设置发音资源路径
			speechSynthesizer.setParameter(ResourceUtil.TTS_RES_PATH,
					getTtsResourcePath());
			// 设置发音人
			speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME,
					localVoiceName);
		}
		// 设置合成语速
		speechSynthesizer.setParameter(SpeechConstant.SPEED,
				prefs.getString("speed_preference", "50"));
		// 设置合成音调
		speechSynthesizer.setParameter(SpeechConstant.PITCH,
				prefs.getString("pitch_preference", "50"));
		// 设置合成音量
		speechSynthesizer.setParameter(SpeechConstant.VOLUME,
				prefs.getString("volume_preference", "50"));

		// 设置播放器音频流类型
		speechSynthesizer.setParameter(SpeechConstant.STREAM_TYPE,
				prefs.getString("stream_preference", "3"));
	}

	/**
	 * Joins the common resource path and the local voice's resource path from assets with ";".
	 */
	private String getTtsResourcePath() {

		StringBuffer tempBuffer = new StringBuffer();
		// 合成通用资源
		tempBuffer.append(ResourceUtil.generateResourcePath(NewsVrDetailActivity.this,
				ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
		tempBuffer.append(";");
		// 发音人资源
		tempBuffer.append(ResourceUtil.generateResourcePath(NewsVrDetailActivity.this,
				ResourceUtil.RESOURCE_TYPE.assets, "tts/" + localVoiceName + ".jet"));
		return tempBuffer.toString();

	}

	/**
	 * Back to the initial state, so the next tap calls startSpeaking and reads from the start.
	 */
	private void resetPlayButton() {
		ttsPlayButton.setImageResource(R.drawable.news_detail_play);
		ttsPaused = true;
		isSpeechStarted = false;
	}

	/**
	 * Loads the body page for newsId. When the "download images without Wi-Fi" preference is set
	 * and Wi-Fi is not connected, isImgShow=0 is appended. The web view is made to fill its
	 * parent's height.
	 */
	private void loadNewsBody() {
		bodyUrl = "http://api.newsapp.example/news/get_news_body?newsId=" + newsId;

		loadImagesWithoutWifi = prefs.getBoolean("down_img_without_wifi",
				false);
		if (loadImagesWithoutWifi == true
				&& !AppUtil.isWifiConnected(NewsVrDetailActivity.this))
			bodyUrl = bodyUrl + "&isImgShow=0";

		// get screen width
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);


		// set webview height
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView
				.getLayoutParams();
		params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		webView.setLayoutParams(params);

		webView.loadUrl(bodyUrl);
	}

	/**
	 * An error only stops the refresh spinner. On success the praise state is loaded before
	 * bindNewsDetail, because bindNewsDetail draws the praise icon from it. Server hot comments
	 * take precedence; otherwise this user's local comments are converted and shown, and when
	 * there are none the comment item layout is hidden.
	 */
	private void requestNewsDetail() {
		newsApi.getNewsDetail(newsId, new Callback2<NewsDetailJson>() {

			@Override
			public void onError(int code, String msg) {
				updateRefreshTime(false);
			}

			@Override
			public void onSuccess(NewsDetailJson result) {
				updateRefreshTime(true);

				loadPraiseState();
				bindNewsDetail(result);
				// vote
				isVote = result.getIsVote();
				// comment
				List<Comment> myLocalComments = new ArrayList<Comment>();

				try {
					myLocalComments = commentRepository
							.findNewsComments(newsId);
				} catch (DbException e1) {
					e1.printStackTrace();
				}
				if (isVote == 1)
					showVotes(result.getData());
				if (result.getNewPinglun() != null
						&& !result.getNewPinglun().isEmpty()) {

					showHotComments(result.getNewPinglun());
				} else {
					if (myLocalComments != null && !myLocalComments.isEmpty()) {
						List<ParentComment> pcomments = new ArrayList<ParentComment>();
						for (Comment comment : myLocalComments) {
							pcomments.add(CommentStore
									.toParentComment(comment));
						}
						parentComments.clear();
						parentComments.addAll(pcomments);

						hotCommentAdapter.notifyDataSetChanged();
						adjustListHeight(hotCommentList, hotCommentAdapter);

					} else {
						commentEmojiLayout.setVisibility(View.GONE);
					}

				}
				// ad
				setAd(result.getAds());
			}
		});
	}

	/**
	 * Request code 1202; the result reaches onActivityResult as a fontSize extra.
	 */
	private void openFontSizeSettings() {
		Intent intent = new Intent(NewsVrDetailActivity.this,
				FontSizeActivity.class);
		startActivityForResult(intent, 1202);
	}

	/**
	 * Hands the news id back to the caller under resultCode and pauses the web view before
	 * finishing.
	 */
	private void finishWithResult() {
		Intent result = new Intent();
		result.putExtra("newsId", newsId);
		this.setResult(NewsVrDetailActivity.resultCode, result);

		// 暂停WebView
		this.webView.doPause();

		this.finish();
	}

	/**
	 * Grey text and a disabled commit button; enableCommitButton is its mirror.
	 */
	private void disableCommitButton() {
		commitCommentText.setTextColor(Color.parseColor("#AAAAAA"));
		commitCommentText.postInvalidate();
		commitCommentButton.setEnabled(false);
	}

	private void enableCommitButton() {
		commitCommentText.setTextColor(Color.parseColor("#333333"));
		commitCommentText.postInvalidate();
		commitCommentButton.setEnabled(true);
	}

	@Override
	@OnClick({R.id.img_news_dianzang, R.id.img_news_fenxiang,
			R.id.img_news_shoucang, R.id.bt_news_write_comment,
			R.id.img_news_fontsize,
			R.id.rl_title_bar, R.id.news_rl_comment,
			R.id.rl_write_comment_commit, R.id.tv_write_comment_cancle,
			R.id.ll_topic_news_layer, R.id.img_tts_play, R.id.ll_news_adv,
			R.id.tv_show_more_comment})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_title_bar:
				((ScrollView) refreshScrollView.getRefreshableView())
						.fullScroll(ScrollView.FOCUS_UP);
				break;

			case R.id.img_news_fontsize:
				openFontSizeSettings();
				break;
			case R.id.img_news_dianzang:
				togglePraise();
				break;

			case R.id.img_news_shoucang:
				toggleCollect();
				break;

			case R.id.img_news_fenxiang:
				if (ClickThrottle.isRepeatedClick())
					return;
				shareNews();
				break;

			case R.id.news_rl_comment:
			case R.id.tv_show_more_comment:// 查看更多评论
				CommentV2Activity.launch(this, newsId, false);
				break;

			case R.id.tv_write_comment_cancle:
				hideCommentInput();
				break;

			case R.id.rl_write_comment_commit: // 提交评论
				submitComment();
				break;

			case R.id.bt_news_write_comment:// 撰写评论
				isReplying = false;
				openCommentInput(null, isReplying);
				break;

			case R.id.ll_topic_news_layer:
				// 话题新闻列表
				openTopicNewsList();

				break;

			case R.id.img_tts_play:// tts button
				// When paused: the first play starts reading and later plays resume the
				// synthesizer. When playing: the button pauses.
				if (ttsPaused) {
					ttsPlayButton
							.setImageResource(R.drawable.news_detail_pause);
					if (isSpeechStarted == false) {
						startSpeaking();
						isSpeechStarted = true;
					} else {
						speechSynthesizer.resumeSpeaking();
					}
					ttsPaused = false;
				} else {
					ttsPlayButton.setImageResource(R.drawable.news_detail_play);
					speechSynthesizer.pauseSpeaking();
					ttsPaused = true;
				}
				break;

			case R.id.ll_news_adv: // ad
				onAdClick();
				break;
			default:
				break;
		}
	}

	/**
	 * Requires a login. The request carries the state before the tap, because the argument is read
	 * before the flip below. The icon changes at once, and any error flips it back; code 300 also
	 * sends the user to log in again.
	 */
	private void toggleCollect() {
		if (!AppUtil.isLoggedIn(this)) {
			ToastUtil.showToast(this, "请先登录后收藏");
			openLoginScreen();
			return;
		}

		newsApi.setCollect(newsId, isCollected, new Callback2<Void>() {

			@Override
			public void onError(int code, String msg) {
				switch (code) {
					case 300:
						openLoginScreen();
						ToastUtil.showToast(NewsVrDetailActivity.this, "账号异常,请重新登录");
						isCollected = !isCollected;
						updateCollectIcon();
						return;
					default:
						isCollected = !isCollected;
						updateCollectIcon();
						break;
				}
			}

			@Override
			public void onSuccess(Void result) {
			}
		});
		isCollected = !isCollected;
		updateCollectIcon();
	}

	/**
	 * Blocks overlapping requests and sends the state before the tap. The count and icon change at
	 * once: 5 and unpraised become 6 and praised. An error reverts them to 5, except code 100,
	 * which keeps the change. Success stores the new state locally.
	 */
	private void togglePraise() {
		if (praiseBusy) {
			ToastUtil.showToast(NewsVrDetailActivity.this, "请不要点击太快");
			return;
		}

		praiseBusy = true;

		newsApi.setPraise(newsId, isPraised, new Callback2<Void>() {

			@Override
			public void onError(int code, String msg) {
				praiseBusy = false;
				if (code == 100) {
					return;
				}
				if (code == 300) {
					openLoginScreen();
					ToastUtil.showToast(NewsVrDetailActivity.this, "该账号异常,请重新登录");
				}
				if (isPraised)
					praiseCount--;
				else
					praiseCount++;
				isPraised = !isPraised;
				refreshPraiseView();
			}

			@Override
			public void onSuccess(Void result) {
				praiseBusy = false;
				savePraise();
			}
		});

		if (isPraised)
			praiseCount--;
		else
			praiseCount++;
		isPraised = !isPraised;
		refreshPraiseView();
	}

	private void onAdClick() {
		if (adDetail != null) {
			String url = adDetail.getUrl();
			if (!TextUtils.isEmpty(adDetail.getAdid())) {
				ActionReporter.getInstance(this).report(adDetail.getAdid(), "新闻详情");
			}

			if (url.startsWith("http") || url.startsWith("www")) {

				if (url.startsWith("www")) {
					url = "http://" + url;
				}
				Intent intent = new Intent(this, CommonWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("title", "");
				bundle.putString("type", "ad");
				intent.putExtras(bundle);
				startActivity(intent);
			} else {

				if (url.startsWith("local")) {
					url = url.substring("local".length());
				}
				NewsDetailActivity.startNewsDetail(this, url);
			}
		}
	}

	private void shareNews() {
		if (shareHelper != null) {
			shareHelper.show();
		}
	}

	/**
	 * Empty string when no token is stored.
	 */
	private String getToken() {
		return prefs.getString("token", "");
	}


	private String readDeviceId() {
		return AppUtil.getDeviceId(this);
	}

	/**
	 * Empty string when no user is stored; praise rows are then keyed by that empty id.
	 */
	private String readUserId() {
		return prefs.getString("user_id", "");
	}

	/**
	 * Hides the keyboard for the focused view, if any, then swaps the input layer back for the
	 * bottom bar and clears the input.
	 */
	private void hideCommentInput() {
		try {
			View focusView = getCurrentFocus();
			if (null != focusView) {
				IBinder result = focusView.getWindowToken();
				inputMethodManager.hideSoftInputFromWindow(result, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		writeCommentLayer.setVisibility(View.GONE);
		bottomLayer.setVisibility(View.VISIBLE);
		commentInput.setText("");
		commentInput.clearFocus();
	}

	/**
	 * A missing praise row counts as not praised.
	 */
	private void loadPraiseState() {
		loadPraiseRecord();
		if (null != praiseRecord) {
			isPraised = praiseRecord.is_praise();
		} else {
			isPraised = false;
		}
	}

	private void refreshPraiseView() {
		if (isPraised) {
			praiseButton.setImageResource(R.drawable.dianzan_p);
		} else {
			praiseButton.setImageResource(R.drawable.dianzan_n);
		}
		praiseCountView.setText("" + praiseCount);
	}

	/**
	 * Reloads the row first, then inserts a new one or updates only its is_praise column with the
	 * current isPraised.
	 */
	private void savePraise() {
		loadPraiseRecord();
		if (null == praiseRecord) {
			praiseRecord = new Praise();
			praiseRecord.setNewsId(newsId);
			praiseRecord.setUserId(readUserId());
			praiseRecord.setIs_praise(isPraised);
			try {
				dbManager.save(praiseRecord);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			praiseRecord.setIs_praise(isPraised);
			try {
				dbManager.update(praiseRecord, "is_praise");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the ad image, title and layer only when an ad has been set.
	 */
	protected void showAd() {
		if (adDetail != null) {
			bitmapLoader.display(promotionImageView, adDetail.getImage());
			adDescriptionView.setText(adDetail.getTitle());
			advLayer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the list height to the sum of its measured rows plus the dividers between them, so it
	 * shows every row at once. For example, 3 rows of 120 px with a 2 px divider give 360 + 2 × 2
	 * = 364.
	 */
	public void adjustListHeight(ListView listView,
								 ArrayAdapter<?> defaultTellerAdapter) {
		if (listView != null) {
			int totalHeight = 0;
			for (int i = 0; i < defaultTellerAdapter.getCount(); i++) {
				View listItem = defaultTellerAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (defaultTellerAdapter
					.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Same measuring rule as the ArrayAdapter overload, for the comment adapter.
	 */
	public void adjustListHeight(ListView listView,
								 CommentListAdapter defaultTellerAdapter) {
		if (listView != null) {
			int totalHeight = 0;
			for (int i = 0; i < defaultTellerAdapter.getCount(); i++) {
				View listItem = defaultTellerAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (defaultTellerAdapter
					.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	/**
	 * A null ad keeps any earlier one. A non-null ad is shown and saved to the account database.
	 */
	protected void setAd(DetailADS ad) {
		if (ad != null) {
			adDetail = ad;
			showAd();
			try {
				dbManager.save(adDetail);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the share SDK can finish its own flows.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// 字体大小
		if (data != null) {
			// A result without fontSize falls back to the current zoom and changes nothing; only a
			// positive, different value is applied.
			int fontSize = data.getIntExtra("fontSize", textZoom);
			if (fontSize > 0 && textZoom != fontSize) {
				textZoom = fontSize;
				if (Build.VERSION.SDK_INT >= 14) {
					webView.getSettings().setTextZoom(textZoom);
				}
			}
		}
	}

	/**
	 * Back first leaves VR fullscreen, then steps back in web history, and only then finishes with
	 * the result.
	 */
	@Override
	public void onBackPressed() {
		if (vrPlayer.exitFullscreenIfNeeded()) {
		} else if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finishWithResult();
			super.onBackPressed();
		}
	}

	/**
	 * The player sees the new configuration before the framework handles it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		vrPlayer.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Injection comes before anything touches views, and the speech utility is created before the
	 * synthesizer. Prefs, database and newsId are ready before initViews, which reads them. The
	 * body load and detail request run last and in parallel.
	 */
	@TargetApi(14)
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_vr_detail);
		ViewUtils.inject(this);
		// 设置应用appid
		SpeechUtility.createUtility(NewsVrDetailActivity.this, "appid="
				+ "YOUR_IFLYTEK_APPID" + "," + SpeechConstant.FORCE_LOGIN + "=true");

		speechSynthesizer = SpeechSynthesizer.createSynthesizer(
				NewsVrDetailActivity.this, ttsInitListener);
		newsApi = new NewsApi(this);
		prefs = PreferenceStore.getInstance(this);
		loadingDialog = new LoadingDialog(this);
		httpClient = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
		bitmapLoader = new BitmapUtils(this);
		dbManager = DbUtilsProvider.getAccountDb(this);
		commentRepository = new CommentStore(this, dbManager);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		newsId = getIntent().getStringExtra("news_id");
		initViews();


		loadNewsBody();// 加载新闻正文
		requestNewsDetail();

	}

	/**
	 * Releases the player, then tears down the web view: stop loading, remove cookies, clear the
	 * cache, detach it from its parent, destroy it and drop the field. Speech is stopped before
	 * the synthesizer is destroyed.
	 */
	@Override
	protected void onDestroy() {
		vrPlayer.release();
		if (webView != null) {
			webView.stopLoading();
			CookieManager.getInstance().removeAllCookie();
			CookieManager.getInstance().removeSessionCookie();
			webView.clearCache(false);
			webView.destroyDrawingCache();
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		speechSynthesizer.stopSpeaking();
		speechSynthesizer.destroy();
		super.onDestroy();
	}


	/**
	 * The web view and the player pause together here and resume together in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		webView.doPause();
		vrPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.doResume();
		vrPlayer.resume();
	}

}
