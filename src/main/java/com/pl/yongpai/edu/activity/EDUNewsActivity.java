/*
 * Shows one education news item: the presenter loads its detail, a web view renders its inner URL,
 * and a non-scrolling list below it shows the latest comments. The presenter answers through the
 * VideoDetailView callbacks. The comment, collection and error callbacks dismiss the loading
 * dialog, and for the detail the web view's page-finished or page-error callback does it. Writing
 * and replying share isReplying, parentCommentId and commentPosition, which are set when input
 * opens and read when the result returns. The comments list is one instance shared with the
 * adapter and the comment helper, so it is changed in place and then refreshed.
 */
package com.pl.yongpai.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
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
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.widget.commonwebview.NewsDetailWebview;
import com.obrenia.yongpai.zhukun.Activity.FontSizeActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.share.ShareDialog;
import com.obrenia.yongpai.zhukun.widget.NoScrollListView;
import com.seldenia.iluqiao.R;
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

public class EDUNewsActivity extends YPBaseActivity implements VideoDetailView {
    @BindView(R.id.news_tv_comment_count)
    TextView commentCount;
    @BindView(R.id.sv_web_content)
    PullToRefreshScrollView webContent;
    @BindView(R.id.webview_news)
    NewsDetailWebview webView;
    //底部视图
    @BindView(R.id.rl_bottom_layer)
    RelativeLayout rl_bottom_layer;
    @BindView(R.id.ll_write_comment)
    LinearLayout ll_write_comment;
    @BindView(R.id.tv_comment_title)
    TextView tv_comment_title;
    @BindView(R.id.tv_write_comment_commit)
    TextView tv_write_comment_commit;
    @BindView(R.id.rl_write_comment_commit)
    RelativeLayout rl_write_comment_commit;
    @BindView(R.id.ll_hot_comment)
    NoScrollListView ll_hot_comment;
    @BindView(R.id.et_write_comment_content)
    EditText et_content;
    @BindView(R.id.img_news_shoucang)
    ImageView ivCollection;
    @BindView(R.id.ll_news_detial_bottom_layer)
    LinearLayout commentLayout;
    @BindView(R.id.tv_comment_item)
    TextView tv_comment_item;
    /**
     * Shown before each presenter request; callbacks dismiss it only if it is still showing. It
     * must exist before setupViews, whose web view listener uses it.
     */
    protected LoadingDialog loadingDialog;
    private InputMethodManager inputMethodManager;
    private ShareDialog shareHelper;
    private String newsId;
    /**
     * Written only by updateCollectionIcon, so it follows the last state the presenter reported.
     */
    private boolean isCollected;

    /**
     * Null until showVideoDetail runs; initShareHelper and loadNewsContent read it and are only
     * called from there.
     */
    private EDUVideoDetailJson newsDetail;

    private EDUVideoPresenter presenter;
    private WebSettings webSettings;
    private CommentAdapter commentAdapter;

    /**
     * Needs commentAdapter and loadingDialog to exist already, so onCreate calls it after creating
     * both.
     */
    private void setupViews() {
        //设置每一条的评论表头标识
        tv_comment_item.setText("最新评论");
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character, even a space, enables submit; the click handler then trims and
                // rejects blank text.
                if (s.length() > 0) {
                    enableCommentSubmit();
                } else {
                    disableCommentSubmit();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        webView.iniWebView(new CommonWebViewListener() {
            @Override
            public void onPageFinished() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onPageError() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Page errors show a toast only when the network is down; other errors just close
                // the dialog.
                if(!AppUtil.isNetworkAvailable(EDUNewsActivity.this)){
                    ToastUtil.showToast(EDUNewsActivity.this,
                            "网络不给力，请检查您的网络设置");
                }
            }

            @Override
            public void shouldOverrideUrlLoading(String url) {

            }

            @Override
            public void onProgressChanged(int newProgress) {
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void setScreenOrientation(int oritentation) {

            }
        });

        webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        // The text zoom is a percentage read from preferences, defaulting to 100. setTextZoom
        // needs API 14, hence the version check here and in onActivityResult.
        fontSize = PreferenceStore.getInstance(this).getInt("fontSize", 100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(fontSize);
        }
        // 子布局部分需要Activity处理
        commentAdapter.setListener(new CommentAdapter.CommentListener() {
            @Override
            public void onCommentClick(String commentId, int position) {
                // Records which root comment is being answered, so showCommentResult can attach
                // the reply at this index.
                commentPosition = position;
                isReplying = true;
                parentCommentId = commentId;
                // The comment at this position supplies the nickname for the reply title.
                showCommentInput(comments.get(position), isReplying);
            }

            @Override
            public void onChildCommentMore(String commentId, int position, RelativeLayout group, View moreView, int pageNo) {
                // showChildComments appends the fetched page to the root comment at this index, so
                // it must be set before the request.
                commentPosition = position;
                loadingDialog.setMessage("正在加载...");
                loadingDialog.show();
                presenter.loadChildComments(newsId, commentId, pageNo);
            }
        });
    }

    /**
     * Same as startNews; both pass the id under the "news_id" key that onCreate reads.
     */
    public static void start(Context context,String id){
        Intent intent=new Intent(context,EDUNewsActivity.class);
        intent.putExtra("news_id",id);
        context.startActivity(intent);
    }

    private CommentHelper2<EDUCommentJson, EDUChildCommentDetailJson> commentHelper;

    /**
     * When the user is not logged in it opens login instead. commentJson is read only when
     * isReplying is true, so the bottom button passes null. The bottom bar is swapped for the
     * input panel, and the text is cleared with submit disabled until the user types.
     */
    private void showCommentInput(EDUCommentJson commentJson, boolean isReplying) {
        if (!AppUtil.isLoggedIn(this)) {
            openLogin();
        } else {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            rl_bottom_layer.setVisibility(View.GONE);
            ll_write_comment.setVisibility(View.VISIBLE);
            if (isReplying) {
                tv_comment_title.setText("回复" + commentJson.getNickname());
            } else {
                tv_comment_title.setText("写评论");
            }
            et_content.requestFocus();
            et_content.setText("");
            disableCommentSubmit();
        }
    }

    private void share() {
        // shareHelper is built only once the detail arrives, so taps before that do nothing.
        if (shareHelper != null) {
            shareHelper.show();
        }
    }

    @OnClick({R.id.tv_write_comment_cancle, R.id.rl_write_comment_commit, R.id.tv_show_more_comment, R.id.img_news_back,
            R.id.img_news_fontsize, R.id.bt_news_write_comment, R.id.img_news_fenxiang, R.id.news_rl_comment, R.id.img_news_shoucang})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_write_comment_cancle: //评论框的x，收起评论框
                hideCommentInput();
                break;
            case R.id.rl_write_comment_commit: //评论框的提交按钮
                // Trimmed, so "  " is refused with a toast and no request is sent.
                String s = et_content.getText().toString().trim();
                if (s.length() < 1) {
                    ToastUtil.showToast(EDUNewsActivity.this, "您还未填写评论");
                    return;
                }
                loadingDialog.show();
                // isReplying and parentCommentId come from the last time input was opened. For a
                // root comment isReplying is false and parentCommentId may still hold an earlier
                // reply's id.
                presenter.saveComment(newsId, s, isReplying, parentCommentId);
                break;
            case R.id.tv_show_more_comment: //显示更多评论按钮
            case R.id.news_rl_comment: //打开评论区的按钮
                openCommentList();
                break;
            case R.id.img_news_back:
                finish();
                break;
            case R.id.img_news_fontsize:
                openFontSizeSettings();
                break;
            case R.id.bt_news_write_comment: // 底部的写评论的按钮
                // Reset so the submit sends a root comment, not a reply to the last comment
                // answered.
                isReplying = false;
                showCommentInput(null, isReplying);
                break;
            case R.id.img_news_fenxiang:
                share();
                break;
            case R.id.img_news_shoucang:
                // The current state is sent; setFavorite brings the new one back.
                loadingDialog.show();
                presenter.saveCollection(newsId, isCollected);
                break;
        }
    }

    public static void startNews(Context context, String id) {
        Intent intent = new Intent(context, EDUNewsActivity.class);
        intent.putExtra("news_id", id);
        context.startActivity(intent);
    }


    /**
     * The only writer of isCollected; the icon and the flag always change together.
     */
    private void updateCollectionIcon(boolean collection) {
        if (collection) {
            isCollected = true;
            ivCollection.setImageResource(R.drawable.shoucang_p);
        } else {
            isCollected = false;
            ivCollection.setImageResource(R.drawable.shoucang_n);
        }
    }

    private void initShareHelper() {
        // A null or empty subtitle falls back to the title for the share text.
        String title = newsDetail.getTitle();
        String subtitle = newsDetail.getSubtitle();
        if (TextUtils.isEmpty(subtitle)) {
            subtitle = title;
        }
        shareHelper = new ShareDialog(this, newsId, newsDetail.getForwardUrl(),
                title, subtitle, newsDetail.getVideoImage(),"EDU");
    }

    private void loadNewsContent() {
        String content = newsDetail.getInnerUrl();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cast requires the web view's parent to be a LinearLayout; a different parent would
        // throw ClassCastException.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) webView
                .getLayoutParams();
        param.height=ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(param);
        webView.loadUrl(content);
    }

    private void openLogin() {
        Intent intent = new Intent(this, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        // onActivityResult does not check this request code; any returned Intent goes through its
        // font-size handling.
        startActivityForResult(intent, 1213);
    }

    private boolean isReplying = false;
    private String parentCommentId;

    private void hideCommentInput() {
        // Errors while hiding the keyboard are printed and swallowed, so the layout reset below
        // still runs.
        try {
            View v = getCurrentFocus();
            if (v != null) {
                IBinder binder = v.getWindowToken();
                inputMethodManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restores the bottom bar and empties the box, leaving the state showCommentInput started
        // from.
        ll_write_comment.setVisibility(View.GONE);
        rl_bottom_layer.setVisibility(View.VISIBLE);
        et_content.setText("");
        et_content.clearFocus();
    }

    private void disableCommentSubmit() {
        tv_write_comment_commit.setTextColor(Color.parseColor("#AAAAAA"));
        tv_write_comment_commit.postInvalidate();
        // Disabling the container blocks its click, so onClick never sees a submit while it is
        // grey.
        rl_write_comment_commit.setEnabled(false);
    }

    private void enableCommentSubmit() {
        tv_write_comment_commit.setTextColor(Color.parseColor("#333333"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(true);
    }

    private void openCommentList() {
        EDUCommentActivity.start(EDUNewsActivity.this, newsId);
    }

    /**
     * Not checked in onActivityResult; the font-size extra is read from any result with data.
     */
    private final int fontSizeRequestCode = 1026;
    private int fontSize = 100;

    private void openFontSizeSettings() {
        Intent intent = new Intent(this, FontSizeActivity.class);
        startActivityForResult(intent, fontSizeRequestCode);
    }

    /**
     * The adapter and commentHelper hold this same instance, so it is never reassigned, only
     * cleared and refilled.
     */
    private List<EDUCommentJson> comments = new ArrayList<>();
    @Override
    public void showError(int statusCode, String statusMessage) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        hideCommentInput();
        webContent.onRefreshComplete();
        if (statusCode == 10086) {
            MyUserLoginActivity.startLogin(this, true, false);
        }
        ToastUtil.showToast(this, statusMessage);
    }
    @Override
    public void showVideoDetail(EDUVideoDetailJson newsDetail) {
        webContent.onRefreshComplete();
        this.newsDetail = newsDetail;
        // The count is written as a plain integer string, which showCommentResult later parses and
        // increments.
        commentCount.setText(String.valueOf(newsDetail.getPinlun()));
        updateCollectionIcon(newsDetail.isCollection());
        loadNewsContent();
        initShareHelper();
    }
    private int commentPosition = 0;
    @Override
    public void showCommentResult(String commentId, String commentDetailId, String content, float credits) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        hideCommentInput();

        if(!isReplying){
            EDUCommentJson commentJson = new EDUCommentJson();
            commentJson.setId(commentDetailId);
            String nickName = PreferenceStore.getInstance(this).getString("user_nickname","");
            commentJson.setNickname(nickName);
            commentJson.setComment(content);
            String icon = PreferenceStore.getInstance(this).getString("user_image_url","");
            commentJson.setIcon(icon);
            String userType = PreferenceStore.getInstance(this).getString("user_login_type","local");
            commentJson.setUserType(userType);
            commentHelper.saveRootComment(commentId,content);
        }else{
            EDUChildCommentDetailJson childComment = new EDUChildCommentDetailJson();
            childComment.setId(commentDetailId);
            String nickName = PreferenceStore.getInstance(this).getString("user_nickname","");
            childComment.setNickname(nickName);
            childComment.setComment(content);
            // With existing children the count goes up by one and the reply goes first, e.g. count
            // 3 becomes 4 with the new reply at index 0. With no children a new container holding
            // just this reply is made and the count is set to 1.
            if(comments.get(commentPosition).getChild()!=null){ //已经有子评论
                int currentChildCommentCount = comments.get(commentPosition).getPinlun();
                comments.get(commentPosition).setPinlun(currentChildCommentCount+1);
                comments.get(commentPosition).getChild().getList().add(0,childComment);
            }else{ //还没有子评论
                EDUCommentChildJson childJson = new EDUCommentChildJson();
                List<EDUChildCommentDetailJson> children = new ArrayList<>();
                children.add(childComment);
                childJson.setList(children);

                comments.get(commentPosition).setPinlun(1);
                comments.get(commentPosition).setChild(childJson);
            }

            commentHelper.saveChildComment(commentId,commentDetailId,content);
        }
        commentHelper.refresh(true);
        commentAdapter.notifyDataSetChanged();
        presenter.adjustListHeight(ll_hot_comment,commentAdapter);
        // The header count is read back from the text and raised by one, e.g. "5" becomes "6".
        int count = Integer.valueOf(commentCount.getText().toString());
        commentCount.setText(String.valueOf(count+1));

       // Credits above zero are added to the message, e.g. 0.5 gives "评论成功，增加0.5学时".
       if (credits > 0) {
            ToastUtil.showToast(this, "评论成功，增加" + credits + "学时");
        } else {
            ToastUtil.showToast(this, "评论成功");
        }

        // A successful comment always ends by opening the full comment list screen.
        openCommentList();
    }

    @Override
    public void showComments(List<EDUCommentJson> comments) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if(comments!=null&&comments.size()>0){
            commentLayout.setVisibility(View.VISIBLE);
            this.comments.clear();
            this.comments.addAll(comments);
            commentHelper.refresh(true);
            commentAdapter.notifyDataSetChanged();
            presenter.adjustListHeight(ll_hot_comment,commentAdapter);
        }

    }

    @Override
    public void showChildComments(List<EDUChildCommentDetailJson> childComments, int pageNo) {
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        comments.get(commentPosition).setCurrent_PageNo(pageNo);
        comments.get(commentPosition).getChild().getList().addAll(childComments);
        commentHelper.refresh(true);
        commentAdapter.notifyDataSetChanged();
        presenter.adjustListHeight(ll_hot_comment,commentAdapter);
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        updateCollectionIcon(isFavorite);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The current size is the default, so a missing extra is ignored. E.g. at 100 a result
            // of 120 sets zoom 120, while a result of 100 or 0 changes nothing.
            int fontSize = data.getIntExtra("fontSize", this.fontSize);
            // Zero, negative or unchanged values are ignored. A result without the extra reads as
            // the current size.
            if (fontSize > 0 && this.fontSize != fontSize){
                this.fontSize = fontSize;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    webView.getSettings().setTextZoom(this.fontSize);
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_news);
        ButterKnife.bind(this);
        presenter = new EDUVideoPresenter(this, this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在加载...");

        newsId = getIntent().getStringExtra("news_id");

        commentAdapter = new CommentAdapter(this,R.layout.item_edu_comment,comments,newsId);
        ll_hot_comment.setAdapter(commentAdapter);
        ll_hot_comment.setDivider(null);

        setupViews();
        // Gets the same comments list and newsId as the adapter, so changes to the list reach
        // both.
        commentHelper = new CommentHelper2<>(this, CommentHelper2.Type.NEWS,newsId,comments,new EDUCommentHandler());

        // Pull-down reloads only the detail; pull-up does nothing. showVideoDetail or showError
        // ends the refresh.
        webContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                presenter.loadDetail(newsId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {

            }
        });

        loadingDialog.show();
        presenter.loadDetail(newsId);
    }

    @Override
    protected void onDestroy() {
        // Stops loading and clears cookies through the global CookieManager, so the cookies of
        // every web view in the app are dropped. The web view is detached from its parent before
        // destroy, and the field is nulled.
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
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the page alongside the activity; onResume resumes it.
        webView.doPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }


}
