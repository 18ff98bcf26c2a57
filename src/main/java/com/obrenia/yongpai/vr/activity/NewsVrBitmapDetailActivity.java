/*
 * Shows one news item that has a panoramic image player, an HTML body in a web view, and native
 * blocks underneath for topic news, votes, hot comments and an ad. onCreate wires the views and
 * helpers, then loads the body URL into the web view and requests the detail JSON. The success
 * callback of that request binds the title, counters, praise and collect state, topic list, votes,
 * comments and ad. Pull-to-refresh repeats only the detail request. Praise and collect flip the UI
 * first and roll it back on errors, and text-to-speech reads the play body in chunks chained
 * through the synthesizer's completion callback.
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
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.obrenia.yongpai.AppApplication;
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
import com.obrenia.yongpai.vr.lib.VrBitmapPlayer;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.FontSizeActivity;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.VoteBean;
import com.obrenia.yongpai.zhukun.Model.DetailADS;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.obrenia.yongpai.zhukun.adapter.CommentListAdapter;
import com.obrenia.yongpai.zhukun.adapter.NewsAdapter;
import com.obrenia.yongpai.zhukun.util.ClickThrottle;
import com.obrenia.yongpai.zhukun.share.ShareDialog;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.obrenia.yongpai.zhukun.callback.NewsApi;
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
 * The click annotation on onClick and the View.OnClickListener interface both route taps into the
 * same switch. Views are injected by ViewUtils in onCreate, so none of the injected fields can be
 * used before that call.
 */
public class NewsVrBitmapDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Passed to setResult in finishWithResult together with the news id, so the caller can tell
     * which item was closed.
     */
    public static int resultCode = 120601;
    @ViewInject(R.id.ad_shuoming_tv)
    private TextView adDescriptionView;
    private LoadingDialog loadingDialog = null;
    /**
     * Built in loadNewsBody from the news id, with an extra query flag when images should be
     * suppressed.
     */
    private String newsBodyUrl = null;

    private BitmapUtils imageLoader;
    private HttpUtils httpUtils;

    private InputMethodManager inputMethodManager;
    private boolean hasLoaded = false;

    private NewsAdapter topicAdapter;
    @ViewInject(R.id.news_tv_comment_count)
    private TextView commentCountView;

    private List<News> topicNewsList;

    private NewsApi newsApi;
    @ViewInject(R.id.tv_dianzang_count)
    private TextView praiseCountView;
    @ViewInject(R.id.img_news_fontsize)
    private ImageView fontSizeButton;
    @ViewInject(R.id.img_news_dianzang)
    private ImageView praiseButton;
    @ViewInject(R.id.img_news_shoucang)
    private ImageView collectButton;
    @ViewInject(R.id.img_newsdetail_tuiguang)
    private ImageView promoImageView;
    private DetailADS adInfo;
    private List<DetailADS> adList = new ArrayList<>();
    private DbUtils dbUtils;
    private ShareDialog shareHelper;
    private PreferenceStore prefs;
    // tts
    private SpeechSynthesizer speechSynthesizer;
    /**
     * Text still waiting to be spoken. speakNextChunk consumes it from the front, and an empty
     * value means nothing is left to queue.
     */
    private String ttsText;
    /**
     * Full play body from the detail response. startSpeaking copies it back into ttsText, so a
     * restart begins at the first character again.
     */
    private String ttsFullText;
    // 引擎类型
    private String ttsEngineType = "cloud";
    /**
     * Longest piece handed to one startSpeaking call; longer texts are split into pieces of this
     * size.
     */
    public static int TTS_CHUNK_SIZE = 4096;
    /**
     * Set to length / TTS_CHUNK_SIZE + 1 when chunking starts and decremented per piece; it only
     * appears in the chunk log line, because the loop itself stops when ttsText is empty.
     */
    private int ttsChunksLeft;
    private int ttsSegmentLength = 0;

    @ViewInject(R.id.ll_comment_item_bq)
    private LinearLayout commentEmojiLayout;

    @ViewInject(R.id.tv_comment_title)
    private TextView commentHintTitle;
    /**
     * Row index of the comment last tapped for a reply.
     */
    private int replyPosition = 0;
    /**
     * Id of the comment being answered; submitComment sends it as commentsId only while
     * isReplyMode is true.
     */
    private int replyParentId;
    /**
     * Injected from the same view id as commentInputText, so both fields reach one EditText: the
     * text watcher and show/hide code use this name, submitComment reads the other.
     */
    @ViewInject(R.id.et_write_comment_content)
    private EditText commentEditText;
    @ViewInject(R.id.et_write_comment_content)
    private EditText commentInputText;
    @ViewInject(R.id.lv_topic_news)
    private ListView topicNewsListView;

    @ViewInject(R.id.news_rl_comment)
    private RelativeLayout newsCommentLayout;
    @ViewInject(R.id.rl_bottom_layer)
    private LinearLayout bottomBarLayout;

    @ViewInject(R.id.ll_write_comment)
    private LinearLayout writeCommentLayout;

    @ViewInject(R.id.rl_write_comment_commit)
    private RelativeLayout commentSubmitLayout;
    @ViewInject(R.id.tv_write_comment_commit)
    private TextView commentSubmitText;

    /**
     * Chooses the reply endpoint in submitComment; a comment-row tap sets it true, the
     * write-comment button sets it false.
     */
    private boolean isReplyMode;
    @ViewInject(R.id.ll_news_detial_bottom_layer)
    private LinearLayout detailBottomLayer;
    @ViewInject(R.id.ll_news_adv)
    private LinearLayout adLayout;
    @ViewInject(R.id.ll_topic_news_layer)
    private LinearLayout topicNewsLayer;
    @ViewInject(R.id.rl_topic_news_more)
    private RelativeLayout topicNewsMoreLayout;
    @ViewInject(R.id.iv_topic_news)
    private ImageView topicNewsImage;
    @ViewInject(R.id.ll_hot_comment)
    private NoScrollListView hotCommentListView;
    private String newsId;
    private String newsTitle;
    private String newsSubtitle;
    private String videoImageUrl;
    private String videoForwardUrl;
    private String videoUrl;
    /**
     * Web text zoom in percent, read from the "fontSize" preference with 100 as default and
     * replaced by results from the font size screen.
     */
    private int textZoom = 100;
    private int praiseCount = 0;
    private int commentCount = 0;

    /**
     * Set while a praise request is outstanding; togglePraise rejects further taps until either
     * callback clears it.
     */
    private boolean collectInFlight = false;
    private boolean isCollected = false;
    private boolean isPraised = false;

    @ViewInject(R.id.img_tts_play)
    private ImageView ttsPlayButton;

    /**
     * Copied from the detail's isPlay; 1 shows the speech button and captures the play body.
     */
    private int isPlayFlag = 0;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.ll_comment)
    private LinearLayout commentListLayout;

    @ViewInject(R.id.tv_webview_error)
    TextView webErrorText;
    @ViewInject(R.id.rl_error_layer)
    RelativeLayout errorLayer;

    protected CommentStore commentDao;
    private List<ParentComment> parentComments = new ArrayList<>();
    private CommentListAdapter commentAdapter;

    @ViewInject(R.id.new_vote_layer)
    LinearLayout newVoteLayout;

    /**
     * Detail's isVote value; 1 makes requestNewsDetail render the vote boxes.
     */
    private int voteState = 0;

    private int placeholderIndex = 0;

    @ViewInject(R.id.sv_web_content)
    PullToRefreshScrollView newsScrollView;

    @ViewInject(R.id.ll_title_bar_area)
    private LinearLayout titleBarLayout;
    @ViewInject(R.id.vr_player)
    private VrBitmapPlayer vrPlayer;
    private CommonWebView webView;

    private WebSettings webSettings;

    private FrameLayout fullscreenVideoContainer;
    private LinearLayout webParentLayout;

    /**
     * Cached local praise row for the current user id and news id, refreshed by loadPraiseRecord.
     */
    private Praise praiseRecord;

    private boolean loadImagesWithoutWifi = false;

    /**
     * Parsed from the detail, 0 when absent; stamped on each topic item and passed to the topic
     * list screen.
     */
    private int topicId;
    private NewsDetailJson newsDetail;
    private int commentPageSize = 2;

    /**
     * The row is looked up again first, so an existing row for this user and news gets updated
     * instead of a second row being inserted. Only the is_praise column is written on update, and
     * database errors are printed and swallowed, leaving the local flag out of step with the
     * server until the next successful save.
     */
    private void saveOrUpdatePraise() {
        loadPraiseRecord();

        if (praiseRecord == null) {
            praiseRecord = new Praise();
            praiseRecord.setNewsId(newsId);
            praiseRecord.setUserId(readUserId());
            praiseRecord.setIs_praise(isPraised);
            try {
                dbUtils.save(praiseRecord);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            praiseRecord.setIs_praise(isPraised);
            try {
                dbUtils.update(praiseRecord, "is_praise");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateCollectIcon() {
        if (isCollected) {
            collectButton.setImageResource(R.drawable.shoucang_p);
        } else {
            collectButton.setImageResource(R.drawable.shoucang_n);
        }
    }

    /**
     * Queries the first Praise row matching both user id and news id. Callers treat a null result
     * as "not praised". If the query throws, praiseRecord keeps whatever value it held before.
     */
    private void loadPraiseRecord() {
        try {
            praiseRecord = dbUtils.findFirst(Selector.from(Praise.class).where("userId", "=", readUserId()).where("newsId", "=", newsId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a new comment or a reply. Input is trimmed, so whitespace-only text stops here even
     * though the text watcher enabled the button. The sign is computed over the map as it stands
     * when AppUtil.signTestParams runs, so content, added afterwards, is sent but not part of the
     * signed set.
     */
    private void submitComment() {
        final String commentContent = commentInputText.getText().toString().trim();
        if (commentContent.length() < 1) {
            ToastUtil.showToast(this, "您还未填写评论");
            return;
        }
        String userId = readUserId();
        String deviceId = readDeviceId();
        Map<String, Object> params = new HashMap<>();
        params.put("newsId", newsId);
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("token", getToken());
        String url = "https://api.newsapp.example/news/api/portal/add_comments";
        // Reply mode swaps the endpoint and adds the parent comment id from replyParentId.
        if (isReplyMode) {
            url = "https://api.newsapp.example/news/api/portal/to_comments";
            params.put("commentsId", replyParentId);
        }
        // Uses the stored server time when present, otherwise the device clock in milliseconds as
        // a decimal string.
        params.put("globalDateitem", prefs.getString("server_time", System.currentTimeMillis() + ""));
        String sign = AppUtil.signTestParams(params);
        params.put("sign", sign);

        params.put("content", commentContent);

        // The dialog is dismissed in both callbacks inside try blocks, so a dismiss failure after
        // the window is gone does not stop the toast.
        loadingDialog.setMessage("正在提交");
        loadingDialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String info) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.showToast(NewsVrBitmapDetailActivity.this, "评论失败，请再次尝试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ResponseCommentComit response = new Gson().fromJson(responseInfo.result, ResponseCommentComit.class);
                    // ret is parsed as an int; a missing or non-numeric value, or an unparsable
                    // body, lands in the outer catch and shows the generic failure toast.
                    switch (Integer.parseInt(response.getRet())) {
                        case 0://提交评论成功
                            // The comment is cached locally with the server's id and the user's
                            // stored profile, so mergeCachedComments and findNewsComments can show
                            // it before the server lists it.
                            Comment comment = new Comment();
                            comment.setLocalTime(System.currentTimeMillis());
                            comment.setNewsid(newsId);
                            comment.setId(response.getId() + "");
                            comment.setIcon(prefs.getString("user_image_url", ""));
                            comment.setNickname(prefs.getString("user_nickname", ""));
                            comment.setComment(commentContent);
                            comment.setType(prefs.getString("user_login_type", "local"));

                            try {
                                commentDao.saveComment(comment);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                            // A positive showAddScore is appended to the success toast; for
                            // example 5 gives a "+5" points message.
                            if (response.getShowAddScore() > 0) {
                                ToastUtil.showToast(NewsVrBitmapDetailActivity.this, "评论成功 +" + String.valueOf(response
                                        .getShowAddScore()) + "积分");
                            } else {
                                ToastUtil.showToast(NewsVrBitmapDetailActivity.this, "评论成功");
                            }

                            // The editor is closed before the full comment screen opens, which
                            // restores the bottom bar for when the user comes back.
                            hideCommentInput();
                            CommentV2Activity.launch(NewsVrBitmapDetailActivity.this, newsId, false);
                            break;
                        // 300 and 101 both send the user to login and show the account-error
                        // toast.
                        case 300:
                        case 101:
                            gotoLogin();
                            ToastUtil.showToast(getApplication(), "账号异常,请重新登录");
                            break;
                        // These codes display the server's own message.
                        case 102:
                        case 200:
                        case 201:
                        case 800:
                            ToastUtil.showToast(NewsVrBitmapDetailActivity.this, response
                                    .getMsg());
                            break;
                        // 10086 also shows the server message, but through UiHelper instead of
                        // ToastUtil.
                        case 10086:
                            UiHelper.showToast(NewsVrBitmapDetailActivity.this, response.getMsg());
                            break;
                        default:
                            ToastUtil.showToast(NewsVrBitmapDetailActivity.this, "评论失败");
                            break;
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(NewsVrBitmapDetailActivity.this, "评论失败");
                }
            }
        });
    }

    /**
     * Request code 1213. onActivityResult does not check request codes, it only looks for a
     * fontSize extra, so a login result without that extra leaves the zoom alone.
     */
    private void gotoLogin() {
        Intent intent = new Intent(this, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        startActivityForResult(intent, 1213);
    }

    /**
     * Called by the web view when its fullscreen video changes orientation. Portrait shows the
     * title bar and clears fullscreen and no-limits layout; landscape does the reverse. Any other
     * value skips both branches and is only passed to setRequestedOrientation.
     */
    private void setOrientationMode(int config) {
        if (config == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            titleBarLayout.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (config == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            titleBarLayout.setVisibility(View.GONE);
        }
        setRequestedOrientation(config);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context. from_topic_list
     * is read in bindNewsDetail to keep the topic block hidden.
     */
    public static void open(Context context, String newsId, boolean invokeFromTopicList) {
        Intent intent = new Intent(context, NewsVrBitmapDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("news_id", newsId);
        intent.putExtra("from_topic_list", invokeFromTopicList);
        context.startActivity(intent);
    }

    /**
     * Each TopicNews becomes a News carrying only id, title, tb1 and the current topicId. The list
     * height is fixed by measuring every row, which lets it sit inside the scroll view at full
     * length. With null data no adapter is set and newsDetail becomes null.
     */
    private void showTopicNews(NewsDetailJson data) {
        newsDetail = data;
        topicNewsList = new ArrayList<>();
        if (data != null) {
            if (data.getZt() != null && data.getZt().size() > 0) {
                for (TopicNews news : data.getZt()) {
                    News containerNews = new News();
                    containerNews.setNewsid(news.getNewsid());
                    containerNews.setTitle(news.getTitle());
                    containerNews.setTb1(news.getTb1());
                    containerNews.setTopicid(topicId);
                    topicNewsList.add(containerNews);
                }
            }
            topicAdapter = new NewsAdapter(this, R.layout.topic_news_item, topicNewsList);
            topicNewsListView.setAdapter(topicAdapter);
            adjustListViewHeight(topicNewsListView, topicAdapter);
            // The "more" row appears only with three or more items; for example two topic items
            // hide it.
            if (topicNewsList.size() < 3) {
                topicNewsMoreLayout.setVisibility(View.GONE);
            } else {
                topicNewsMoreLayout.setVisibility(View.VISIBLE);
            }
            // Any row tap opens the whole topic list rather than the tapped article.
            topicNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    openTopicList();
                }
            });
            // The banner is sized to 30% of screen width; for example 1080 px wide gives a 324 px
            // fixed height.
            long screenwidth = AppUtil.getScreenWidth(this);
            topicNewsImage.setMaxHeight((int) (screenwidth * 0.3));
            topicNewsImage.setMinimumHeight((int) (screenwidth * 0.3));
            // Without a topic image the entire topic layer is hidden, list included.
            if (data.getZtImg() != null && !TextUtils.isEmpty(data.getZtImg())) {
                imageLoader.display(topicNewsImage, data.getZtImg());
            } else {
                topicNewsLayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Not logged in goes to login instead of opening the editor. Otherwise the keyboard is toggled
     * and the bottom bar is swapped for the editor. A reply sets the heading to the parent's
     * nickname and stores its id; a new comment leaves replyParentId untouched, which is harmless
     * because isReplyMode is false.
     */
    private void showCommentInput(ParentComment parentComment, boolean isReplay) {
        if (!AppUtil.isLoggedIn(this)) {
            gotoLogin();
        } else {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            bottomBarLayout.setVisibility(View.GONE);
            writeCommentLayout.setVisibility(View.VISIBLE);
            if (isReplay) {
                commentHintTitle.setText("回复" + parentComment.getNickname());
                replyParentId = parentComment.getId();
            } else {
                commentHintTitle.setText("写评论");
            }
            commentEditText.requestFocus();
            commentEditText.setText("");
            // The submit button starts disabled, and the text watcher enables it once text is
            // typed.
            disableCommitButton();
        }
    }

    /**
     * Posts the toast to the UI thread, so it can be called from the speech callbacks whatever
     * thread they arrive on.
     */
    private void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(NewsVrBitmapDetailActivity.this, toast);
            }
        });
    }

    /**
     * Any non-zero init code is shown to the user; the synthesizer object is kept either way.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("TtsDemo", "InitListener init() code = " + code);
            if (code != 0) {
                showToast("初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * Only onCompleted drives playback; the other callbacks are empty or just log progress.
     */
    private SynthesizerListener synthListener = new SynthesizerListener() {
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
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            LogUtils.e(percent + "");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        // Chains the chunks: with no error and text remaining, the next piece is queued. Example
        // with 10000 characters: 4096 are spoken by startSpeaking, then 4096 and 1808 follow from
        // here, and after the third completion the text is empty, so the button resets. On an
        // error the message is shown and the button stays in its playing state.
        @Override
        public void onCompleted(SpeechError error) {
            if (error == null) {
                if (TextUtils.isEmpty(ttsText)) {
                    resetTtsButton();
                } else if (ttsText.length() > 0) {
                    speakNextChunk();
                } else {
                    resetTtsButton();
                }
            } else {
                if (error != null) {
                    showToast(error.getPlainDescription(true));
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * The server list is merged with locally cached comments for this news. The shared
     * parentComments list is refilled in place, because the adapter holds that same list, and the
     * list view is then resized to its new content. An empty or null list hides the comment
     * section.
     */
    private void showHotComments(List<ParentComment> data) {
        if (data != null && data.size() > 0) {

            commentListLayout.setVisibility(View.VISIBLE);

            List<ParentComment> mergedComments = commentDao.mergeCachedComments(data, newsId);
            parentComments.clear();
            parentComments.addAll(mergedComments);
            commentAdapter.notifyDataSetChanged();
            adjustListViewHeightForAdapter(hotCommentListView, commentAdapter);
        } else {
            commentListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only a successful load records the time that the pull label later shows as relative time;
     * the spinner is stopped in both cases.
     */
    private void finishRefresh(boolean isSuccess) {
        if (isSuccess) {
            prefs.put("news_detail_lastmodify", Long.valueOf(System.currentTimeMillis()));
        }
        if (newsScrollView != null) {
            newsScrollView.onRefreshComplete();
        }
    }

    /**
     * Parameters are applied before the empty check, so an empty body does nothing beyond
     * configuring the engine. Text of exactly 4096 characters goes in one call; 4097 starts
     * chunking with ttsChunksLeft = 2, as pieces of 4096 and 1.
     */
    private void startSpeaking() {
        this.ttsText = this.ttsFullText;
        setupTtsParams();
        if (this.ttsText == null || this.ttsText.equals("")) {
            return;
        }
        if (this.ttsText.length() <= TTS_CHUNK_SIZE) {
            int code = speechSynthesizer.startSpeaking(this.ttsText, synthListener);
            if (code != 0) {
                showToast("语音合成失败,错误码: " + code);
            }
            // the whole text has been handed over, nothing is left for the next chunk
            this.ttsText = "";
        } else {
            this.ttsChunksLeft = this.ttsText.length() / TTS_CHUNK_SIZE + 1;
            speakNextChunk();
        }
    }

    /**
     * Fields are assigned before updateCollectIcon, updatePraiseView, initShareHelper and
     * updateVideo run, because those read them. isPraised is not set here; requestNewsDetail loads
     * it from the database just before this call. A non-numeric topicid throws
     * NumberFormatException out of the success callback.
     */
    private void bindNewsDetail(NewsDetailJson newsDetail) {
        topicId = newsDetail.getTopicid() == null ? 0 : Integer.valueOf(newsDetail.getTopicid());
        // The topic block shows only for topic news that was not opened from the topic list.
        if (newsDetail.getIsTopic() == 1 &&
                !getIntent().getBooleanExtra("from_topic_list", false)) {
            topicNewsLayer.setVisibility(View.VISIBLE);
            webView.requestDisallowInterceptTouchEvent(true);
            showTopicNews(newsDetail);
        }
        praiseCount = newsDetail.getPraiseNumber();
        commentCount = newsDetail.getCommentsNumber();
        isCollected = newsDetail.getIsCollection() == 1;
        newsTitle = newsDetail.getTitle();
        newsSubtitle = newsDetail.getSubtitle();
        videoImageUrl = newsDetail.getVideo_image();
        videoUrl = newsDetail.getVideo_url();
        videoForwardUrl = newsDetail.getVideo_news_forward_url();
        titleView.setText(newsTitle);

        updateCollectIcon();
        updatePraiseView();
        initShareHelper();
        updateVideo();

        isPlayFlag = newsDetail.getIsPlay();

        // The play body is captured only when isPlay is 1, so with any other value ttsText and
        // ttsFullText keep their earlier contents.
        if (isPlayFlag == 1) {
            ttsPlayButton.setVisibility(View.VISIBLE);
            ttsText = newsDetail.getPlayBody();
            ttsFullText = ttsText;
        } else {
            ttsPlayButton.setVisibility(View.GONE);
        }

        // The praise count is written again here after updatePraiseView already wrote it, with the
        // same value.
        praiseCountView.setText(praiseCount + "");
        commentCountView.setText(commentCount + "");
    }

    /**
     * Speaks up to TTS_CHUNK_SIZE characters from the front and removes them, whether or not
     * startSpeaking reported an error. The next piece is started from onCompleted, not by looping
     * here. Empty text does nothing.
     */
    private void speakNextChunk() {
        if (this.ttsText.length() > 0) {
            if (this.ttsText.length() > TTS_CHUNK_SIZE) {
                this.ttsSegmentLength = TTS_CHUNK_SIZE;
            } else {
                this.ttsSegmentLength = this.ttsText.length();
            }
            LogUtils.w(this.ttsChunksLeft + ":" + this.ttsText.substring(0, this.ttsSegmentLength));
            int code = speechSynthesizer.startSpeaking(this.ttsText.substring(0, this.ttsSegmentLength), synthListener);
            if (code != 0) {
                showToast("语音合成失败,错误码: " + code);
            }
            this.ttsText = this.ttsText.substring(this.ttsSegmentLength);
            this.ttsChunksLeft--;
        }
    }

    /**
     * newsDetail is only set in showTopicNews, so before the topic block has been bound this does
     * nothing.
     */
    private void openTopicList() {
        if (newsDetail != null) {
            TopicNewsListActivity.start(this, newsId, topicId, newsDetail.getZtImg());
        }
    }

    /**
     * Configures pull-to-refresh, the web view, the comment text watcher and the hot comment
     * adapter. It reads prefs and newsId, so onCreate has to set both before calling it.
     */
    private void initViews() {
        com.handmark.pulltorefresh.library.ILoadingLayout pll = (com.handmark.pulltorefresh.library.ILoadingLayout) newsScrollView.getLoadingLayoutProxy();
        pll.setLastUpdatedLabel("");
        newsScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Refreshing reloads only the detail JSON; the web body is not reloaded.
                newsScrollView.setRefreshing();
                requestNewsDetail();
            }
        });

        newsScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
                    // Default 0 is used when no refresh has succeeded yet.
                    long lastModify = prefs.getLong("news_detail_lastmodify", 0L);
                    newsScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils
                            .formatRelativeTime(lastModify) + "刷新");
                }
            }
        });

        fullscreenVideoContainer = (FrameLayout) this.findViewById(R.id.fullscreen_video);
        webParentLayout = (LinearLayout) this.findViewById(R.id.ll_parent_webview);
        webView = (CommonWebView) findViewById(R.id.webview_news);
        // The web view starts hidden in the layout and is shown on the first finished page. The
        // bottom layer appears one second later.
        webView.iniWebView(new CommonWebViewListener() {
            @Override
            public void onProgressChanged(int newProgress) {
            }

            @Override
            public void onPageFinished() {
                webView.setVisibility(View.VISIBLE);
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        detailBottomLayer.setVisibility(View.VISIBLE);
                    }
                }, 1000);

                webView.canGoBack();
            }

            @Override
            public void onPageError() {
                if (!AppUtil.isNetworkAvailable(NewsVrBitmapDetailActivity.this)) {
                    webErrorText.setText("网络不给力，请检查您的网络设置");
                }

                newsScrollView.setVisibility(View.GONE);
                errorLayer.setVisibility(View.VISIBLE);
                newsCommentLayout.setVisibility(View.INVISIBLE);

                fontSizeButton.setVisibility(View.INVISIBLE);
                bottomBarLayout.setVisibility(View.GONE);
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void shouldOverrideUrlLoading(String url) {
            }

            @Override
            public void setScreenOrientation(int config) {
                setOrientationMode(config);
            }
        });

        webView.setFullScreenvideo(fullscreenVideoContainer);
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);

        // The API level check guards setTextZoom, which exists from level 14.
        textZoom = prefs.getInt("fontSize", 100);
        if (Build.VERSION.SDK_INT >= 14) {
            webSettings.setTextZoom(textZoom);
        }

        // The check uses raw length, so spaces alone enable submit; submitComment then rejects
        // them after trimming.
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    enableCommitButton();
                } else {
                    disableCommitButton();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The adapter shares the parentComments list, so refilling it and calling
        // notifyDataSetChanged updates the rows. newsId is already set because onCreate reads it
        // before initViews.
        commentAdapter = new CommentListAdapter(this, R.layout.newcomment_item, parentComments, newsId, false);
        hotCommentListView.setAdapter(commentAdapter);
        hotCommentListView.setDivider(null);
        // groupPosition is ignored; the reply target is parentComments at the tapped position.
        commentAdapter.setListener(new CommentListAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(int groupPosition, int position) {
                replyPosition = position;
                isReplyMode = true;
                showCommentInput(parentComments.get(position), isReplyMode);
            }
        });

    }

    /**
     * Back first leaves the player's fullscreen, then walks web history, and only then finishes
     * with the result for the caller.
     */
    @Override
    public void onBackPressed() {
        if (vrPlayer.exitFullscreenIfNeeded()) {
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishWithResult();
            super.onBackPressed();
        }
    }

    @Override
    @OnClick(value = {R.id.rl_title_bar, R.id.bt_news_write_comment,
            R.id.tv_show_more_comment, R.id.img_news_shoucang, R.id.img_news_fenxiang, R.id
            .img_news_fontsize, R.id
            .img_news_dianzang, R.id.news_rl_comment, R.id.tv_write_comment_cancle, R.id
            .rl_write_comment_commit, R.id.img_tts_play, R.id.ll_topic_news_layer, R.id
            .ll_news_adv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_news_dianzang:
                togglePraise();
                break;
            case R.id.tv_write_comment_cancle:
                hideCommentInput();
                break;
            case R.id.rl_write_comment_commit:
                submitComment();
                break;

            case R.id.tv_show_more_comment:
            case R.id.news_rl_comment:
                CommentV2Activity.launch(NewsVrBitmapDetailActivity.this, newsId, false);
                break;
            // Tapping the title bar scrolls the content back to the top.
            case R.id.rl_title_bar:
                ((ScrollView) newsScrollView.getRefreshableView()).fullScroll(View
                        .FOCUS_UP);
                break;
            case R.id.img_news_fontsize:
                openFontSizeSetting();
                break;
            case R.id.bt_news_write_comment:
                isReplyMode = false;
                showCommentInput(null, isReplyMode);
                break;
            case R.id.img_news_fenxiang:
                // ClickThrottle drops rapid repeat taps, so the share dialog opens only once per
                // burst.
                if (!ClickThrottle.isRepeatedClick()) {
                    shareNews();
                }
                break;
            case R.id.img_news_shoucang:
                toggleCollect();
                break;
            case R.id.ll_topic_news_layer:
                openTopicList();
                break;
            case R.id.img_tts_play:
                // Playback states: ttsPaused true with ttsStarted false means never started, so
                // the tap begins from the full text. Later taps pause and resume. resetTtsButton
                // returns to the never-started state when playback finishes.
                if (ttsPaused) {
                    ttsPlayButton.setImageResource(R.drawable.news_detail_pause);

                    if (!ttsStarted) {
                        startSpeaking();
                        ttsStarted = true;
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
            case R.id.ll_news_adv:
                onAdClick();
                break;
        }
    }

    private void openFontSizeSetting() {
        Intent intent = new Intent(NewsVrBitmapDetailActivity.this, FontSizeActivity.class);
        startActivityForResult(intent, 1202);
    }

    /**
     * The news id and the static result code go back to the caller, and the web view is paused
     * before finish.
     */
    private void finishWithResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("newsId", newsId);
        setResult(resultCode, returnIntent);
        webView.doPause();
        finish();
    }

    /**
     * Disabling the layout blocks its click; the grey text colour only signals that.
     */
    private void disableCommitButton() {
        commentSubmitText.setTextColor(Color.parseColor("#AAAAAA"));
        commentSubmitText.postInvalidate();
        commentSubmitLayout.setEnabled(false);
    }

    private void enableCommitButton() {
        commentSubmitText.setTextColor(Color.parseColor("#333333"));
        commentSubmitText.postInvalidate();
        commentSubmitLayout.setEnabled(true);
    }

    /**
     * Start as "paused" and "not started", so the first tap on the speech button starts playback.
     */
    private boolean ttsPaused = true;
    private boolean ttsStarted = false;

    /**
     * The request carries the state from before the tap, then the icon flips at once without
     * waiting for the server. Any error flips it back; code 300 also sends the user to login.
     * Unlike praise, there is no in-flight guard, so rapid taps issue several requests.
     */
    private void toggleCollect() {
        if (!AppUtil.isLoggedIn(this)) {
            ToastUtil.showToast(this, "请先登录后收藏");
            gotoLogin();
        } else {
            newsApi.setCollect(newsId, isCollected, new Callback2<Void>() {
                @Override
                public void onError(int code, String message) {
                    switch (code) {
                        case 300:
                            gotoLogin();
                            ToastUtil.showToast(NewsVrBitmapDetailActivity.this, "账号异常,请重新登录");
                            isCollected = !isCollected;
                            updateCollectIcon();
                            break;
                        default:
                            isCollected = !isCollected;
                            updateCollectIcon();
                            break;
                    }
                }

                @Override
                public void onSuccess(Void data) {

                }
            });
            isCollected = !isCollected;
            updateCollectIcon();
        }
    }

    /**
     * The request carries the pre-tap state, then count and icon flip at once. Example: 5, not
     * praised; a tap shows 6 praised. An error other than 100 restores 5. On success the new state
     * is stored locally, which is where loadPraiseState reads it from later.
     */
    private void togglePraise() {
        if (collectInFlight) {
            ToastUtil.showToast(this, "请不要点击太快");
            return;
        }

        collectInFlight = true;
        newsApi.setPraise(newsId, isPraised, new Callback2<Void>() {
            @Override
            public void onError(int code, String message) {
                collectInFlight = false;
                switch (code) {
                    // Code 100 keeps the optimistic state on screen.
                    case 100:
                        break;
                    // No break here, so after the login prompt the code falls into the default
                    // rollback.
                    case 300:
                        gotoLogin();
                        ToastUtil.showToast(NewsVrBitmapDetailActivity.this, "该账号异常,请重新登录");
                    default:
                        if (isPraised) {
                            praiseCount--;
                        } else {
                            praiseCount++;
                        }
                        isPraised = !isPraised;
                        updatePraiseView();
                        break;
                }
            }

            @Override
            public void onSuccess(Void data) {
                collectInFlight = false;
                saveOrUpdatePraise();
            }
        });

        if (isPraised) {
            praiseCount--;
        } else {
            praiseCount++;
        }
        isPraised = !isPraised;
        updatePraiseView();
    }

    private void onAdClick() {
        if (adInfo == null) {
            return;
        }
        String url = adInfo.getUrl();
        if (!TextUtils.isEmpty(adInfo.getAdid())) {
            ActionReporter.getInstance(this).report(adInfo.getAdid(), "新闻详情");
        }
        if (url.startsWith("http") || url.startsWith("www")) {
            if (url.startsWith("www")) {
                url = "http://" + url;
            }
            Intent intent = new Intent(NewsVrBitmapDetailActivity.this, CommonWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", "");
            bundle.putString("type", "ad");
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            if (url.startsWith("local")) {
                url = url.substring(5);
            }
            NewsDetailActivity.startNewsDetail(this, url);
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
     * Empty string when no user is stored, so praise lookups then match rows saved with an empty
     * user id.
     */
    private String readUserId() {
        return prefs.getString("user_id", "");
    }

    /**
     * Keyboard hiding failures are printed and ignored, so the editor still closes. Clearing the
     * text makes the watcher disable the submit button again.
     */
    private void hideCommentInput() {
        try {
            View view = getCurrentFocus();
            if (view != null) {
                IBinder ibinder = view.getWindowToken();
                inputMethodManager.hideSoftInputFromWindow(ibinder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeCommentLayout.setVisibility(View.GONE);
        bottomBarLayout.setVisibility(View.VISIBLE);
        commentEditText.setText("");
        commentEditText.clearFocus();
    }

    private void initShareHelper() {
        // The subtitle is used as the share summary, or the title when the subtitle is empty. The
        // dialog is rebuilt on every detail bind, so a refresh picks up new values.
        String shareSummary = TextUtils.isEmpty(newsSubtitle) ? newsTitle : newsSubtitle;
        shareHelper = new ShareDialog(this, newsId, videoForwardUrl, newsTitle, shareSummary, videoImageUrl);

    }

    /**
     * Praise state comes only from the local database row, not from the detail response; no row
     * means not praised.
     */
    private void loadPraiseState() {
        loadPraiseRecord();
        if (praiseRecord != null) {
            isPraised = praiseRecord.is_praise();
        } else {
            isPraised = false;
        }
    }

    private void updatePraiseView() {
        if (isPraised) {
            praiseButton.setImageResource(R.drawable.dianzan_p);
        } else {
            praiseButton.setImageResource(R.drawable.dianzan_n);
        }
        praiseCountView.setText("" + praiseCount);
    }

    /**
     * Visibility depends on the video image URL, while the player is given the separate video URL.
     */
    private void updateVideo() {
        if (TextUtils.isEmpty(videoImageUrl)) {
            vrPlayer.setVisibility(View.GONE);
        } else {
            vrPlayer.setVisibility(View.VISIBLE);
            vrPlayer.setCurretnUri(videoUrl);
        }
    }

    /**
     * Does nothing without an ad; otherwise loads its image and title and reveals the ad block.
     */
    protected void bindAdView() {
        if (adInfo != null) {
            imageLoader.display(promoImageView, adInfo.getImage());
            adDescriptionView.setText(adInfo.getTitle());
            adLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Measures every row unconstrained and sums the heights plus the dividers between rows, so the
     * list shows fully inside the outer scroll view. Example: three rows of 100 px with 2 px
     * dividers give 300 + 2 × 2 = 304.
     */
    public void adjustListViewHeight(ListView gridView, ArrayAdapter adapter) {
        if (gridView == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + (gridView.getDividerHeight() * (adapter.getCount() - 1));
        gridView.setLayoutParams(params);
    }

    /**
     * Same measuring as adjustListViewHeight, for the comment adapter type.
     */
    public void adjustListViewHeightForAdapter(ListView gridView, CommentListAdapter adapter) {
        if (gridView == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + (gridView.getDividerHeight() * (adapter.getCount() - 1));
        gridView.setLayoutParams(params);
    }

    /**
     * An error only stops the refresh spinner. On success the praise state is loaded before
     * bindNewsDetail so the icons come out right. Server comments take priority; cached local
     * comments are the fallback; with neither, the comment emoji area is hidden. The ad comes
     * last.
     */
    private void requestNewsDetail() {
        newsApi.getNewsDetail(newsId, new Callback2<NewsDetailJson>() {

            @Override
            public void onError(int code, String msg) {
                finishRefresh(false);
            }

            @Override
            public void onSuccess(final NewsDetailJson data) {

                finishRefresh(true);
                loadPraiseState();
                bindNewsDetail(data);
                voteState = data.getIsVote();
                // The empty list stays as the fallback if the database read throws.
                List<Comment> comments = new ArrayList<Comment>();
                try {
                    comments = commentDao.findNewsComments(newsId);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // Vote boxes are rebuilt only when isVote is 1; otherwise boxes from an earlier
                // load stay.
                if (voteState == 1) {
                    showVotes(data.getData());
                }

                if (data.getNewPinglun() != null && !data.getNewPinglun().isEmpty()) {
                    showHotComments(data.getNewPinglun());
                } else {

                    if (comments == null || comments.isEmpty()) {
                        commentEmojiLayout.setVisibility(View.GONE);
                    } else {
                        List<ParentComment> parentCommentList = new ArrayList<>();

                        for (Comment comment : comments) {
                            parentCommentList.add(commentDao.toParentComment(comment));
                        }

                        parentComments.clear();
                        parentComments.addAll(parentCommentList);
                        commentAdapter.notifyDataSetChanged();

                        adjustListViewHeightForAdapter(hotCommentListView, commentAdapter);
                    }
                }

                setAdInfo(data.getAds());

            }
        });
    }

    /**
     * Only the web body is loaded here; the native parts come from requestNewsDetail, which
     * onCreate starts right after.
     */
    private void loadNewsBody() {

        newsBodyUrl = "http://api.newsapp.example/news/get_news_body?newsId=" + newsId;

        loadImagesWithoutWifi = prefs.getBoolean("down_img_without_wifi", false);
        // 仅wifi访问网络时关闭图片
        if (loadImagesWithoutWifi && !AppUtil.isWifiConnected(NewsVrBitmapDetailActivity.this)) {
            newsBodyUrl = newsBodyUrl + "&isImgShow=0";
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The web view height is forced to match its parent before loading.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(layoutParams);
        webView.canGoBack();
        webView.loadUrl(newsBodyUrl);
        webView.canGoBack();
    }

    /**
     * Clearing all parameters first keeps earlier settings from leaking into the new session.
     * Speed, pitch and volume default to "50" and the stream type to "3" when no preference is
     * stored.
     */
    private void setupTtsParams() {
        speechSynthesizer.setParameter("params", null);
        if (ttsEngineType.equals("cloud")) {
            speechSynthesizer.setParameter("engine_type", "cloud");
            speechSynthesizer.setParameter("voice_name", cloudVoiceName);
        } else {
            speechSynthesizer.setParameter("engine_type", "local");
            speechSynthesizer.setParameter("tts_res_path", getTtsResourcePath());
            speechSynthesizer.setParameter("voice_name", localVoiceName);
        }

        String speed = prefs.getString("speed_preference", "50");
        speechSynthesizer.setParameter("speed", speed);
        String pitch = prefs.getString("pitch_preference", "50");
        speechSynthesizer.setParameter("pitch", pitch);
        String volume = prefs.getString("volume_preference", "50");
        speechSynthesizer.setParameter("volume", volume);
        String stream = prefs.getString("stream_preference", "3");
        speechSynthesizer.setParameter("stream_type", stream);
    }

    /**
     * Joins the common resource and the voice resource from assets with ';' into the path the
     * local engine expects.
     */
    private String getTtsResourcePath() {

        StringBuffer tempBuffer = new StringBuffer();
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
        tempBuffer.append(";");
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "tts/" + localVoiceName +
                ".jet"));
        return tempBuffer.toString();
    }

    /**
     * Returns the speech button to its never-started state, so the next tap restarts from the
     * beginning.
     */
    private void resetTtsButton() {
        ttsPlayButton.setImageResource(R.drawable.news_detail_play);
        ttsPaused = true;
        ttsStarted = false;
    }

    public static String cloudVoiceName = "xiaoyan";

    public static String localVoiceName = "xiaoyan";

    /**
     * Old boxes are removed first, so a refresh does not stack duplicates. Only the first box is
     * built with the extra true flag.
     */
    private void showVotes(List<VoteBean> list) {
        newVoteLayout.removeAllViews();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    MyVoteBox voteBox = new MyVoteBox(this, null, list.get(i), true);
                    newVoteLayout.addView(voteBox);
                } else {
                    MyVoteBox voteBox = new MyVoteBox(this, null, list.get(i));
                    newVoteLayout.addView(voteBox);
                }
            }
        }
    }

    /**
     * The player gets the new configuration before the activity handles it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        vrPlayer.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_vr_bitmap_detail);
        ViewUtils.inject(this);
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID,force_login=true");
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        newsApi = new NewsApi(this);
        prefs = PreferenceStore.getInstance(AppApplication.getContext());
        loadingDialog = new LoadingDialog(this);
        httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
        imageLoader = new BitmapUtils(this);
        dbUtils = DbUtilsProvider.getAccountDb(this);
        commentDao = new CommentStore(this, dbUtils);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        newsId = getIntent().getStringExtra("news_id");
        initViews();

        loadNewsBody();
        requestNewsDetail();
    }

    /**
     * Releases the player. The web view is stopped, cleared, detached from its parent and
     * destroyed, and the field is nulled. Cookies are removed through the process-wide
     * CookieManager, which affects every web view in the app. Speech is stopped before the
     * synthesizer is destroyed.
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

            ViewGroup parentView = (ViewGroup) webView.getParent();
            if (parentView != null) {
                parentView.removeView(webView);
            }

            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        speechSynthesizer.stopSpeaking();
        // 退出时释放连接
        speechSynthesizer.destroy();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pause and resume are forwarded to the web view and the player.
        super.onPause();
        webView.doPause();
        vrPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.doResume();
        vrPlayer.onResume();
    }

    /**
     * A null ad keeps the previous one. A new ad is shown and saved to the database; save errors
     * are only printed.
     */
    protected void setAdInfo(DetailADS ad) {
        if (ad != null) {
            this.adInfo = ad;
            bindAdView();
            try {
                this.dbUtils.save(this.adInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Results go to the share SDK first. Any result with data is checked for a fontSize extra,
     * which defaults to the current zoom, so results without it change nothing. Only a positive
     * value different from the current zoom is applied, and it is not written back to preferences
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            int fontSize = data.getIntExtra("fontSize", textZoom);

            if (fontSize > 0 && this.textZoom != fontSize) {
                textZoom = fontSize;
                if (Build.VERSION.SDK_INT >= 14) {
                    webView.getSettings().setTextZoom(textZoom);
                }
            }
        }
    }
}
