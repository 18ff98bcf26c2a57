/*
 * Plays a course video, shows its web article and the latest comments, and lets the user comment,
 * reply, favorite, share and change the text size. onCreate builds the presenter, the adapter and
 * the comment helper around one shared comments list, wires the views and requests the detail. The
 * presenter answers through the VideoDetailView callbacks, which close the loading dialog, fill
 * the screen and start playback. Commenting runs in two steps: a click stores commentPosition,
 * replyingToChild and replyTo, and the later callback reads those fields. Study progress goes to
 * the presenter on pause and on completion.
 */
package com.pl.yongpai.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.videoplayer.VideoListPlayer;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.widget.commonwebview.NewsDetailWebview;
import com.obrenia.yongpai.zhukun.Activity.FontSizeActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.share.ShareDialog;
import com.obrenia.yongpai.zhukun.widget.NoScrollListView;
import com.seldenia.iluqiao.R;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.comment.CommentHelper2;
import com.pl.yongpai.edu.adapter.CommentAdapter;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentChildJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;
import com.pl.yongpai.edu.bean.EDUVideoDetailJson;
import com.pl.yongpai.edu.presenter.EDUVideoPresenter;
import com.pl.yongpai.edu.route.EDUCommentHandler;
import com.pl.yongpai.edu.view.VideoDetailView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class EDUVideoDetailActivity extends YPBaseActivity implements VideoDetailView {
    /**
     * Request code passed when opening the font size screen.
     */
    private final int fontSizeRequestCode = 1026;
    @BindView(R.id.tv_title)

    TextView tvTitle;
    @BindView(R.id.news_tv_comment_count)
    TextView commentCount;
    @BindView(R.id.sv_web_content)
    PullToRefreshScrollView webContent;
    @BindView(R.id.webview_news)
    NewsDetailWebview webView;
    @BindView(R.id.tv_comment_title)
    TextView tv_comment_title;

    @BindView(R.id.img_news_shoucang)
    ImageView ivCollection;
    @BindView(R.id.player)
    FrameLayout player;
    @BindView(R.id.rl_write_comment_commit)
    RelativeLayout rl_write_comment_commit;
    @BindView(R.id.ll_hot_comment)
    NoScrollListView ll_hot_comment;
    @BindView(R.id.ll_news_detial_bottom_layer)
    LinearLayout commentLayout;
    @BindView(R.id.ll_write_comment)
    LinearLayout ll_write_comment;
    @BindView(R.id.et_write_comment_content)
    EditText et_content;
    @BindView(R.id.tv_comment_item)
    TextView tv_comment_item;//最新评论
    @BindView(R.id.tv_write_comment_commit)
    TextView tv_write_comment_commit;
    @BindView(R.id.rl_bottom_layer)
    LinearLayout rl_bottom_layer;

    protected LoadingDialog loadingDialog;
    private VideoListPlayer videoPlayer;
    private WebSettings webSettings;
    private String newsId;
    /**
     * Current favorite state; it is sent with saveCollection, and only updateCollectionIcon
     * changes it.
     */
    private boolean collected;
    private EDUVideoDetailJson videoDetail;
    //分享界面
    private ShareDialog shareHelper;
    private String studentId;
    private InputMethodManager inputMethodManager;
    /**
     * Video length in seconds. The play time is multiplied by 1000 to get the start position, and
     * the player's duration is divided by 1000. Zero means the length is not yet known, and
     * progress is then not saved on pause.
     */
    private int videoDuration;
    /**
     * Web text zoom in percent. It is read from the fontSize preference with 100 as the default,
     * and replaced by a valid result from the font size screen.
     */
    private int textZoom = 100;
    /**
     * The one list shared by the adapter and the comment helper. It is changed in place and never
     * reassigned, so both keep seeing the same items.
     */
    private List<EDUCommentJson> comments = new ArrayList<>();
    private CommentAdapter commentAdapter;
    /**
     * True when the next saved comment is a reply to the comment at commentPosition.
     * onCommentClick sets it and the write-comment button clears it. It is read both when sending
     * and in showCommentResult.
     */
    private boolean replyingToChild = false;
    private EDUVideoPresenter commentPresenter;
    /**
     * Index into comments of the comment last acted on. The asynchronous child-comment and reply
     * callbacks use whatever value was stored last.
     */
    private int commentPosition = 0;
    private CommentHelper2<EDUCommentJson, EDUChildCommentDetailJson> commentHelper;
    /**
     * Id of the root comment being replied to, passed to saveComment; only onCommentClick sets it.
     */
    private String replyTo;

    /**
     * Must run after commentAdapter exists, since it installs the adapter's listener. It also
     * creates the video player that later callbacks and lifecycle methods use.
     */
    private void initViews() {
        tv_comment_item.setText("最新评论");
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The commit button follows the raw text length, so whitespace alone enables it;
                // the click handler trims the text and rejects such input.
                if (s.length() > 0) {
                    enableCommitButton();
                } else {
                    disableCommitButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        //新闻详情
        webView.iniWebView(new CommonWebViewListener() {
            @Override
            public void shouldOverrideUrlLoading(String url) {

            }

            @Override
            public void onPageError() {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // A load error shows the network toast only when the device is offline; other
                // errors just close the dialog.
                if (!AppUtil.isNetworkAvailable(EDUVideoDetailActivity.this)) {
                    ToastUtil.showToast(EDUVideoDetailActivity.this, "网络不给力，请检查您的网络设置");
                }
            }

            @Override
            public void onPageFinished() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onProgressChanged(int newProgress) {
                // The web view is made visible on the first progress report rather than when the
                // page finishes.
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void setScreenOrientation(int type) {

            }
        });
        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        textZoom = PreferenceStore.getInstance(this).getInt("fontSize", 100);
        // Text zoom needs API 14, so older devices keep the default size.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(textZoom);
        }

        videoPlayer = new VideoListPlayer(this);
        commentAdapter.setListener(new CommentAdapter.CommentListener() {
            @Override
            public void onChildCommentMore(String rootId, int position, RelativeLayout rl_root, View itemView, int page) {
                commentPosition = position;
                loadingDialog.setMessage("正在加载...");
                loadingDialog.show();
                // The page number comes from the adapter; showChildComments later appends the
                // returned page to the comment at commentPosition.
                commentPresenter.loadChildComments(newsId, rootId, page);
            }

            @Override
            public void onCommentClick(String rootId, int position) {
                commentPosition = position;
                replyingToChild = true;
                replyTo = rootId;
                // The comment at that position is passed only so its nickname can go in the input
                // title.
                showCommentInput(comments.get(position), replyingToChild);
            }
        });

        videoPlayer.setCompleteListener(new VideoListPlayer.CompleteListener() {
            @Override
            public void onComplete() {
                // On completion the full duration is sent as both position and length, marking the
                // video as watched to the end.
                commentPresenter.saveStudyProgress(newsId, videoDuration, videoDuration);
            }
        });
        videoPlayer.setPlayStateListener(new VideoListPlayer.PlayStateListener() {
            @Override
            public void onContinue() {
                // The duration is taken from the player only when the detail gave none. The cast
                // applies before the division, so 125400 ms gives 125 seconds.
                if (videoDuration == 0) {
                    videoDuration = (int) videoPlayer.getDuration2() / 1000;
                }
            }

            @Override
            public void onStop() {
            }
        });
    }


    /**
     * Passes the id under the news_id extra, which onCreate reads; startWithId builds the same
     * intent.
     */
    public static void start(Context context, String musicId) {
        Intent intent = new Intent(context, EDUVideoDetailActivity.class);
        intent.putExtra("news_id", musicId);
        context.startActivity(intent);
    }

    private void showCommentInput(EDUCommentJson comment, boolean isReply) {
        // Without a login the input never opens; the login screen is started for result with
        // request code 1213.
        if (!AppUtil.isLoggedIn(this)) {
            goToLogin();
            return;
        }
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        rl_bottom_layer.setVisibility(View.GONE);
        ll_write_comment.setVisibility(View.VISIBLE);
        if (isReply) {
            tv_comment_title.setText("回复" + comment.getNickname());
        } else {
            tv_comment_title.setText("写评论");
        }
        et_content.requestFocus();
        et_content.setText("");
        // The commit button is disabled explicitly, so a fresh input always starts with it off.
        disableCommitButton();
    }

    @OnClick({R.id.tv_show_more_comment, R.id.news_rl_comment, R.id.tv_write_comment_cancle, R.id.rl_write_comment_commit, R.id.img_news_fontsize, R.id.bt_news_write_comment, R.id.img_news_fenxiang, R.id.img_news_shoucang})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_write_comment_cancle:
                hideCommentInput();
                break;
            case R.id.rl_write_comment_commit:
                // The content is trimmed before the check, so text made only of spaces is rejected
                // with a toast and nothing is sent.
                String content = et_content.getText().toString().trim();
                if (content.length() < 1) {
                    ToastUtil.showToast(this, "您还未填写评论");
                    return;
                }
                loadingDialog.show();
                // replyingToChild and replyTo are read now; showCommentResult reads
                // replyingToChild again when the presenter answers.
                commentPresenter.saveComment(newsId, content, replyingToChild, replyTo);
                break;
            case R.id.tv_show_more_comment:
            case R.id.news_rl_comment:
                openCommentList();
                break;
            case R.id.img_news_fontsize:
                openFontSizeSettings();
                break;
            case R.id.bt_news_write_comment:
                replyingToChild = false;
                // A top-level comment passes null, which showCommentInput reads only when isReply
                // is true.
                showCommentInput(null, replyingToChild);
                break;
            case R.id.img_news_fenxiang:
                share();
                break;
            case R.id.img_news_shoucang:
                loadingDialog.show();
                // The current state is sent, and the icon changes only when setFavorite reports
                // the result.
                commentPresenter.saveCollection(newsId, collected);

                break;
            default:
                break;
        }
    }

    private void share() {
        // shareHelper exists only after setupShare has run in showVideoDetail, so sharing before
        // the detail arrives does nothing.
        if (shareHelper != null) {
            shareHelper.show();
        }
    }

    public static void startWithId(Context context, String musicId) {
        Intent intent = new Intent(context, EDUVideoDetailActivity.class);
        intent.putExtra("news_id", musicId);
        context.startActivity(intent);
    }

    private void updateCollectionIcon(boolean isPositive) {
        if (isPositive) {
            collected = true;
            ivCollection.setImageResource(R.drawable.shoucang_p);
        } else {
            collected = false;
            ivCollection.setImageResource(R.drawable.shoucang_n);
        }
    }

    private void setupShare() {

        String title = videoDetail.getTitle();
        String subTitle = videoDetail.getSubtitle();
        // The subtitle is used as the share description; when it is empty or null, the title is
        // used instead.
        String desc = TextUtils.isEmpty(subTitle) ? title : subTitle;
        shareHelper = new ShareDialog(this, newsId, videoDetail.getForwardUrl(), title, desc,
                videoDetail.getVideoImage(), "EDU");
    }

    private void loadInnerUrl() {
        String url = videoDetail.getInnerUrl();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
        // The web view is set to fill its parent's height before the article page loads.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(params);
        webView.loadUrl(url);
    }

    private void goToLogin() {
        Intent intent = new Intent(this, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        startActivityForResult(intent, 1213);
    }

    private void hideCommentInput() {
        // Hiding the keyboard is wrapped in a try block, so a failure there still lets the input
        // bar close.
        try {
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
                inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_write_comment.setVisibility(View.GONE);
        rl_bottom_layer.setVisibility(View.VISIBLE);
        et_content.setText("");
        et_content.clearFocus();
    }

    private void disableCommitButton() {
        tv_write_comment_commit.setTextColor(Color.parseColor("#AAAAAA"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(false);
    }

    private void enableCommitButton() {
        tv_write_comment_commit.setTextColor(Color.parseColor("#333333"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(true);
    }

    private void openCommentList() {
        EDUCommentActivity.start(this, newsId);
    }

    private void openFontSizeSettings() {
        Intent intent = new Intent(this, FontSizeActivity.class);
        startActivityForResult(intent, fontSizeRequestCode);
    }


    // ===================================== 评论 ==============================================

    @Override
    public void showError(int code, String msg) {
        // Every presenter error closes the dialog, the input bar and the pull-to-refresh state
        // before the message is toasted; code 10086 also opens the login screen.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        hideCommentInput();
        webContent.onRefreshComplete();
        if (code == 10086) {
            MyUserLoginActivity.startLogin(this, true, false);
        }
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showVideoDetail(EDUVideoDetailJson detail) {
        // This callback also answers pull-to-refresh, so it ends the refresh and may run many
        // times.
        webContent.onRefreshComplete();
        videoDetail = detail;
        tvTitle.setText(detail.getTitle());
        commentCount.setText(String.valueOf(detail.getPinlun()));
        updateCollectionIcon(detail.isCollection());
        loadInnerUrl();

        String url = videoPlayer.getPlayingUrl();
        if (!TextUtils.isEmpty(detail.getVideoUrl())) {
            // The player gets a new video only when nothing is playing or the URL differs
            // (ignoring case), so refreshing the same video keeps playback going.
            if (TextUtils.isEmpty(url) || !url.equalsIgnoreCase(detail.getVideoUrl())) {
                videoPlayer.addVideo(player, null, detail.getVideoImage(), detail.getVideoUrl(), true, true, true);
                int playTime = detail.getPlay().getPlayTime();
                videoDuration = detail.getPlay().getDuration();

                // A play time of 30 with a duration of 120 resumes at 30000 ms, while a play time
                // of 120 or more restarts at 0.
                if (playTime < videoDuration) {
                    videoPlayer.setPositionOnStart(detail.getVideoUrl(), playTime * 1000);
                } else {
                    videoPlayer.setStartPosition(detail.getVideoUrl(), 0L);
                }
                videoPlayer.disableLocalPlayLog();
                videoPlayer.play(0);
            }
        } else {
            ToastUtil.showToast(this, "视频暂时无法播放，请稍后再试！");
        }

        // The share dialog is rebuilt on every detail, so it carries the latest title and links.
        setupShare();
    }

    /**
     * 评论结果
     *
     * @param commentId 评论ID
     * @param comment   回复ID
     * @param content   评论内容
     * @param credit    获得学时
     */
    @Override
    public void showCommentResult(String commentId, String comment, String content, float credit) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        hideCommentInput();

        // A reply goes to the front of the selected comment's child list and raises its reply
        // count by one. A comment with no child list gets a new one with a count of 1.
        if (replyingToChild) {
            EDUChildCommentDetailJson reply = new EDUChildCommentDetailJson();
            reply.setId(comment);
            reply.setNickname(PreferenceStore.getInstance(this).getString("user_nickname", ""));
            reply.setComment(content);
            if (comments.get(commentPosition).getChild() != null) {
                int replyCount = comments.get(commentPosition).getPinlun();
                comments.get(commentPosition).setPinlun(replyCount + 1);
                comments.get(commentPosition).getChild().getList().add(0, reply);
            } else {
                EDUCommentChildJson newChild = new EDUCommentChildJson();
                List<EDUChildCommentDetailJson> childList = new ArrayList<>();
                childList.add(reply);
                newChild.setList(childList);
                comments.get(commentPosition).setPinlun(1);
                comments.get(commentPosition).setChild(newChild);
            }
            commentHelper.saveChildComment(commentId, comment, content);
        } else {
            EDUCommentJson newComment = new EDUCommentJson();
            newComment.setId(commentId);
            newComment.setNickname(PreferenceStore.getInstance(this).getString("user_nickname", ""));
            newComment.setComment(content);
            newComment.setIcon(PreferenceStore.getInstance(this).getString("user_image_url", ""));
            newComment.setUserType(PreferenceStore.getInstance(this).getString("user_login_type", "local"));
            commentHelper.saveRootComment(commentId, content);
        }
        // The helper and the adapter refresh from the shared list, and then the list height is
        // recomputed.
        commentHelper.refresh(true);
        commentAdapter.notifyDataSetChanged();
        commentPresenter.adjustListHeight(ll_hot_comment, commentAdapter);
        // The count text must hold the number set in showVideoDetail; non-numeric text makes
        // Integer.valueOf throw.
        int count = Integer.valueOf(commentCount.getText().toString());
        commentCount.setText(String.valueOf(count + 1));

        // A credit of 0 or less gives the plain success toast.
        if (credit > 0) {
            ToastUtil.showToast(this, "评论成功，增加" + credit + "学时");
        } else {
            ToastUtil.showToast(this, "评论成功");
        }

        // After every successful comment, the full comment list screen opens.
        openCommentList();
    }

    @Override
    public void showComments(List<EDUCommentJson> list) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // An empty or null list leaves the current comments and layout unchanged. Otherwise the
        // shared list is replaced in place and the comment block is shown.
        if (list != null && list.size() > 0) {
            comments.clear();
            commentLayout.setVisibility(View.VISIBLE);
            comments.addAll(list);
            commentHelper.refresh(true);
            commentAdapter.notifyDataSetChanged();
            commentPresenter.adjustListHeight(ll_hot_comment, commentAdapter);
        }
    }

    @Override
    public void showChildComments(List<EDUChildCommentDetailJson> list, int page) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Expects the comment at commentPosition to already have a child list, and appends the
        // page rather than replacing it.
        comments.get(commentPosition).setCurrent_PageNo(page);
        comments.get(commentPosition).getChild().getList().addAll(list);
        commentHelper.refresh(true);
        commentAdapter.notifyDataSetChanged();
        commentPresenter.adjustListHeight(ll_hot_comment, commentAdapter);
    }

    @Override
    public void setFavorite(boolean isNews) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        updateCollectionIcon(isNews);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Every result first goes to the share SDK. Then any result with data, whatever its
        // request code, is checked for a fontSize extra.
        if (data != null) {
            //字体大小
            int fontSize = data.getIntExtra("fontSize", textZoom);
            // Only a positive size that differs from the current zoom is applied. A result without
            // the extra keeps the current zoom.
            if (fontSize > 0 && textZoom != fontSize) {
                textZoom = fontSize;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    webView.getSettings().setTextZoom(textZoom);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the player is fullscreen, this activity ignores the back press.
        if (!videoPlayer.isFullscreen()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded to the player so it can follow the new configuration.
        videoPlayer.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_video);
        ButterKnife.bind(this);
        commentPresenter = new EDUVideoPresenter(this, this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        newsId = getIntent().getStringExtra("news_id");

        // The adapter must exist before initViews, which installs its listener, and it shares the
        // comments list with the helper created below.
        commentAdapter = new CommentAdapter(this, R.layout.item_edu_comment, comments, newsId);
        ll_hot_comment.setAdapter(commentAdapter);
        ll_hot_comment.setDivider(null);
        initViews();
        // The helper is created after initViews; its first use is in the presenter callbacks.
        commentHelper = new CommentHelper2<>(this, CommentHelper2.Type.NEWS, newsId, comments, new EDUCommentHandler());

        studentId = SharedPrefsUtils.getString(this, "edu_student_id", "");

        // 刷新
        webContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                commentPresenter.loadDetail(newsId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        // The dialog is created before loadDetail so that the callbacks can dismiss it; it is not
        // shown for this first load.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在加载...");
        commentPresenter.loadDetail(newsId);
    }

    @Override
    protected void onDestroy() {
        videoPlayer.release();
        if (webView != null) {
            webView.stopLoading();
            // Cookies are cleared for the whole app's cookie store, not only for this page.
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
            webView.clearCache(false);
            webView.destroyDrawingCache();
            ViewGroup parent = (ViewGroup) webView.getParent();
            // The web view is detached from its parent before destroy, so the layout no longer
            // holds the destroyed view.
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pause();
        // Progress is saved only when both the duration and the saved position are positive.
        if (videoDuration > 0 && videoPlayer.getSavedPosition() > 0) {
            commentPresenter.saveStudyProgress(newsId, videoPlayer.getSavedPosition(), videoDuration);
        }
        webView.doPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.resume();
        webView.onResume();
    }

}
