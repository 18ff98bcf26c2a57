/*
 * Shows one news article: its HTML body in a web view, and below it the counts, topic list, votes,
 * hot comments and an ad that come from a separate detail request. It also handles comment
 * posting, praise, collect, share, font size and text-to-speech playback. onCreate finds the
 * views, builds the helpers and wires the listeners, then sends the detail request and starts the
 * page load without waiting on either. The detail callback binds praise state, counts, topic,
 * votes, comments and ad. Praise and collect flip the screen at once and flip back on error, and
 * praise state is also kept per user and article in a local database.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.TopicNews;
import com.obrenia.yongpai.beanJson.NewsDetailJson;
import com.obrenia.yongpai.beanJson.ResponseCommentComit;
import com.obrenia.yongpai.service.ActionReporter;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.widget.commonwebview.NewsDetailWebview;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.VoteBean;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.DetailADS;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.obrenia.yongpai.zhukun.adapter.CommentListAdapter;
import com.obrenia.yongpai.zhukun.adapter.NewsAdapter;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.obrenia.yongpai.zhukun.callback.NewsApi;
import com.obrenia.yongpai.zhukun.share.ShareDialog;
import com.obrenia.yongpai.zhukun.util.ClickThrottle;
import com.obrenia.yongpai.zhukun.widget.MyVoteBox;
import com.obrenia.yongpai.zhukun.widget.NoScrollListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.seldenia.iluqiao.R;
import com.pl.base.util.ActivityHelper;
import com.pl.yongpai.comment.CommentHelper2;
import com.pl.yongpai.comment.ParentCommentAdapter;
import com.pl.yongpai.image.UiHelper;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener: findViews and onCreate register it on each tappable
 * view, and onClick routes taps by view id.
 */
public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener {
    TextView webErrorText;
    RelativeLayout errorLayer;
    LinearLayout voteLayer;
    ProgressBar progressBar;
    PullToRefreshScrollView refreshView;
    protected DetailADS adDetail;
    protected BitmapUtils bitmapUtils;
    private LinearLayout titleBarArea;
    private FrameLayout fullscreenContainer;
    private PreferenceStore sharedPrefs;
    private LoadingDialog loadingDialog;
    private HttpUtils httpUtils;
    private InputMethodManager inputMethodManager;
    private NewsDetailWebview newsWebView;
    private NewsApi newsService;
    private Praise praise;
    private NewsAdapter topicNewsAdapter;
    private List<News> topicNewsList;
    private NewsDetailJson newsDetail;
    private String newsId;
    private String title;
    private String subtitle;
    private int commentPageSize = 2;
    /**
     * Index into parentComments of the last tapped hot comment, stored when a reply starts from
     * the comment list.
     */
    private int selectedCommentIndex = 0;
    /**
     * Chooses the endpoint and the after-success path in submitComment. A comment tap sets it true
     * and the write-comment button sets it false before the input opens.
     */
    private boolean isReplying = false;
    /**
     * Id of the parent comment being answered. It is only assigned when showReplyInput runs in
     * reply mode, so otherwise it keeps its last value.
     */
    private int replyCommentId;
    private CommentListAdapter commentAdapter;
    //新闻详情页评论
    private List<ParentComment> parentComments = new ArrayList<>();
    /**
     * Hidden by showHotComments when the detail response has no hot comments.
     */
    private LinearLayout commentContainer;
    private TextView moreCommentText;

    private TextView adDescView;
    private TextView commentCountView;
    private TextView praiseCountView;
    private ImageView fontSizeButton;
    private ImageView praiseIcon;
    private ImageView collectIcon;
    private ImageView shareIcon;
    private ImageView promoteIcon;
    /**
     * commentInput and commentEdit are both bound to the same view id in findViews, so the text
     * watched on commentInput is the text submitComment reads from commentEdit.
     */
    private EditText commentInput;
    private EditText commentEdit;
    private ListView topicListView;
    private RelativeLayout commentLayout;
    private LinearLayout backButton;
    private LinearLayout bottomLayer;
    private LinearLayout writeCommentLayer;
    private RelativeLayout commitLayout;
    private TextView commitText;
    private LinearLayout bottomDetailLayer;
    private LinearLayout advLayout;
    private LinearLayout topicNewsLayer;
    private RelativeLayout topicMoreLayout;
    private ImageView topicImage;
    private NoScrollListView hotCommentList;
    private ImageView ttsPlayIcon;
    private Button writeCommentButton;
    private RelativeLayout cancelLayout;
    private RelativeLayout titleBar;
    private TextView commentTitle;
    private LinearLayout commentEmojiLayout;
    private DbUtils dbUtils;
    /**
     * Set to length / MAX_SPEECH_LENGTH + 1 when long text starts speaking and decremented per
     * chunk; it only appears in the log line.
     */
    private int ttsChunkCount;
    /**
     * Length of the chunk just handed to the synthesizer, at most MAX_SPEECH_LENGTH.
     */
    private int ttsChunkLength = 0;
    private String newsHtmlUrl;
    private String imageUrl;
    /**
     * WebView text zoom in percent. It starts from the stored "fontSize" preference, or 100 when
     * unset, and is replaced by values returned in onActivityResult.
     */
    private int fontSize;
    private int praiseCount = 0;
    private int commentCount = 0;
    /**
     * False until the first play tap starts speaking. After that a play tap resumes instead of
     * restarting, until resetPlayIcon clears it.
     */
    private boolean ttsStarted;
    /**
     * Copied from the detail response; 1 shows the play icon and loads the speech text.
     */
    private int isPlayable = 0;
    private int isVote = 0;
    private int topicId = 0;
    private int unusedTopicId = 0;
    private boolean imageOnlyWithWifi = false;
    /**
     * Set while a praise request is in flight, so a second tap only shows a toast instead of
     * sending another request.
     */
    private boolean isPraising = false;
    private boolean isCollected = false;
    /**
     * Praise state for this user and article, read from the local database and then flipped by
     * togglePraise.
     */
    private boolean isPraised = false;
    private SpeechSynthesizer speechSynthesizer;
    /**
     * Selects cloud or local synthesis in setSpeechParams; only the local branch adds the asset
     * resource path.
     */
    private String ttsEngineType = "cloud";
    private CommentHelper2<ParentComment, ChildComment> commentHelper;
    private ShareDialog videoShareHelper;
    /**
     * True while the icon shows play. onClick uses it to decide between starting or resuming and
     * pausing.
     */
    private boolean ttsPaused = true;
    /**
     * Set only by onPause when the synthesizer is actually speaking. onResume therefore resumes
     * only speech it paused itself and leaves speech the user paused alone.
     */
    private boolean ttsPausedByLifecycle = false;
    /**
     * Receives the synthesizer's init result and shows the code in a toast when it is not success.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("TtsDemo", "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showToast("初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * Result code sent back together with the article id when the screen closes through back or
     * exitWithResult.
     */
    public static int TTS_RESULT_CODE = 120601;
    /**
     * Most characters passed to one startSpeaking call; longer text is split into chunks of this
     * size.
     */
    public static int MAX_SPEECH_LENGTH = 4096;
    public static String VOICE_NAME_CLOUD = "xiaoyan";
    public static String VOICE_NAME_LOCAL = "xiaoyan";
    /**
     * Text still to be spoken. speakNextChunk shortens it, and startSpeaking resets it from
     * ttsFullText.
     */
    private String ttsText;
    private String ttsFullText;
    /**
     * Drives chunked playback: each finished chunk triggers the next one until the remaining text
     * is empty.
     */
    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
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
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {
            // Speech progress reuses the same progress bar the web view uses for page loading.
            progressBar.setProgress(i);
            LogUtils.e(i + "");
        }

        @Override
        public void onCompleted(SpeechError speechError) {
            // On a normal finish, remaining text means another chunk is queued, and an empty
            // remainder returns the control to play. An error only shows a toast, so the icon
            // stays on pause.
            if (speechError == null) {
                if (TextUtils.isEmpty(ttsText)) {
                    resetPlayIcon();
                } else if (ttsText.length() > 0) {
                    speakNextChunk();
                } else {
                    resetPlayIcon();
                }

            } else if (speechError != null) {
                showToast(speechError.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
    };

    /**
     * Mirrors isCollected in the icon; called after every change to that flag, including reverts
     * on error.
     */
    private void updateCollectIcon() {
        if (isCollected) {
            collectIcon.setImageResource(R.drawable.shoucang_p);
        } else {
            collectIcon.setImageResource(R.drawable.shoucang_n);
        }
    }

    /**
     * Looks up the stored praise record for the current user id and this article. If the query
     * throws, praise keeps whatever it held before.
     */
    private void loadPraise() {
        try {
            praise = dbUtils.findFirst(Selector.from(Praise.class)
                    .where("userId", "=", readUserId())
                    .where("newsId", "=", newsId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a new comment, or a reply when isReplying is set. On success it updates the shared
     * comment list through commentHelper, and it branches on the numeric ret in the JSON response.
     */
    private void submitComment() {
        final String comment = commentEdit.getText().toString().trim();
        // The text was trimmed above, so input made only of spaces counts as empty and no request
        // is sent.
        if (comment.length() < 1) {

            ToastUtil.showToast(this, "您还未填写评论");
            return;
        } else {
            String userId = readUserId();
            String deviceId = readDeviceId();

            String url;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("newsId", newsId);
            params.put("userId", userId);
            // A reply goes to a separate endpoint and also carries the id of the comment being
            // answered.
            if (isReplying) {
                url = "https://api.news.example/news/api/app/to_comments";
                params.put("commentsId", replyCommentId);
            } else {
                url = "https://api.news.example/news/api/app/add_comments";
            }
            params.put("deviceId", deviceId);
            params.put("token", getToken());
            // Uses the stored server time when present, otherwise the device clock in
            // milliseconds, sent as a string.
            params.put("globalDateitem", sharedPrefs.getString("server_time", System.currentTimeMillis() + ""));
            // The signature is computed before "content" is added, so the comment text is left out
            // of the signed parameters; moving that put above this line changes the signature.
            String sign = AppUtil.signTestParams(params);
            params.put("sign", sign);
            params.put("content", comment);
            loadingDialog.setMessage("正在提交");
            loadingDialog.show();
            httpUtils.send(HttpRequest.HttpMethod.POST, url,
                    HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failing dismiss is caught so the failure toast still appears.
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            ToastUtil.showToast(NewsDetailActivity.this, "评论失败，请再次尝试");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            Gson gson = new Gson();
                            ResponseCommentComit response = gson.fromJson(responseInfo.result, ResponseCommentComit.class);
                            // ret arrives as a string and is parsed to an int before the switch.
                            int ret = Integer.parseInt(response.getRet());
                            switch (ret) {
                                // Success. A score above zero is appended to the toast, for
                                // example 5 gives "评论成功 +5积分".
                                case 0:
                                    hotCommentList.setVisibility(View.VISIBLE);
                                    if (response.getShowAddScore() > 0) {
                                        ToastUtil.showToast(NewsDetailActivity.this, "评论成功 +" + String.valueOf(response.getShowAddScore()).concat("积分"));
                                    } else {
                                        ToastUtil.showToast(NewsDetailActivity.this, "评论成功");
                                    }
                                    // For a reply, the child comment is stored under its parent id
                                    // and the inline list is refreshed and re-measured in place.
                                    if (isReplying) {
                                        hideCommentInput();
                                        commentHelper.saveChildComment(String.valueOf(replyCommentId), response.getId(), comment);
                                        commentHelper.refresh(false);
                                        commentAdapter.notifyDataSetChanged();
                                        setListViewHeight(hotCommentList, commentAdapter);
                                    } else {
                                        hideCommentInput();
                                        commentHelper.saveRootComment(response.getId(), comment);
                                        CommentV2Activity.launch(NewsDetailActivity.this, newsId, false);
                                    }
                                    break;
                                // These codes only show the message the server sent.
                                case 102:
                                case 201:
                                case 200:
                                case 800:
                                    ToastUtil.showToast(NewsDetailActivity.this, response.getMsg());
                                    break;
                                case 10086:
                                    UiHelper.showToast(NewsDetailActivity.this, response.getMsg());
                                    break;
                                // These codes send the user to login and then show a toast saying
                                // the account needs a new sign-in.
                                case 101:
                                case 300:
                                    gotoLogin();
                                    ToastUtil.showToast(getApplication(), "账号异常,请重新登录");
                                    break;
                                default:
                                    ToastUtil.showToast(NewsDetailActivity.this, "评论失败");
                                    break;

                            }
                        }
                    });

        }

    }

    /**
     * The extra tells the login screen it was opened from another activity. Its result comes back
     * through onActivityResult.
     */
    private void gotoLogin() {
        Intent intent = new Intent(this, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        startActivityForResult(intent, 1213);
    }

    /**
     * Landscape hides the title area and sets fullscreen and no-limits window flags; portrait
     * clears both and shows the title area again. The orientation request is applied last in
     * either case.
     */
    private void setOrientation(int orientation) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            titleBarArea.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            titleBarArea.setVisibility(View.GONE);
        }
        setRequestedOrientation(orientation);
    }

    /**
     * The from_topic_list flag makes bindNewsDetail skip the topic section for articles opened
     * from a topic list.
     */
    public static void startNewsDetailFromTopic(Context context, String newsId, boolean fromTopicList) {
        Intent it = new Intent(context, NewsDetailActivity.class);
        it.putExtra("news_id", newsId);
        it.putExtra("from_topic_list", fromTopicList);
        context.startActivity(it);
    }

    public static void startNewsDetail(Context context, String newsId) {
        Intent it = new Intent(context, NewsDetailActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("news_id", newsId);
        context.startActivity(it);
        LogUtils.w("timeOffset:" + System.currentTimeMillis());
    }

    /**
     * Converts the topic articles in the detail response into News rows, each tagged with the
     * current topicId, and shows them with the topic image.
     */
    private void bindTopicNews(NewsDetailJson newsDetail) {
        this.newsDetail = newsDetail;
        topicNewsList = new ArrayList<News>();
        if (newsDetail != null) {
            if (newsDetail.getZt() != null) {
                if (newsDetail.getZt().size() > 0) {
                    for (TopicNews tpNews : newsDetail.getZt()) {
                        News news = new News();
                        news.setNewsid(tpNews.getNewsid());
                        news.setTitle(tpNews.getTitle());
                        news.setTb1(tpNews.getTb1());
                        news.setTopicid(topicId);
                        topicNewsList.add(news);
                    }
                }
            }

            // The adapter and list height are set even when the topic list is empty, so an earlier
            // list is replaced.
            topicNewsAdapter = new NewsAdapter(this, R.layout.topic_news_item, topicNewsList);

            topicListView.setAdapter(topicNewsAdapter);
            setListViewHeight(topicListView, topicNewsAdapter);
            // The "more" row appears only when there are three or more topic articles.
            if (topicNewsList.size() < 3) {
                topicMoreLayout.setVisibility(View.GONE);

            } else {
                topicMoreLayout.setVisibility(View.VISIBLE);
            }
            // Tapping any row opens the whole topic list, not the single article in that row.
            topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    openTopicNewsList();
                }
            });
            // The topic image is held at 30 % of the screen width; for example a 1080 px wide
            // screen gives a fixed height of 324 px.
            long screenWidth = AppUtil.getScreenWidth(this);
            topicImage.setMaxHeight((int) (screenWidth * 0.3));
            topicImage.setMinimumHeight((int) (screenWidth * 0.3));
            // Without a topic image the whole topic section is hidden, even when topic articles
            // exist.
            if (newsDetail.getZtImg() == null || TextUtils.isEmpty(newsDetail.getZtImg())) {
                topicNewsLayer.setVisibility(View.GONE);
            } else {
                bitmapUtils.display(topicImage, newsDetail.getZtImg());
            }
        }
    }

    /**
     * pc may be null when not replying; it is only read in reply mode. A user who is not logged in
     * goes to login and no input opens.
     */
    private void showReplyInput(ParentComment pc, boolean isReplying) {
        if (!AppUtil.isLoggedIn(this)) {
            gotoLogin();
        } else {
            // toggleSoftInput flips the keyboard state, which brings it up here because the
            // comment bar is about to take focus.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            bottomLayer.setVisibility(View.GONE);
            writeCommentLayer.setVisibility(View.VISIBLE);
            if (isReplying) {
                commentTitle.setText("回复" + pc.getNickname());
                replyCommentId = pc.getId();
            } else {
                commentTitle.setText("写评论");
            }
            commentInput.requestFocus();
            commentInput.setText("");
            // The commit button stays disabled until the TextWatcher sees at least one character.
            disableCommitButton();
        }

    }

    private void showToast(String msg) {
    ToastUtil.showToast(this, msg);
    }

    /**
     * Replaces the shared parentComments list with the hot comments from the detail response. The
     * list is shared with commentAdapter and commentHelper, so both see the change.
     */
    private void showHotComments(List<ParentComment> hotComments) {
        if (hotComments == null || hotComments.size() <= 0) {
            commentContainer.setVisibility(View.GONE);
        } else {
            commentContainer.setVisibility(View.VISIBLE);
            parentComments.clear();
            if (hotComments != null) {
                for (int i = 0; i < hotComments.size(); i++) {
                    // Each hot comment's page number is set to 2 before it is added.
                    hotComments.get(i).setCurrent_PageNo(2);
                    parentComments.add(hotComments.get(i));
                }
            }

            // The helper refreshes first, then the adapter redraws, and only then is the list
            // height measured, so the height matches the refreshed rows.
            commentHelper.refresh(true);
            commentAdapter.notifyDataSetChanged();
            // The "more comments" link is hidden when the adapter ends up with no rows.
            if(commentAdapter.getCount()==0)
            moreCommentText.setVisibility(View.GONE);
            else
            moreCommentText.setVisibility(View.VISIBLE);

            setListViewHeight(hotCommentList, commentAdapter);
        }

    }

    /**
     * Only a successful load stores a new timestamp, which the pull label later shows as relative
     * time.
     */
    private void finishRefresh(boolean isSuccess) {
        if (isSuccess) {
            sharedPrefs.put("news_detail_lastmodify", System.currentTimeMillis());
        }
        if (refreshView != null) {
            refreshView.onRefreshComplete();
        }
    }

    /**
     * Always restarts from the full article text with freshly applied parameters. Short text is
     * spoken in one call, and longer text goes through speakNextChunk.
     */
    private void startSpeaking() {
        ttsText = ttsFullText;
        setSpeechParams();
        if (ttsText != null && !ttsText.equals("")) {
            if (ttsText.length() <= MAX_SPEECH_LENGTH) {
                int code = speechSynthesizer.startSpeaking(ttsText, synthesizerListener);
                // The remaining text is cleared so that onCompleted finds nothing left and resets
                // the play icon.
                ttsText = "";
                if (code != ErrorCode.SUCCESS) {
                    showToast("语音合成失败,错误码: " + code);
                }
            } else {
                // For example, 10000 characters gives 10000 / 4096 + 1 = 3 chunks.
                ttsChunkCount = ttsText.length() / MAX_SPEECH_LENGTH + 1;
                speakNextChunk();
            }
        }
    }

    /**
     * The vote area is cleared first so that a pull-to-refresh does not add the boxes twice. Only
     * the first box is built with the extra true argument.
     */
    private void bindVotes(List<VoteBean> votes) {
        voteLayer.removeAllViews();
        if (votes != null) {
            for (int i = 0; i < votes.size(); i++) {
                MyVoteBox vb;
                if (i == 0) {
                    vb = new MyVoteBox(this, null, votes.get(i), true);
                } else {
                    vb = new MyVoteBox(this, null, votes.get(i));

                }
                voteLayer.addView(vb);
            }

        }
    }

    /**
     * Copies counts, flags and texts from the detail response into fields and views. It relies on
     * bindPraiseState having run first, because updatePraiseView uses isPraised.
     */
    private void bindNewsDetail(NewsDetailJson newsDetail) {
        // A null topic id becomes 0.
        topicId = newsDetail.getTopicid() == null ? 0 : Integer.valueOf(newsDetail.getTopicid());

        // The topic section shows only for topic articles that were not opened from a topic list.
        if (newsDetail.getIsTopic() == 1) {
            if (!getIntent().getBooleanExtra("from_topic_list", false)) {
                topicNewsLayer.setVisibility(View.VISIBLE);
                bindTopicNews(newsDetail);
            }
        }
        praiseCount = newsDetail.getPraiseNumber();
        commentCount = newsDetail.getCommentsNumber();
        isCollected = newsDetail.getIsCollection() == 1;
        title = newsDetail.getTitle();
        subtitle = newsDetail.getSubtitle();
        imageUrl = newsDetail.getImage();

        updateCollectIcon();

        updatePraiseView();

        // The share text uses the subtitle, or the title when the subtitle is empty.
        String summary = TextUtils.isEmpty(subtitle) ? title : subtitle;
        String forwardUrl = newsDetail.getVideo_news_forward_url();
        // Without a forward URL no share dialog is built, so shareNews does nothing for this
        // article.
        if (!TextUtils.isEmpty(forwardUrl)) {
            videoShareHelper = new ShareDialog(this, this.newsId, forwardUrl, this.title, summary, this.imageUrl);
        }
        isPlayable = newsDetail.getIsPlay();
        if (isPlayable == 1) {
            ttsPlayIcon.setVisibility(View.VISIBLE);
            ttsText = newsDetail.getPlayBody();
            ttsFullText = ttsText;
        } else {
            ttsPlayIcon.setVisibility(View.GONE);
        }
        // A zero server count shows 1 when the local record says praised, otherwise 0. Any
        // non-zero count is shown as it is.
        praiseCountView.setText(String.valueOf(praiseCount == 0 ? (isPraised ? 1 : 0) : praiseCount));
        commentCountView.setText(commentCount + "");
    }

    /**
     * Speaks the first MAX_SPEECH_LENGTH characters of the remainder and cuts them off. For
     * example, 10000 characters are spoken as 4096, then 4096, then 1808, each chunk started from
     * onCompleted, and the empty remainder then resets the play icon.
     */
    private void speakNextChunk() {
        if (ttsText.length() > 0) {
            if (ttsText.length() > MAX_SPEECH_LENGTH) {
                ttsChunkLength = MAX_SPEECH_LENGTH;
            } else {
                ttsChunkLength = ttsText.length();
            }
            LogUtils.w(ttsChunkCount + ":" + ttsText.substring(0, ttsChunkLength));
            int code = speechSynthesizer.startSpeaking(ttsText.substring(0, ttsChunkLength), synthesizerListener);
            if (code != ErrorCode.SUCCESS) {
                showToast("语音合成失败,错误码: " + code);
            }
            // ttsText is consumed as it is spoken. startSpeaking takes the whole text again from
            // ttsFullText.
            ttsText = ttsText.substring(ttsChunkLength);
            ttsChunkCount--;
        }
    }

    /**
     * Does nothing until a detail response has been bound. It passes the topic id, this article id
     * and the topic image to the list screen.
     */
    private void openTopicNewsList() {
        if (newsDetail != null) {
            Intent intent = new Intent(this, com.pl.yongpai.news.activity.TopicNewsListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("topic_id", topicId);
            bundle.putString("news_id", this.newsId);
            bundle.putString("img", newsDetail.getZtImg());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Needs findViews and the commentAdapter from onCreate to have run first, because it uses
     * those views and sets the adapter's listener.
     */
    private void initListeners() {
        ((com.handmark.pulltorefresh.library.ILoadingLayout) refreshView.getLoadingLayoutProxy()).setLastUpdatedLabel("");
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // A pull reloads only the detail data, not the HTML page.
                refreshView.setRefreshing();
                loadNewsDetail();
            }
        });
        refreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> pullToRefreshBase, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // While pulling, the label shows the time since the last successful load, using 0
                // when none is stored.
                if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
                    long lastmodify = sharedPrefs.getLong("news_detail_lastmodify", 0L);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.formatRelativeTime(lastmodify) + "刷新");
                }
            }
        });


        fullscreenContainer = (FrameLayout) findViewById(R.id.fullscreen_video);
        newsWebView = (NewsDetailWebview) findViewById(R.id.webview_news);
        // The web view reports errors, page finish, progress and fullscreen orientation requests
        // back into this activity.
        newsWebView.iniWebView(new CommonWebViewListener() {
            @Override
            public void onPageError() {
                // The error text is replaced only when the network is unavailable; otherwise the
                // layout's own text stays.
                if (!AppUtil.isNetworkAvailable(NewsDetailActivity.this))
                    webErrorText.setText("网络不给力，请检查您的网络设置");
                refreshView.setVisibility(View.GONE);
                errorLayer.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.INVISIBLE);
                fontSizeButton.setVisibility(View.INVISIBLE);
                bottomLayer.setVisibility(View.GONE);
                try {
                    loadingDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void shouldOverrideUrlLoading(String url) {
            }

            @Override
            public void onPageFinished() {
                // The null check guards against a callback arriving after onDestroy has released
                // the web view.
                if(newsWebView!=null) {
                    newsWebView.setVisibility(View.VISIBLE);
                    // The bottom section is shown one second after the page finishes.
                    newsWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomDetailLayer.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onProgressChanged(int newProgress) {

                // At 100 the bar is hidden; below that it is shown again if hidden and moved to
                // the new value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void setScreenOrientation(int screenOrientation) {
                setOrientation(screenOrientation);
            }
        });
        newsWebView.setFullScreenvideo(fullscreenContainer);
        // Enables the commit button while the input has text and disables it when the input is
        // empty.
        commentInput.addTextChangedListener(new TextWatcher() {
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
        // A tap on a comment row opens the input in reply mode for the comment at that index in
        // parentComments.
        commentAdapter.setListener(new CommentListAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(int position, int index) {
                selectedCommentIndex = index;
                isReplying = true;
                showReplyInput(parentComments.get(index), isReplying);
            }
        });
    }

    /**
     * Binds every view field and registers this activity as the click listener. It must run before
     * initListeners and before anything touches the views.
     */
    private void findViews() {
        webErrorText = (TextView) findViewById(R.id.tv_webview_error);
        errorLayer = (RelativeLayout) findViewById(R.id.rl_error_layer);
        voteLayer = (LinearLayout) findViewById(R.id.new_vote_layer);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        refreshView = (PullToRefreshScrollView) findViewById(R.id.sv_web_content);
        titleBarArea = (LinearLayout)findViewById(R.id.ll_title_bar_area);

        adDescView = (TextView) findViewById(R.id.ad_shuoming_tv);
        commentCountView = (TextView) findViewById(R.id.news_tv_comment_count);
        praiseCountView = (TextView) findViewById(R.id.tv_dianzang_count);
        fontSizeButton = (ImageView) findViewById(R.id.img_news_fontsize);
        praiseIcon = (ImageView) findViewById(R.id.img_news_dianzang);
        collectIcon = (ImageView) findViewById(R.id.img_news_shoucang);
        shareIcon = (ImageView) findViewById(R.id.img_news_fenxiang);
        promoteIcon = (ImageView) findViewById(R.id.img_newsdetail_tuiguang);

        commentInput = (EditText) findViewById(R.id.et_write_comment_content);
        commentEdit = (EditText) findViewById(R.id.et_write_comment_content);
        topicListView = (ListView) findViewById(R.id.lv_topic_news);
        commentLayout = (RelativeLayout) findViewById(R.id.news_rl_comment);
        backButton = (LinearLayout) findViewById(R.id.img_news_back);
        bottomLayer = (LinearLayout) findViewById(R.id.rl_bottom_layer);
        writeCommentLayer = (LinearLayout) findViewById(R.id.ll_write_comment);
        commentTitle = (TextView) findViewById(R.id.tv_comment_title);
        commitLayout = (RelativeLayout) findViewById(R.id.rl_write_comment_commit);
        commitText = (TextView) findViewById(R.id.tv_write_comment_commit);
        bottomDetailLayer = (LinearLayout) findViewById(R.id.ll_news_detial_bottom_layer);
        advLayout = (LinearLayout) findViewById(R.id.ll_news_adv);
        topicNewsLayer = (LinearLayout) findViewById(R.id.ll_topic_news_layer);
        topicMoreLayout = (RelativeLayout) findViewById(R.id.rl_topic_news_more);
        topicImage = (ImageView) findViewById(R.id.iv_topic_news);
        hotCommentList = (NoScrollListView) findViewById(R.id.ll_hot_comment);
        ttsPlayIcon = (ImageView) findViewById(R.id.img_tts_play);
        writeCommentButton = (Button) findViewById(R.id.bt_news_write_comment);
        cancelLayout = (RelativeLayout) findViewById(R.id.tv_write_comment_cancle);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);

        commentEmojiLayout = (LinearLayout) findViewById(R.id.ll_comment_item_bq);
        commentContainer = (LinearLayout) findViewById(R.id.ll_comment);
        collectIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        praiseIcon.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        fontSizeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        writeCommentButton.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        commitLayout.setOnClickListener(this);
        advLayout.setOnClickListener(this);
        topicNewsLayer.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        ttsPlayIcon.setOnClickListener(this);

    }

    private void setSpeechParams() {
        // Setting PARAMS to null clears earlier parameters before the engine, voice and preference
        // values are applied again.
        speechSynthesizer.setParameter(SpeechConstant.PARAMS, null);
        if (ttsEngineType.equals("cloud")) {
            speechSynthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, VOICE_NAME_CLOUD);
        } else {
            speechSynthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
            speechSynthesizer.setParameter(ResourceUtil.TTS_RES_PATH, getTtsResourcePath());
            speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, VOICE_NAME_LOCAL);
        }

        // Speed, pitch, volume and stream type come from string preferences; the fallbacks are
        // "50", "50", "50" and "3".
        speechSynthesizer.setParameter(SpeechConstant.SPEED, sharedPrefs.getString("speed_preference", "50"));
        speechSynthesizer.setParameter(SpeechConstant.PITCH, sharedPrefs.getString("pitch_preference", "50"));
        speechSynthesizer.setParameter(SpeechConstant.VOLUME, sharedPrefs.getString("volume_preference", "50"));
        speechSynthesizer.setParameter(SpeechConstant.STREAM_TYPE, sharedPrefs.getString("stream_preference", "3"));
    }

    /**
     * Joins the common resource path and the voice resource path from assets with ";" for local
     * synthesis.
     */
    private String getTtsResourcePath() {
        StringBuffer tempBuffer = new StringBuffer();
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
        tempBuffer.append(";");
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "tts/" + VOICE_NAME_LOCAL + ".jet"));
        return tempBuffer.toString();
    }

    /**
     * Puts playback back in its initial state, so the next play tap restarts from the full text.
     */
    private void resetPlayIcon() {
        ttsPlayIcon.setImageResource(R.drawable.news_detail_play);
        ttsPaused = true;
        ttsStarted = false;
    }

    /**
     * Builds the page URL from the article id and loads it into the web view.
     */
    private void loadNewsHtml() {
        // Ids that start with "local" lose their first six characters, for example "local:42"
        // becomes "42".
        newsHtmlUrl = "http://api.news.example/news/get_news_detail_html?newsId=" + (newsId.startsWith("local") ? newsId.substring(6) : newsId) + "&topicImg=1";
        imageOnlyWithWifi = sharedPrefs.getBoolean("down_img_without_wifi", false);
        // With the wifi-only image preference on and no wifi, the page is asked to leave images
        // out.
        if (imageOnlyWithWifi && !AppUtil.isWifiConnected(this)) {
            newsHtmlUrl += "&isImgShow=0";
        }
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The web view is set to MATCH_PARENT height before loading.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) newsWebView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        newsWebView.setLayoutParams(params);
        newsWebView.loadUrl(newsHtmlUrl);
    }


    /**
     * Requests the detail record. Success fills the screen and error only ends the refresh.
     */
    private void loadNewsDetail() {

        newsService.getNewsDetail(newsId, new Callback2<NewsDetailJson>() {
            @Override
            public void onSuccess(NewsDetailJson newsDetail1) {
                finishRefresh(true);

                // Praise state is read from the database before bindNewsDetail, because that
                // method draws the praise icon and count from it.
                bindPraiseState();
                bindNewsDetail(newsDetail1);

                isVote = newsDetail1.getIsVote();
                // Vote boxes are rebuilt only for articles flagged as votes.
                if (isVote == 1) {
                    bindVotes(newsDetail1.getData());
                }
                showHotComments(newsDetail1.getNewPinglun());
                setAd(newsDetail1.getAds());//广告
            }

            @Override
            public void onError(int errorCode, String msg) {
                finishRefresh(false);

            }
        });
    }



    /**
     * The font screen's result comes back through onActivityResult with a "fontSize" extra.
     */
    private void openFontSize() {
        Intent fontSizeIntent = new Intent(this, FontSizeActivity.class);
        startActivityForResult(fontSizeIntent, 1202);
    }

    /**
     * Same result as onBackPressed, but it also pauses the web view before finishing.
     */
    private void exitWithResult() {
        Intent it = new Intent();
        it.putExtra("newsId", newsId);
        setResult(TTS_RESULT_CODE, it);
        newsWebView.doPause();
        finish();
    }

    /**
     * Grey text and a disabled layout, so taps on commit do nothing while the input is empty.
     */
    private void disableCommitButton() {
        commitText.setTextColor(Color.parseColor("#AAAAAA"));
        commitText.postInvalidate();
        commitLayout.setEnabled(false);
    }

    private void enableCommitButton() {
        commitText.setTextColor(Color.parseColor("#333333"));
        commitText.postInvalidate();
        commitLayout.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // share button
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The request code is not checked, so any returned intent is read here, including one
            // from the login screen. A missing extra keeps the current zoom.
            int size = data.getIntExtra("fontSize", fontSize);
            // For example, a returned 120 with a current 100 sets a zoom of 120; a zero or
            // unchanged value is ignored.
            if (size > 0 && fontSize != size) {
                fontSize = size;
                // setTextZoom exists only from API level 14, so older devices keep the current
                // zoom.
                if (Build.VERSION.SDK_INT >= 14) {
                    newsWebView.getSettings().setTextZoom(fontSize);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        it.putExtra("newsId", newsId);
        setResult(TTS_RESULT_CODE, it);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_news_dianzang:
                togglePraise();
                break;
            case R.id.tv_write_comment_cancle:
                hideCommentInput();
                break;
            case R.id.rl_write_comment_commit:
                submitComment();
                break;
            case R.id.news_rl_comment:
            case R.id.tv_show_more_comment:
                CommentV2Activity.launch(this, newsId, false);
                break;
            case R.id.rl_title_bar:
                ((ScrollView) refreshView.getRefreshableView()).fullScroll(ScrollView.FOCUS_UP);
                break;
            case R.id.img_news_back:
                // The back control first steps back through the web view's history and only leaves
                // the screen when there is none.
                if (newsWebView.canGoBack()) {
                    newsWebView.goBack();
                } else {
                    exitWithResult();
                }
                break;
            case R.id.img_news_fontsize:
                openFontSize();
                break;
            case R.id.bt_news_write_comment:
                isReplying = false;
                showReplyInput(null, isReplying);
                break;

            case R.id.img_news_fenxiang:
                // Repeated taps caught by ClickThrottle are dropped, so the share dialog is not
                // opened twice.
                if (!ClickThrottle.isRepeatedClick()) {
                    shareNews();
                }
                break;
            case R.id.img_news_shoucang:
                toggleCollect();
                break;
            case R.id.ll_topic_news_layer:
                openTopicNewsList();
                break;
            case R.id.img_tts_play:
                // The first play starts from the beginning with the progress bar at 0. Later taps
                // alternate between pause and resume until playback finishes and resetPlayIcon
                // runs.
                if (ttsPaused) {
                    ttsPlayIcon.setImageResource(R.drawable.news_detail_pause);
                    if (!ttsStarted) {
                        progressBar.setProgress(0);
                        startSpeaking();
                        ttsStarted = true;
                    } else {
                        speechSynthesizer.resumeSpeaking();
                    }
                    ttsPaused = false;
                } else {
                    ttsPlayIcon.setImageResource(R.drawable.news_detail_play);
                    speechSynthesizer.pauseSpeaking();
                    ttsPaused = true;
                }
                break;
            case R.id.ll_news_adv:
                onAdClick();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiHelper.enableSwipeBack(this);
        setContentView(R.layout.activity_news_detail);
        ActivityHelper.attach(this);

        findViews();
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID,force_login=true");
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
        newsService = new NewsApi(this);
        fontSize = PreferenceStore.getInstance(this).getInt("fontSize", 100);
        sharedPrefs = PreferenceStore.getInstance(this);
        loadingDialog = new LoadingDialog(this);
        httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
        bitmapUtils = new BitmapUtils(this);
        dbUtils = DbUtilsProvider.getAccountDb(this);
        // Every request, the page URL, the database lookup and the results returned to the caller
        // use this article id.
        newsId = getIntent().getStringExtra("news_id");
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        moreCommentText = (TextView)findViewById(R.id.tv_show_more_comment);
        moreCommentText.setOnClickListener(this);
        // The adapter shares the parentComments list with commentHelper, which is built at the end
        // of onCreate.
        commentAdapter = new CommentListAdapter(this, R.layout.newcomment_item, parentComments, newsId, false);//评论适配器
        hotCommentList.setAdapter(commentAdapter);
        hotCommentList.setDivider(null);//去除分割线

        initListeners();
        loadNewsDetail();
        // The HTML page loads alongside the detail request; neither waits for the other.
        loadNewsHtml();
        PushAgent.getInstance(this).onAppStart();//推送统计

        // The helper writes new comments into the same parentComments list that the adapter shows.
        commentHelper = new CommentHelper2<>(this, CommentHelper2.Type.NEWS, newsId, parentComments, new ParentCommentAdapter());
    }

    @Override
    protected void onDestroy() {
        // Stops and tears down the web view, clears its cache and the WebView cookie store, then
        // releases the speech synthesizer.
        if (newsWebView != null) {
            newsWebView.stopLoading();
            //清理Cookie
            CookieManager.getInstance().removeAllCookie();
            // CookieManager is shared across the whole process, so this clears cookies for every
            // WebView in the app.
            CookieManager.getInstance().removeSessionCookie();
            newsWebView.clearCache(false);

            newsWebView.destroyDrawingCache();
            // The web view is detached from its parent before destroy and then set to null;
            // onPageFinished checks for that null.
            ViewGroup parent = (ViewGroup) newsWebView.getParent();
            if (parent != null) {
                parent.removeView(newsWebView);
            }
            newsWebView.removeAllViews();
            newsWebView.destroy();
            //释放强引用
            newsWebView = null;
        }

        // Speech is stopped before destroy so no chunk keeps playing after the screen is gone.
        speechSynthesizer.stopSpeaking();
        speechSynthesizer.destroy();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses the web view, and pauses speech only when it is actually speaking, remembering
        // that it did so.
        super.onPause();
        newsWebView.doPause();
        if (speechSynthesizer!=null&&speechSynthesizer.isSpeaking()) {
            ttsPausedByLifecycle=true;
            speechSynthesizer.pauseSpeaking();
        }

    }

    @Override
    protected void onResume() {
        // Resumes the web view, and resumes speech only if onPause was the one that paused it.
        super.onResume();
        newsWebView.doResume();
        if (speechSynthesizer!=null&&ttsPausedByLifecycle) {
            ttsPausedByLifecycle=false;
            speechSynthesizer.resumeSpeaking();
        }
    }

    private void bindPraiseState() {
        // With no stored record, or no user id, the article shows as not praised.
        loadPraise();
        if (praise != null) {
            isPraised = praise.is_praise();
        } else {
            isPraised = false;
        }
    }

    /**
     * Redraws the icon and count; the count follows the same zero rule as bindNewsDetail.
     */
    private void updatePraiseView() {
        praiseIcon.setImageResource(isPraised ? R.drawable.dianzan_p : R.drawable.dianzan_n);
        praiseCountView.setText(String.valueOf(praiseCount == 0 ? (isPraised ? 1 : 0) : praiseCount));
    }

    /**
     * Inserts a record for this user and article, or updates only the is_praise column of an
     * existing one. Database errors are only printed.
     */
    private void savePraise() {//点赞信息保存DB
        loadPraise();
        if (praise == null) {
            praise = new Praise();
            praise.setNewsId(newsId);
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
                dbUtils.update(praise, "is_praise");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The request receives the collect state from before the flip below. Both error paths revert
     * the flip, and code 300 also opens login.
     */
    private void toggleCollect() {//收藏
        if (!AppUtil.isLoggedIn(this)) {//是否登录
            ToastUtil.showToast(this, "请先登录后收藏");
            gotoLogin();
        } else {
            newsService.setCollect(newsId, isCollected, new Callback2<Void>() {
                @Override
                public void onSuccess(Void v) {

                }

                @Override
                public void onError(int errorCode, String msg) {
                    switch (errorCode) {
                        case 300:
                            gotoLogin();
                            ToastUtil.showToast(NewsDetailActivity.this, "账号异常,请重新登录");
                            isCollected = !isCollected;
                            updateCollectIcon();
                            return;
                        default:
                            isCollected = !isCollected;
                            updateCollectIcon();
                            return;
                    }
                }
            });
            // Optimistic toggle, done before the request completes. Any error flips it back.
            isCollected = !isCollected;
            updateCollectIcon();
        }
    }

    /**
     * Sends the praise state from before the flip, then flips the count and icon at once. Success
     * saves the new state to the database.
     */
    private void togglePraise() {//点赞
        if (isPraising) {
            ToastUtil.showToast(this, "请不要点击太快");
        } else {
            isPraising = true;
            newsService.setPraise(newsId, isPraised, new Callback2<Void>() {
                @Override
                public void onSuccess(Void v) {
                    isPraising = false;
                    savePraise();
                }

                @Override
                public void onError(int errorCode, String msg) {
                    isPraising = false;
                    switch (errorCode) {
                        // Error code 100 returns without reverting, so the flipped state stays on
                        // screen but is not saved to the database.
                        case 100:
                            return;
                        // Code 300 opens login and then falls through to the same revert as any
                        // other error.
                        case 300:
                            gotoLogin();
                            ToastUtil.showToast(NewsDetailActivity.this, "该账号异常,请重新登录");
                    }
                    // Undoes the flip: an already flipped praised state is decremented no lower
                    // than 0, otherwise incremented.
                    if (isPraised) {
                        if (praiseCount > 0) {
                            praiseCount--;
                        }
                    } else {
                        praiseCount++;
                    }
                    isPraised = !isPraised;
                    updatePraiseView();
                }
            });


            // For example, a count of 7 when not praised becomes 8 and praised; a praised article
            // with a count of 0 stays at 0 and becomes unpraised.
            if (isPraised) {
                if (praiseCount > 0) {
                    praiseCount--;
                }
            } else {
                praiseCount++;
            }
            isPraised = !isPraised;
            updatePraiseView();
        }
    }

    /**
     * Shows the ad image, title and section only when an ad has been stored by setAd.
     */
    protected void bindAd() {//绑定广告数据，显示广告
        if (adDetail != null) {
            bitmapUtils.display(promoteIcon, adDetail.getImage());
            adDescView.setText(adDetail.getTitle());
            advLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports the click when the ad has an id, then opens either a web page or another article.
     */
    private void onAdClick() {//广告点击事件
        if (adDetail != null) {
            String adUrl = adDetail.getUrl();
            if (!TextUtils.isEmpty(adDetail.getAdid())) {
                ActionReporter.getInstance(this).report(adDetail.getAdid(), "新闻详情");//点击广告上传
            }
            if (adUrl.startsWith("http") || adUrl.startsWith("www")) {//启动webView加载网页
                if (adUrl.startsWith("www")) {
                    adUrl = "http://" + adUrl;
                }
                Intent it = new Intent(this, CommonWebViewActivity.class);
                Bundle bd = new Bundle();
                bd.putString("url", adUrl);
                bd.putString("title", "");
                bd.putString("type", "ad");
                it.putExtras(bd);
                startActivity(it);
            } else {//跳转到广告对应的新闻
                // Other addresses are read as article ids; a "local" prefix is cut through its
                // first colon, for example "local:42" becomes "42".
                if (adUrl.startsWith("local")) {
                    adUrl = adUrl.substring(adUrl.indexOf(":") + 1);
                }
                startNewsDetail(this, adUrl);
            }
        }
    }

    private void shareNews() {//分享
        if (videoShareHelper != null) {
            videoShareHelper.show();
        }
    }

    /**
     * Returns "" when no token is stored.
     */
    private String getToken() {
        return sharedPrefs.getString("token", "");
    }

    private String readDeviceId() {
        return AppUtil.getDeviceId(this);
    }

    /**
     * Returns "" when no user id is stored; praise records are still looked up and saved under
     * that value.
     */
    private String readUserId() {
        return sharedPrefs.getString("user_id", "");
    }

    /**
     * Hides the keyboard when a view has focus, then swaps the comment bar back for the bottom bar
     * and clears the input.
     */
    private void hideCommentInput() {//隐藏软键盘
        try {
            View view = getCurrentFocus();
            if (view != null) {
                IBinder iBinder = view.getWindowToken();
                inputMethodManager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);//系统api，关闭软键盘
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        writeCommentLayer.setVisibility(View.GONE);
        bottomLayer.setVisibility(View.VISIBLE);
        commentInput.setText("");
        commentInput.clearFocus();
    }

    /**
     * Sets a list inside the scroll view to the full height of its rows. For example, three rows
     * of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
     */
    public void setListViewHeight(ListView listView, ArrayAdapter adapter) {
        if (listView == null) return;
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度

        listView.setLayoutParams(params);
    }

    /**
     * Same height calculation for the comment adapter, which has its own type.
     */
    public void setListViewHeight(ListView listView, CommentListAdapter adapter) {
        if (listView == null) return;
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度

        listView.setLayoutParams(params);
    }

    /**
     * The ad is stored and shown before the database save, so a failing save still leaves the ad
     * on screen.
     */
    protected void setAd(DetailADS ad) {
        if (ad != null) {
            try {
                adDetail = ad;
                bindAd();

                dbUtils.save(ad);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
