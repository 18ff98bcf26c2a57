/*
 * Shows one video news item and lets the reader like, favorite, share and comment on it. onCreate
 * injects the views and builds the helpers, then refresh() asks newsApi for the detail, and
 * loadWebBody loads the article body into the web view. The detail callback restores the stored
 * like state and then fills the title, video player, favorite and like icons, share dialog, topic
 * block, votes, hot comments and ad. Likes and favorites flip the icon at once and flip back if
 * the server reports an error. Comments are typed in a bottom panel that replaces the toolbar and
 * are sent as a signed form POST. Lifecycle callbacks forward pause, resume, destroy and
 * configuration changes to the player and the web view.
 */
package com.obrenia.yongpai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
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
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.bean.Comment;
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
import com.obrenia.yongpai.videoplayer.VideoListPlayer;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.FontSizeActivity;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.VoteBean;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.DetailADS;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.obrenia.yongpai.zhukun.callback.NewsApi;
import com.obrenia.yongpai.zhukun.share.ShareDialog;
import com.obrenia.yongpai.zhukun.adapter.CommentListAdapter;
import com.obrenia.yongpai.zhukun.adapter.NewsAdapter;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.comment.CommentHelper2;
import com.pl.yongpai.comment.ParentCommentAdapter;
import com.pl.yongpai.image.UiHelper;
import com.pl.yongpai.news.activity.TopicNewsListActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频新闻详情页面，包含视频内容、点赞、评论、收藏、分享等基本功能
 */
public class NewsVideoDetailActivity extends AppCompatActivity implements View.OnClickListener {
  /**
   * Starts the screen for one news id, which onCreate reads back from the "newsId" extra.
   * FLAG_ACTIVITY_NEW_TASK lets callers pass a Context that is not an Activity.
   */
  public static void start(Context context, String newsId) {
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setClass(context, NewsVideoDetailActivity.class);
    intent.putExtra("newsId", newsId);
    context.startActivity(intent);
  }

  /**
   * Container that bindDetail hands to videoController.addVideo to host the player view.
   */
  @ViewInject(R.id.player)
  private FrameLayout playerContainer;
  // 页面内容加载
  @ViewInject(R.id.tv_title)
  private TextView titleText;
  /**
   * Shows praiseCount, or 1/0 from the local like state when the server count is zero; see
   * updateLikeView.
   */
  @ViewInject(R.id.tv_dianzang_count)
  private TextView likeCountText;

  /**
   * Loaded by loadWebBody. onPageError hides it, and onDestroy destroys it and sets it to null.
   */
  @ViewInject(R.id.webview_news)
  CommonWebView webView;
  /**
   * Its text is replaced only when onPageError finds no network; otherwise the layout's text
   * stays.
   */
  @ViewInject(R.id.tv_webview_error)
  TextView webErrorText;
  /**
   * Error layer that replaces the article when the page fails to load.
   */
  @ViewInject(R.id.rl_error_layer)
  RelativeLayout errorLayout;

  /**
   * Ad image filled by bindAd from adInfo.getImage().
   */
  @ViewInject(R.id.img_newsdetail_tuiguang)
  private ImageView promotionImage;
  // 广告
  @ViewInject(R.id.ad_shuoming_tv)
  private TextView adDescText;
  /**
   * Ad row that stays hidden until bindAd has an ad. Tapping it runs onAdClick.
   */
  @ViewInject(R.id.ll_news_adv)
  private LinearLayout adLayout;

  // 热门评论
  @ViewInject(R.id.ll_hot_comment)
  private NoScrollListView hotCommentList;
  // 专题新闻
  @ViewInject(R.id.ll_topic_news_layer)
  private LinearLayout topicNewsLayout;
  /**
   * Topic list inside the scrolling page. setListViewHeight sizes it to its full content height.
   */
  @ViewInject(R.id.lv_topic_news)
  private ListView topicNewsList;
  /**
   * "More" row, shown only when the topic has at least three items.
   */
  @ViewInject(R.id.rl_topic_news_more)
  private RelativeLayout topicNewsMoreLayout;
  /**
   * Topic banner, fixed at 30% of the screen width by showTopicNews.
   */
  @ViewInject(R.id.iv_topic_news)
  private ImageView topicImage;

  // 视频新闻底部
  @ViewInject(R.id.ll_news_detial_bottom_layer)
  private LinearLayout bottomInfoLayout;
  // 评论
  @ViewInject(R.id.news_rl_comment)
  private RelativeLayout commentEntryLayout;
  /**
   * Set from the detail's comment count, but only when that count is above zero.
   */
  @ViewInject(R.id.news_tv_comment_count)
  private TextView commentCountText;
  /**
   * Back row made visible by onPageError, so the user can leave an error page.
   */
  @ViewInject(R.id.rl_back)
  private RelativeLayout backLayout;
  /**
   * Hot-comment section, hidden by showComments when there are no comments.
   */
  @ViewInject(R.id.ll_comment)
  private LinearLayout commentsLayout;

  // 底部工具条
  @ViewInject(R.id.rl_bottom_layer)
  private LinearLayout bottomBar;
  /**
   * Like icon; updateLikeView switches its drawable from isLiked.
   */
  @ViewInject(R.id.img_news_dianzang)
  private ImageView likeIcon;
  /**
   * Favorite icon; updateFavIcon switches its drawable from isFavorite.
   */
  @ViewInject(R.id.img_news_shoucang)
  private ImageView favIcon;
  /**
   * Font-size button, hidden on page error. It opens FontSizeActivity through openFontSize.
   */
  @ViewInject(R.id.img_news_fontsize)
  private ImageView fontSizeIcon;
  // 写评论
  @ViewInject(R.id.ll_write_comment)
  private LinearLayout writeCommentLayout;
  /**
   * Input watched in initListeners: any text enables the commit button, and empty text disables
   * it.
   */
  @ViewInject(R.id.et_write_comment_content)
  private EditText commentEdit;
  /**
   * Commit button, enabled only while the input holds text (see enableCommit/disableCommit).
   */
  @ViewInject(R.id.rl_write_comment_commit)
  private RelativeLayout commitLayout;
  /**
   * Injected from the same view id as commentEdit, so both fields hold the same EditText.
   * submitComment reads the text through this one.
   */
  @ViewInject(R.id.et_write_comment_content)
  private EditText commentEditAlt;
  /**
   * Panel title: "回复" plus the nickname when replying, "写评论" for a new comment.
   */
  @ViewInject(R.id.tv_comment_title)
  private TextView commentTitleText;
  /**
   * Commit label whose colour shows whether commitLayout is enabled.
   */
  @ViewInject(R.id.tv_write_comment_commit)
  private TextView commitText;

  // 投票
  @ViewInject(R.id.new_vote_layer)
  LinearLayout voteLayout;

  /**
   * One list shared by commentAdapter and commentHelper. showComments refills it in place, so both
   * keep seeing the same instance.
   */
  private List<ParentComment> parentComments = new ArrayList<>();

  /**
   * Set by showTopicNews. openTopicList does nothing while it is null.
   */
  private NewsDetailJson detailJson;
  /**
   * Topic items built from the detail's zt list, each tagged with topicId.
   */
  private List<News> topicNewsItems;
  private CommentListAdapter commentAdapter;
  private NewsAdapter topicNewsAdapter;
  protected DbUtils adDb;



  /**
   * Web view settings, kept so the text zoom can be set from fontSize.
   */
  private WebSettings webSettings;
  /**
   * Text zoom in percent: 100 by default, read from prefs key "fontSize" and changed in
   * onActivityResult.
   */
  private int fontSize;
  /**
   * Local like state. loadPraise loads it from the database, and toggleLike flips it before the
   * server answers.
   */
  private boolean isLiked = false;
  private boolean isFavorite = false;
  /**
   * Like count from the server. A zero is shown as 1 or 0 depending on isLiked.
   */
  private int praiseCount = 0;
  private int commentsNumber = 0;
  private boolean isTopic = false;
  private String bodyUrl;
  /**
   * Vote flag from the detail; showVotes runs only when it equals 1.
   */
  private int voteFlag = 0;
  private String newsId;
  private String videoImageUrl;
  private Praise praise;
  private String title;
  private String subtitle;
  private News news;
  private ShareDialog shareHelper;
  private NewsApi newsApi;
  /**
   * Mirror of the "down_img_without_wifi" preference, read in loadWebBody.
   */
  private boolean downImgWithoutWifi = false;

  /**
   * Saves posted comments into parentComments. Built in onCreate with the news id and that shared
   * list.
   */
  private CommentHelper2<ParentComment, ChildComment>commentHelper;

  /**
   * Player for the news video; onCreate assigns it after refresh() has started the detail request.
   */
  private VideoListPlayer videoController;

  /**
   * Binds one detail reply to the screen. The video fields are copied into news before
   * initShareHelper runs, because the share dialog reads its link and image from news.
   */
  private void bindDetail(NewsDetailJson newsDetailJson) {
    // The topic block needs getIsTopic() == 1 and also that the screen was not opened with
    // from_topic_list set to true.
    boolean present = newsDetailJson.getIsTopic() == 1; // 新闻是否属于某个话题
    boolean fromTopicList = getIntent().getBooleanExtra("from_topic_list", false);
    //拿到话题id，但属于话题还需要另行判断
    topicId = newsDetailJson.getTopicid() == null ? 0 : Integer.valueOf(newsDetailJson.getTopicid());
    if (present && (!fromTopicList)) {
      topicNewsLayout.setVisibility(View.VISIBLE);
      webView.requestDisallowInterceptTouchEvent(true);
      showTopicNews(newsDetailJson);
    }
    isTopic = (newsDetailJson.getIsTopic() == 1);

    praiseCount = newsDetailJson.getPraiseNumber();
    commentsNumber = newsDetailJson.getCommentsNumber();
    isFavorite = (newsDetailJson.getIsCollection() == 1);
    title = newsDetailJson.getTitle();
    subtitle = newsDetailJson.getSubtitle();
    videoImageUrl = newsDetailJson.getVideo_image();

    titleText.setText(title);

    news.setVideo_url(newsDetailJson.getVideo_url());
    news.setVideo_image(newsDetailJson.getVideo_image());
    news.setVideo_news_forward_url(newsDetailJson.getVideo_news_forward_url());

    updateFavIcon();
    updateLikeView();
    initShareHelper();

    // Playback restarts only when the detail's URL differs from the one already playing, ignoring
    // case. A pull-to-refresh that returns the same URL leaves the running video alone, while a
    // new URL adds a player and plays index 0.
    String currentVideoUrl = videoController.getPlayingUrl();
    if (!TextUtils.isEmpty(news.getVideo_url())) {
      if (!(!TextUtils.isEmpty(currentVideoUrl) && currentVideoUrl.equalsIgnoreCase(news.getVideo_url()))) {
        videoController.addVideo(playerContainer, null, news.getVideo_image(), news.getVideo_url(), true, true);
        videoController.play(0);
      }
    } else {
      // An empty video URL adds no player and only shows a toast.
      ToastUtil.showToast(NewsVideoDetailActivity.this, "视频暂时无法播放，请稍后再试！");
    }

    likeCountText.setText(String.valueOf(praiseCount == 0 ? (isLiked ? 1 : 0) : praiseCount));
  }

  /**
   * True while the panel replies to a hot comment. submitComment uses it to choose the reply or
   * add endpoint and the follow-up behaviour.
   */
  private boolean replyMode = false;
  /**
   * Id of the comment being replied to, sent as commentsId. A new top-level comment leaves it
   * unchanged, but replyMode false means it is not sent.
   */
  private int commentTargetId;
  /**
   * Index into parentComments of the comment being replied to, set from the click listener's
   * second argument.
   */
  private int selectedIndex = 0;

  //回复处理
  private void showReply(ParentComment comment, boolean is_sub_comment) {
    if (!AppUtil.isLoggedIn(this)) {
      openLogin();
    } else {
      // Forces the soft keyboard up while the bottom toolbar is swapped for the write panel.
      inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
      bottomBar.setVisibility(View.GONE);
      writeCommentLayout.setVisibility(View.VISIBLE);
      if (is_sub_comment) {
        commentTitleText.setText("回复" + comment.getNickname());
        commentTargetId = comment.getId();
      } else {
        commentTitleText.setText("写评论");
      }
      commentEdit.requestFocus();
      commentEdit.setText("");
      // Disables commit explicitly, because the panel always opens with empty text.
      disableCommit();
    }
  }

  private int pageSize = 2;
  /**
   * Guard set by toggleLike while a like request is pending, so a second tap gets a toast instead
   * of a second request.
   */
  private boolean requesting = false;

  //设置评论
  private void showComments(List<ParentComment> comments) {
    if (comments != null && comments.size() > 0) {
      commentsLayout.setVisibility(View.VISIBLE);
      parentComments.clear();
      if (comments != null) {
        for (int i = 0; i < comments.size(); i++) {
          // Every comment shown here is marked with page number 2 before it enters the shared
          // list.
          comments.get(i).setCurrent_PageNo(2);
          parentComments.add(comments.get(i));
        }
      }
      commentHelper.refresh(false);
      commentAdapter.notifyDataSetChanged();
      // Recomputes the list height after the adapter change, because the list sits inside the
      // scroll view.
      setListViewHeight(hotCommentList, commentAdapter);
    } else {
      commentsLayout.setVisibility(View.GONE);
    }
  }

  /**
   * With save true, stores the current time for the pull label in initListeners. The
   * pull-to-refresh spinner is stopped whether or not the time is saved.
   */
  private void saveRefreshTime(boolean save) {
    if (save) {
      prefs.put("news_detail_lastmodify", System.currentTimeMillis());
    }
    if (scrollRefresh != null) {
      scrollRefresh.onRefreshComplete();
    }
  }

  //设置专题
  private void showTopicNews(NewsDetailJson newsDetailJson) {
    detailJson = newsDetailJson;
    topicNewsItems = new ArrayList<>();
    if (newsDetailJson != null) {
      if (newsDetailJson.getZt() != null && newsDetailJson.getZt().size() > 0) {
        for (TopicNews tn : newsDetailJson.getZt()) {
          News n = new News();
          n.setNewsid(tn.getNewsid());
          n.setTitle(tn.getTitle());
          n.setTb1(tn.getTb1());
          n.setTopicid(topicId);
          topicNewsItems.add(n);
        }
      }
      topicNewsAdapter = new NewsAdapter(this, R.layout.topic_news_item, topicNewsItems);
      topicNewsList.setAdapter(topicNewsAdapter);
      setListViewHeight(topicNewsList, topicNewsAdapter);
      // Two or fewer items hide the "more" row, and three or more show it.
      if (topicNewsItems.size() < 3) {
        topicNewsMoreLayout.setVisibility(View.GONE);
      } else {
        topicNewsMoreLayout.setVisibility(View.VISIBLE);
      }
      topicNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          openTopicList();
        }
      });
      long screenwidth = AppUtil.getScreenWidth(this);
      // Banner height is 30% of the screen width: 1080 px wide gives 324 px. The int cast
      // truncates the fraction.
      topicImage.setMaxHeight((int) (screenwidth * 0.3));
      topicImage.setMinimumHeight((int) (screenwidth * 0.3));
      if (newsDetailJson.getZtImg() != null && !TextUtils.isEmpty(newsDetailJson.getZtImg())) {
        bitmapUtils.display(topicImage, newsDetailJson.getZtImg());
      } else {
        topicNewsLayout.setVisibility(View.GONE);
      }
    }
  }

  //投票显示处理
  private void showVotes(List<VoteBean> data) {
    voteLayout.removeAllViews();
    if (data != null && !(data.size() <= 0)) {
      for (int i = 0; i < data.size(); i++) {
        MyVoteBox voteBox;
        if (i == 0) {
          voteBox = new MyVoteBox(this, null, data.get(0), true);
        } else {
          voteBox = new MyVoteBox(this, null, data.get(i));
        }
        voteLayout.addView(voteBox);
      }
    }
  }


  /**
   * Wires the pull-to-refresh, comment input, web view and comment-click callbacks. It needs the
   * injected views, prefs and commentAdapter, so onCreate calls it after creating them.
   */
  private void initListeners() {
    //设置下拉刷新
    ((com.handmark.pulltorefresh.library.ILoadingLayout) scrollRefresh.getLoadingLayoutProxy()).setLastUpdatedLabel("");
    scrollRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull re-fetches only the detail JSON; the web body is not reloaded.
        loadDetail();
      }
    });
    scrollRefresh.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
      @Override
      public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
          // The default 0 is used when no refresh has been saved yet.
          long lastmodify = prefs.getLong("news_detail_lastmodify", 0);
          scrollRefresh.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.formatRelativeTime(lastmodify) + "刷新");
        }
      }
    });
    commentEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text still enables the button, but submitComment trims it and rejects it
        // with a toast.
        if (s.length() > 0) enableCommit();
        else disableCommit();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    //网页处理部分
    webView.iniWebView(new CommonWebViewListener() {
      @Override
      public void onPageFinished() {

          /* 显示webView */
        webView.setVisibility(View.VISIBLE);
        // The bottom info block appears one second after the page finishes.
        webView.postDelayed(new Runnable() {
          @Override
          public void run() {
                            /* 延时显示底部栏 */
            bottomInfoLayout.setVisibility(View.VISIBLE);
          }
        }, 1000);
      }

      @Override
      public void onProgressChanged(int newProgress) {

      }

      @Override
      public void onPageError() {

          /* 网络不可用 */
        if (!AppUtil
          .isNetworkAvailable(NewsVideoDetailActivity.this)) {
          webErrorText.setText("网络不给力，请检查您的网络设置");
        }
                    /* 显示错误页面 */
        errorLayout.setVisibility(View.VISIBLE);
        commentEntryLayout.setVisibility(View.INVISIBLE);
        fontSizeIcon.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        backLayout.setVisibility(View.VISIBLE);
        // Dismiss is wrapped so that a failing dismiss cannot stop the error handler.
        try {
          loadingDialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void setScreenOrientation(int orientation) {
      }

      @Override
      public void shouldOverrideUrlLoading(String url) {

      }
    });

    webSettings = webView.getSettings();
    webSettings.setSupportZoom(true);
    // A stored value of 120 sets the web text zoom to 120%. setTextZoom exists only from API 14.
    fontSize = prefs.getInt("fontSize", 100);
    if (Build.VERSION.SDK_INT >= 14) {
      webSettings.setTextZoom(fontSize);
    }
    // The listener's second argument, not position, is used as the index into parentComments and
    // is stored in selectedIndex for submitComment.
    commentAdapter.setListener(new CommentListAdapter.OnCommentClickListener() {
      @Override
      public void onCommentClick(int position, int id) {
        selectedIndex = id;
        replyMode = true;
        showReply(parentComments.get(id), replyMode);
      }
    });
  }


  @Override
  @OnClick({R.id.img_news_shoucang, R.id.img_news_fontsize, R.id.bt_news_write_comment, R.id.tv_show_more_comment,
      R.id.img_news_fenxiang, R.id.img_news_back, R.id.tv_write_comment_cancle, R.id.img_news_dianzang,
      2131755243, R.id.rl_title_bar, R.id.ll_news_adv, R.id.rl_write_comment_commit, R.id.ll_topic_news_layer,
      R.id.news_rl_comment})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.img_news_back://回退
        finish();
        break;
      case R.id.img_news_dianzang://点赞
        toggleLike();
        break;
      case R.id.tv_show_more_comment://评论
      case R.id.news_rl_comment://评论
        CommentV2Activity.launch(this, newsId, false);
        break;
      case R.id.img_news_fontsize:
        openFontSize();
        break;
      case R.id.rl_title_bar:
        // Tapping the title bar scrolls the page back to its top.
        scrollRefresh.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
        break;
      case R.id.bt_news_write_comment://写评论
        // Clearing replyMode makes submitComment use the add endpoint and then open the full
        // comment screen.
        replyMode = false;
        showReply(null, replyMode);
        break;
      case R.id.img_news_fenxiang://分享
        share();
        break;
      case R.id.img_news_shoucang://收藏
        toggleFavorite();
        break;
      case R.id.ll_topic_news_layer:
        openTopicList();
        break;
      case R.id.tv_write_comment_cancle://关闭评论
        hideCommentInput();
        break;
      case R.id.rl_write_comment_commit://提交评论
        submitComment();
        break;
      case R.id.ll_news_adv:
        onAdClick();
        break;
      default:
        break;
    }
  }

  private void onAdClick() {
    if (adInfo != null) {
      String url = adInfo.getUrl();
      if (!TextUtils.isEmpty(adInfo.getAdid())) {
        ActionReporter.getInstance(this).report(adInfo.getAdid(), "新闻详情");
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
          url = url.substring(5);
        }
        NewsDetailActivity.startNewsDetail(this, url);
      }
    }
  }

  private void openFontSize() {
    Intent intent = new Intent(this, FontSizeActivity.class);
    // Request code 1202; onActivityResult reads the returned fontSize without checking the request
    // code.
    startActivityForResult(intent, 1202);
  }

  /**
   * Opens login for a result with code 1213. It is called from showReply, toggleFavorite,
   * toggleLike and the submitComment error codes.
   */
  private void openLogin() {
    Intent intent = new Intent(this, MyUserLoginActivity.class);
    intent.putExtra("invoke_by_other_activity", true);
    startActivityForResult(intent, 1213);
  }

  /**
   * Posts the typed comment as a reply or a new comment. The signature is computed over the id,
   * device, token and time fields before content is added, so the content is not among the signed
   * fields.
   */
  private void submitComment() {
    final String content = commentEditAlt.getText().toString().trim();
    if (content.length() < 1) {
      ToastUtil.showToast(this, "您还未填写评论");
      return;
    }
    final String userId = readUserId();
    final String deviceId = readDeviceId();
    final Map<String, Object> props = new HashMap<>();
    String api;
    if (replyMode) {
      api = "https://api.newsapp.example/news/api/app/to_comments";
      props.put("commentsId", commentTargetId);
    } else {
      api = "https://api.newsapp.example/news/api/app/add_comments";
    }
    props.put("newsId", newsId);
    props.put("userId", userId);
    props.put("deviceId", deviceId);
    props.put("token", getToken());
    props.put("globalDateitem",
      prefs.getString("server_time", System.currentTimeMillis() + ""));
    props.put("sign", AppUtil.signTestParams(props));
    props.put("content", content);
    loadingDialog.setMessage("正在提交");
    loadingDialog.show();
    // Both callbacks dismiss the loading dialog before acting. A transport failure only shows a
    // retry toast.
    http.send(HttpRequest.HttpMethod.POST, api, HttpHelper.createBodyParams(props), new RequestCallBack<String>() {
      @Override
      public void onFailure(HttpException error, String msg) {
        try {
          loadingDialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
        ToastUtil.showToast(NewsVideoDetailActivity.this, "评论失败，请再次尝试");
      }

      @Override
      public void onSuccess(ResponseInfo<String> info) {
        try {
          loadingDialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          Gson gson = new Gson();
          ResponseCommentComit response = gson.fromJson(info.result, ResponseCommentComit.class);
          // A non-numeric ret throws, and the catch below shows "评论失败".
          switch (Integer.parseInt(response.getRet())) {
            case 0:
              Comment comment = new Comment();
              comment.setLocalTime(System.currentTimeMillis());
              comment.setNewsid(newsId);
              if (replyMode) {
                comment.setCommentid(parentComments.get(selectedIndex).getId() + "");
              }
              comment.setId(response.getId() + "");
              comment.setIcon(prefs.getString("user_image_url", ""));
              comment.setNickname(prefs.getString("user_nickname", ""));
              comment.setComment(content);

              comment.setType(prefs.getString("user_login_type", "local"));
              // Replies are saved under commentTargetId as a child comment; new comments are saved
              // as roots with the server-assigned id.
              if (replyMode) {
                commentHelper.saveChildComment(String.valueOf(commentTargetId), response.getId(), content);
              } else {
                commentHelper.saveRootComment(response.getId(), content);
              }
              // A positive bonus is shown in the toast, so a bonus of 5 reads "评论成功 +5积分".
              if (response.getShowAddScore() > 0) {
                ToastUtil.showToast(NewsVideoDetailActivity.this, "评论成功 +" + String.valueOf(response.getShowAddScore()).concat("积分"));
              } else {
                ToastUtil.showToast(NewsVideoDetailActivity.this, "评论成功");
              }
              // A reply reuses the visible list, passing a copy because showComments clears
              // parentComments first. A new comment opens the full comment screen instead.
              if (replyMode) {
                hideCommentInput();
                showComments(new ArrayList<>(parentComments));
              } else {
                hideCommentInput();
                CommentV2Activity.launch(NewsVideoDetailActivity.this, newsId, false);
              }
              break;
            // Codes 101 and 300 send the user to login; 200, 201, 102 and 800 show the server's
            // message.
            case 101:
            case 300:
              openLogin();
              ToastUtil.showToast(getApplication(), "账号异常,请重新登录");
              break;
            case 200:
            case 201:
            case 102:
            case 800:
              ToastUtil.showToast(NewsVideoDetailActivity.this, response.getMsg());
              break;
            case 10086:
              UiHelper.showToast(NewsVideoDetailActivity.this, response.getMsg());
              break;
            default:
              ToastUtil.showToast(NewsVideoDetailActivity.this, "评论失败");
              break;
          }
        } catch (Exception e) {
          e.printStackTrace();
          ToastUtil.showToast(NewsVideoDetailActivity.this, "评论失败");
        }
      }
    });
  }

  private String getToken() {
    return prefs.getString("token", "");
  }

  /**
   * Hides the keyboard from whichever view has focus, then swaps the write panel back for the
   * toolbar. Clearing the text also drives the watcher to disable commit.
   */
  private void hideCommentInput() {
    try {
      View view = getCurrentFocus();
      if (view != null) {
        IBinder token = view.getWindowToken();
        inputManager.hideSoftInputFromWindow(token, 0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    writeCommentLayout.setVisibility(View.GONE);
    bottomBar.setVisibility(View.VISIBLE);
    commentEdit.setText("");
    commentEdit.clearFocus();
  }

  /**
   * Grey label and a disabled button; enableCommit below restores the dark label and enables it.
   */
  private void disableCommit() {
    commitText.setTextColor(Color.parseColor("#AAAAAA"));
    commitText.postInvalidate();
    commitLayout.setEnabled(false);
  }

  private void enableCommit() {
    commitText.setTextColor(Color.parseColor("#333333"));
    commitText.postInvalidate();
    commitLayout.setEnabled(true);
  }

  private String readDeviceId() {
    return AppUtil.getDeviceId(this);
  }

  private String readUserId() {
    return prefs.getString("user_id", "");
  }

  /**
   * Flips the like state at once, while the request receives the value from before the flip.
   * Example: with isLiked false, a tap sends false and shows the liked icon. Success stores the
   * new state, code 100 keeps it and stores it too, code 300 reverts it and opens login, and any
   * other code only reverts it.
   */
  private void toggleLike() {
    if (requesting) {
      ToastUtil.showToast(this, "请不要点击太快");
      return;
    }
    requesting = true;
    newsApi.setPraise(newsId, isLiked, new Callback2<Void>() {
      @Override
      public void onSuccess(Void data) {
        requesting = false;
        savePraise();
      }

      @Override
      public void onError(int code, String msg) {
        requesting = false;
        if (code == 100) {
          savePraise();
        } else if (code == 300) {
          isLiked = !isLiked;
          openLogin();
          ToastUtil.showToast(NewsVideoDetailActivity.this, "该账号异常,请重新登录");
        } else {
          isLiked = !isLiked;
        }
        updateLikeView();
      }
    });
    isLiked = !isLiked;
    updateLikeView();
  }

  private void share() {
    if (shareHelper != null) {
      shareHelper.show();
    }
  }

  /**
   * Requires login, then flips the favorite icon at once while the request receives the earlier
   * state. Every error code reverts the flip; code 300 also opens login. Success changes nothing
   * further.
   */
  private void toggleFavorite() {
    if (!AppUtil.isLoggedIn(this)) {
      ToastUtil.showToast(this, "请先登录后收藏");
      openLogin();
      return;
    }
    newsApi.setCollect(newsId, isFavorite, new Callback2<Void>() {
      @Override
      public void onSuccess(Void data) {
      }

      @Override
      public void onError(final int code, String msg) {
        switch (code) {
          case 300:
            openLogin();
            ToastUtil.showToast(NewsVideoDetailActivity.this, "账号异常,请重新登录");
            isFavorite = !isFavorite;
            updateFavIcon();
            break;
          default:
            isFavorite = !isFavorite;
            updateFavIcon();
            break;
        }

      }
    });
    isFavorite = !isFavorite;
    updateFavIcon();
  }

  private void updateFavIcon() {
    if (isFavorite) {
      favIcon.setImageResource(R.drawable.shoucang_p);
    } else {
      favIcon.setImageResource(R.drawable.shoucang_n);
    }
  }

  /**
   * Shared preference store for tokens, the user profile, font size and refresh time.
   */
  protected PreferenceStore prefs;
  /**
   * Account database that holds the per-user Praise rows.
   */
  protected DbUtils db;
  protected LoadingDialog loadingDialog;
  /**
   * xUtils client with an 8000 ms connection timeout and a user agent from
   * AppUtil.buildSystemInfo.
   */
  protected HttpUtils http;
  /**
   * Last ad passed to showAd, read by bindAd and onAdClick.
   */
  protected DetailADS adInfo;
  protected BitmapUtils bitmapUtils;
  private InputMethodManager inputManager;
  private Context context;

  @ViewInject(R.id.sv_web_content)
  private PullToRefreshScrollView scrollRefresh;

  /**
   * Forwards every result to the share SDK first. Any result whose data carries a positive
   * fontSize different from the current one changes the web zoom for this screen only; missing
   * data or extra leaves it unchanged.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    if (data != null) {
      int scale = data.getIntExtra("fontSize", fontSize);
      if (scale > 0) {
        if (fontSize != scale) {
          fontSize = scale;
          if (Build.VERSION.SDK_INT >= 14) {
            webView.getSettings().setTextZoom(fontSize);
          }
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    // 播放器未处理返回键时才退出页面
    if (!videoController.isFullscreen()) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set and injected before anything touches a view field.
    setContentView(R.layout.activity_news_video_detail);
    ViewUtils.inject(this);
    newsId = getIntent().getStringExtra("newsId");
    loadingDialog = new LoadingDialog(this);
    prefs = PreferenceStore.getInstance(this);
    db = DbUtilsProvider.getAccountDb(this);
    bitmapUtils = new BitmapUtils(this);
    http = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
    inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    AppApplication.add(this);
    newsApi = new NewsApi(this);
    news = new News();
    context = this;
    commentAdapter = new CommentListAdapter(this, R.layout.newcomment_item, parentComments, newsId, false);
    hotCommentList.setAdapter(commentAdapter);
    hotCommentList.setDivider(null);
    initListeners();
    // refresh() only starts the request. The reply handlers use videoController and commentHelper,
    // which are assigned a few lines below.
    refresh();

    videoController = new VideoListPlayer(this);
    commentHelper = new CommentHelper2<>(this, CommentHelper2.Type.NEWS, newsId, parentComments, new ParentCommentAdapter());
    // Entering fullscreen hides the comment panel and keyboard when the input method is active.
    videoController.setFullscreenListener(new VideoListPlayer.FullscreenListener() {
      @Override
      public void onFullscreen() {
        if (inputManager != null && inputManager.isActive()) {
          hideCommentInput();
        }
      }
    });

    loadWebBody();
  }

  /**
   * Releases the player and unregisters the screen before tearing down the web view. CookieManager
   * is process-wide, so its cookies are cleared for every WebView. The view is detached from its
   * parent before destroy and then set to null.
   */
  @Override
  protected void onDestroy() {
    videoController.release();
    AppApplication.remove(this);
    if (webView != null) {
      webView.stopLoading();
      CookieManager.getInstance().removeAllCookie();
      CookieManager.getInstance().removeSessionCookie();
      webView.clearCache(false); // 清除缓存 true 包括资源文件
      webView.destroyDrawingCache();
      ViewGroup vg = (ViewGroup) webView.getParent();
      if (vg != null) {
        vg.removeView(webView);
      }
      webView.removeAllViews();
      webView.destroy();
      webView = null;
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    // Pauses the video and the web view before the superclass pause; onResume resumes both after
    // the superclass.
    videoController.pause();
    webView.doPause();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    videoController.resume();
    webView.onResume();
  }


  /**
   * Topic id from the last detail reply, 0 when absent. It is used to tag topic items and to open
   * the topic list.
   */
  private int topicId;

  /**
   * Upserts the like row for the current user and news id. A new row is inserted, and an existing
   * one has only its is_praise column updated. Database errors are printed and otherwise ignored.
   */
  private void savePraise() {
    queryPraise();
    if (praise == null) {
      praise = new Praise();
      praise.setNewsId(newsId);
      praise.setUserId(readUserId());
      praise.setIs_praise(isLiked);
      try {
        db.save(praise);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      praise.setIs_praise(isLiked);
      try {
        db.update(praise, "is_praise");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Finds the row matching both userId and newsId. If the query throws, praise keeps its previous
   * value.
   */
  private void queryPraise() {
    try {
      praise = (Praise) db.findFirst(Selector.from(Praise.class)
          .where("userId", "=", readUserId())
          .where("newsId", "=", newsId));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * With no stored row, the item counts as not liked.
   */
  private void loadPraise() {
    queryPraise();
    if (praise != null) {
      isLiked = praise.is_praise();
    } else {
      isLiked = false;
    }
  }

  /**
   * On success, the like state is loaded before bindDetail so the like icon and count start from
   * the stored value. The error callback does nothing.
   */
  private void loadDetail() {
    newsApi.getNewsDetail(newsId, new Callback2<NewsDetailJson>() {
      @Override
      public void onSuccess(NewsDetailJson data) {
        saveRefreshTime(true);

        loadPraise();
        bindDetail(data);

        voteFlag = data.getIsVote();
        List<VoteBean> votes = new ArrayList<>();

        // Votes are drawn only when the vote flag is 1.
        if (voteFlag == 1) {
          showVotes(data.getData());
        }

        if (data.getCommentsNumber() > 0) {
          commentCountText.setText("" + data.getCommentsNumber());
        } else if (votes != null && !votes.isEmpty()) {
          commentCountText.setText("" + votes.size());
        }
        showComments(data.getNewPinglun());
        showAd(data.getAds());
      }

      @Override
      public void onError(int code, String msg) {
      }
    });
  }

  private void openTopicList() {
    if (detailJson != null) {
      TopicNewsListActivity.start(this, newsId, topicId, detailJson.getZtImg());
    }
  }

  /**
   * Builds the body URL from newsId. With the "no images without Wi-Fi" preference on and no Wi-Fi
   * connection, isImgShow=0 is appended. The web view height is set to MATCH_PARENT before
   * loading.
   */
  private void loadWebBody() {
    bodyUrl = "http://api.newsapp.example/news/get_news_body?newsId=" + newsId;
    downImgWithoutWifi = prefs.getBoolean("down_img_without_wifi", false);
    if (downImgWithoutWifi) {
      if (!AppUtil.isWifiConnected(this)) {
        bodyUrl += "&isImgShow=0";
      }
    }

    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);

    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
    webView.setLayoutParams(layoutParams);

    webView.loadUrl(bodyUrl);
  }

  /**
   * Example: a praiseCount of 0 with isLiked true shows "1"; a praiseCount of 15 shows "15"
   * whatever the local state.
   */
  private void updateLikeView() {
    likeIcon.setImageResource(isLiked ? R.drawable.dianzan_p : R.drawable.dianzan_n);
    likeCountText.setText(String.valueOf(praiseCount == 0 ? (isLiked ? 1 : 0) : praiseCount));
  }

  /**
   * An empty subtitle falls back to the title. Link and image come from news, so bindDetail must
   * fill them first.
   */
  private void initShareHelper() {
    String shareTitle = title;
    String shareSubtitle = TextUtils.isEmpty(subtitle) ? shareTitle : subtitle;
    shareHelper = new ShareDialog(this, newsId,
        news.getVideo_news_forward_url(), shareTitle, shareSubtitle, news.getVideo_image());
  }

  public void refresh() {
    loadDetail();
  }

  /**
   * Sums each row measured with unspecified size (measure(0, 0)) and adds dividers between rows.
   * Example: three rows of 100 px with 2 px dividers give 304 px. This lets the list show every
   * row inside the scroll view.
   */
  public void setListViewHeight(ListView listView, ArrayAdapter baseAdapter) {
    if (listView == null) return;
    int totalheight = 0;
    for (int i = 0; i < baseAdapter.getCount(); i++) {
      View item = baseAdapter.getView(i, null, listView);
      item.measure(0, 0); // 测量子项的宽高
      totalheight += item.getMeasuredHeight();
    }
    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
    layoutParams.height = totalheight + listView.getDividerHeight() * (baseAdapter.getCount() - 1);
    listView.setLayoutParams(layoutParams); // 重新设置listview的高度
  }

  /**
   * Same height computation for the hot-comment adapter.
   */
  public void setListViewHeight(ListView listView, CommentListAdapter baseAdapter) {
    if (listView == null) return;
    int totalheight = 0;
    for (int i = 0; i < baseAdapter.getCount(); i++) {
      View item = baseAdapter.getView(i, null, listView);
      item.measure(0, 0); // 测量子项的宽高
      totalheight += item.getMeasuredHeight();
    }
    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
    layoutParams.height = totalheight + listView.getDividerHeight() * (baseAdapter.getCount() - 1);
    listView.setLayoutParams(layoutParams); // 重新设置listview的高度
  }

  /**
   * A null ad leaves the previous ad and the layout untouched. Otherwise the ad is stored, shown
   * and saved, and a save failure is only printed.
   */
  protected void showAd(DetailADS adInfo) {
    if (adInfo != null) {
      this.adInfo = adInfo;
      bindAd();
      try {
        adDb.save(adInfo);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  protected void bindAd() {
    if (adInfo != null) {
      bitmapUtils.display(promotionImage, adInfo.getImage());
      adDescText.setText(adInfo.getTitle());
      adLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Passes configuration changes on to the player, which also handles fullscreen.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    videoController.onConfigurationChanged(newConfig);
  }
}
