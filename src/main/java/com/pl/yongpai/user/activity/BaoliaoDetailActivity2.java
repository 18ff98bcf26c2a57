/*
 * Shows one baoliao entry with its media, praise count and a paged, pull-to-refresh list of
 * comments and replies, and lets a logged-in user praise it, comment on it and reply to a comment.
 * onCreate binds the screen, inflates a separate header view for the entry, and asks the
 * CommentPresenter for the detail and the first comment page. The presenter answers through the
 * BaoliaoDetailView callbacks, and each callback first calls dismissLoading, which closes the
 * dialog and readies the pager for the next page. One commentList instance is shared by the
 * adapter, the callbacks and commentHelper. The replyPosition field decides whether a submitted
 * text is a root comment or a reply.
 */
package com.pl.yongpai.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.obrenia.yongpai.bean.reportstuff.StuffImageBean;
import com.obrenia.yongpai.beanJson.BaoliaoVideoBean;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.PraiseHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.videoplayer.VideoListPlayer;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.Model.UserBaceInfo;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.comment.CommentHelper2;
import com.pl.yongpai.comment.PostCommentAdapter;
import com.pl.yongpai.image.PagingListHelper;
import com.pl.yongpai.image.UiHelper;
import com.pl.yongpai.user.bean.BaoliaoDetail;
import com.pl.yongpai.user.hotpost.CommentAdapter;
import com.pl.yongpai.user.presenter.CommentPresenter;
import com.pl.yongpai.user.view.BaoliaoDetailView;
import com.pl.yongpai.widget.CustomTitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaoliaoDetailActivity2 extends YPBaseActivity implements BaoliaoDetailView {

  @BindView(R.id.title_bar)
  CustomTitleBar title_bar;
  @BindView(R.id.img_news_dianzang)
  ImageView img_news_dianzang;
  @BindView(R.id.tv_pinlun_shownum)
  TextView tv_pinlun_shownum;
  @BindView(R.id.tv_dianzang_count)
  TextView tv_dianzang_count;
  @BindView(R.id.ll_write_comment)
  LinearLayout ll_write_comment;
  @BindView(R.id.et_write_comment_content)
  EditText et_write_comment_content;
  @BindView(R.id.rl_write_comment_commit)
  RelativeLayout rl_write_comment_commit;
  @BindView(R.id.rl_bottom_layer)
  LinearLayout rl_bottom_layer;
  @BindView(R.id.pull_to_refresh)
  PullToRefreshListView pull_to_refresh;
  @BindView(R.id.tv_write_comment_commit)
  TextView tv_write_comment_commit;
  @BindView(R.id.ll_commentlayout_write_comment)
  LinearLayout ll_commentlayout_write_comment;
  @BindView(R.id.tv_write_comment_cancle)
  RelativeLayout tv_write_comment_cancle;
  @BindView(R.id.tv_write_comment_title)
  TextView tv_write_comment_title;
  /**
   * Bound in onCreate against headerView, which is the list header, not part of the activity
   * layout.
   */
  HeaderViewHolder headerHolder;
  private String baoliaoId;
  private View headerView;
  private BaoliaoDetail baoliao;
  /**
   * Praise state for the entry itself, keyed by baoliaoId; commentPraiseHelper does the same per
   * comment id.
   */
  private PraiseHelper praiseHelper;
  private PraiseHelper commentPraiseHelper;
  private VideoListPlayer videoPlayer;
  private CommentAdapter commentAdapter;
  private CommentPresenter presenter;
  private PagingListHelper listRefreshHelper;
  private List<PostCommentBean> commentList;
  private InputMethodManager inputMethodManager;
  private LoadingDialog loadingDialog;
  /**
   * Created last in onCreate over the same commentList, so the comment callbacks below expect
   * onCreate to have finished.
   */
  private CommentHelper2<PostCommentBean, PostCommentChildBean> commentHelper;

  /**
   * Index into commentList of the comment being replied to; -1 means a new root comment. It is set
   * by showReplyInput, reset by showWriteComment and hideWriteComment, and read when the commit
   * button is pressed.
   */
  private int replyPosition = -1;


  class HeaderViewHolder {

    @BindView(R.id.iv_user_icon)
    CircleImageView iv_user_icon;
    @BindView(R.id.tv_user_nickname)
    TextView tv_user_nickname;
    @BindView(R.id.tv_circle_name)
    TextView tv_circle_name;
    @BindView(R.id.tv_circle_time)
    TextView tv_circle_time;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_body)
    TextView tv_body;
    @BindView(R.id.ll_container)
    LinearLayout ll_container;
    @BindView(R.id.ll_yp_msg)
    LinearLayout ll_yp_msg;
    @BindView(R.id.tv_yp_msg_time)
    TextView tv_yp_msg_time;
    @BindView(R.id.tv_yp_msg_content)
    TextView tv_yp_msg_content;
    @BindView(R.id.ll_sys_msg)
    LinearLayout ll_sys_msg;
    @BindView(R.id.tv_sys_msg_time)
    TextView tv_sys_msg_time;
    @BindView(R.id.tv_sys_msg_content)
    TextView tv_sys_msg_content;
    @BindView(R.id.ll_news_comment)
    LinearLayout ll_news_comment;
  }

  /**
   * The list view puts the header at position 0, so position - 1 is the commentList index. For
   * example, position 3 maps to index 2, which needs at least three comments or the method returns
   * without opening the input.
   */
  private void showReplyInput(int position) {
    if (commentList == null || commentList.size() <= position - 1)
      return;
    replyPosition = position - 1;
    // Toggles the soft keyboard so it shows together with the input panel.
    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    rl_bottom_layer.setVisibility(View.GONE);
    ll_write_comment.setVisibility(View.VISIBLE);
    et_write_comment_content.requestFocus();
    et_write_comment_content.setText("");
    tv_write_comment_title.setText("回复" + commentList.get(position - 1).getNickname());
    // The field was just cleared, so submitting starts disabled; the TextWatcher enables it once
    // text is typed.
    disableCommit();
  }

  /**
   * Opens the screen for a result; onBackPressed always reports RESULT_OK.
   */
  public static void start(Activity activity, String baoliaoId, int requestCode) {
    Intent intent = new Intent(activity, BaoliaoDetailActivity2.class);
    intent.putExtra("baoliaoId", baoliaoId);
    activity.startActivityForResult(intent, requestCode);
  }

/**
 * Passes the preview screen a JSON object whose "urls" entry lists a {"url": ...} map for every
 * image of the entry, plus the tapped image's url as the current one. It reads baoliao, so it can
 * only run after showDetail.
 */
void showImagePreview(StuffImageBean targetImg, View itemView) {
  Intent intent = new Intent();
  Map<String, Object> jsonMap = new HashMap<>();
  List<StuffImageBean> list = baoliao.getChild();
  ArrayList<Map<String, String>> urls = new ArrayList<>();
  for (int i = 0; i < list.size(); ++i) {
    Map<String, String> url = new HashMap<>();
    url.put("url", list.get(i).getUrl());
    urls.add(url);
  }
  jsonMap.put("urls", urls);
  intent.putExtra("json", new Gson().toJson(jsonMap));
  intent.putExtra("curimg", targetImg.getUrl());
  intent.setClass(activity, ShowWebImageActivity.class);
  startActivity(intent);
}
  /**
   * Must run after headerView and commentPraiseHelper exist, because both are handed to the
   * adapter here.
   */
  private void initAdapters() {
    commentList = new ArrayList<>();
    commentAdapter =
        new CommentAdapter(this, R.layout.interact_postcomment_item, headerView, commentList, commentPraiseHelper,
            new CommentAdapter.OnCommentActionListener() {
              @Override
              public void onPraiseClick(View view, int position) {
                // Comment positions again include the header, hence position - 1.
                PostCommentBean item = commentList.get(position - 1);
                if (item != null) {
                  // 当前点赞状态
                  int state = commentPraiseHelper.getPraiseState(item.getId());
                  // -1 means no praise state is stored locally, so the server's flag is used; the
                  // request then asks for the opposite state, 1 becoming 0 and anything else
                  // becoming 1.
                  if (-1 == state) {
                    state = item.getIsPraise();
                  }
                  loadingDialog.show();
                  presenter.toggleChildLike(view, position, item.getId(), 1 == state ? 0 : 1);
                }
              }

              @Override
              public void onChildCommentOpen(String commentId, int position, int pageNo) {
                // Asks for the page after the one already shown, three replies at a time;
                // showReplies records the page number that arrives.
                presenter.loadChildCommentPage(baoliaoId, commentId, pageNo + 1, 3);
              }
            });
    // Pages hold 20 comments. The key combines the class name and the entry id, so each entry gets
    // its own paging record.
    listRefreshHelper =
        new PagingListHelper(this, pull_to_refresh, commentAdapter, null, 20, getClass()
            .getName()
            + baoliaoId, new PagingListHelper.PagingCallback() {
          @Override
          public void onRefresh() {
            // A pull-to-refresh reloads the entry as well as the first comment page.
            presenter.loadMaterialDetail(baoliaoId);
            presenter.loadCommentPage(baoliaoId, 1, 20);
          }

          @Override
          public void onLoadMore(int currentPageNo) {
            presenter.loadCommentPage(baoliaoId, currentPageNo, 20);
          }

          @Override
          public void onItemClick(View view, int position) {
            // position 0 is the header
            if (position != 0) {
              if (PreferenceStore.getInstance(activity).getBoolean("isLogined", false)) {
                showReplyInput(position);
              } else {
                gotoLogin();
              }
            }
          }
        });


    // Keeps the commit button enabled only while the input holds at least one character.
    et_write_comment_content.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
          enableCommit();
        } else {
          disableCommit();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  private void initTitleBar() {
    title_bar.setBt_left_back(this, R.drawable.back_black);
    title_bar.setDividerColor(ContextCompat.getColor(this, R.color.black));
  }

  /**
   * Every presenter callback passes through here, so the pager is released for the next load
   * whether the call succeeded or not.
   */
  private void dismissLoading() {
    if (loadingDialog.isShowing())
      loadingDialog.dismiss();
    listRefreshHelper.prepareNextPage();
  }

  /**
   * Rebuilds the header's media area from scratch: first a 16:9 frame for each video with a url,
   * then one image item per picture. Each frame spans the screen width minus 20dp margins on both
   * sides. For example, a 1080px-wide screen at density 3 gives 60px margins, so the frame is
   * 960px wide and 960 * 9 / 16 = 540px high.
   */
  private void renderMedia() {
    headerHolder.ll_container.removeAllViews();
    LayoutInflater inflater = LayoutInflater.from(this);
    List<BaoliaoVideoBean> videos = baoliao.getVedio();
    if (videos != null && !videos.isEmpty()) {
      int totalWidth = DensityUtils.dp2px(this, 20.0F);
      int len = DensityUtils.dp2px(this, 5.0F);
      int screenWidth = AppUtil.getScreenWidth(this);
      for (BaoliaoVideoBean video : videos) {
        if (TextUtils.isEmpty(video.getUrl()))
          continue;
        FrameLayout wrapper = new FrameLayout(activity);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (screenWidth - totalWidth * 2) * 9 / 16);
        lp.setMargins(totalWidth, len, totalWidth, len);
        headerHolder.ll_container.addView(wrapper, lp);
        // A new player is created per video and the previous one is released first, so after the
        // loop the field holds only the player of the last video.
        if (videoPlayer != null) {
          videoPlayer.releaseAllVideos();
          videoPlayer = null;
        }
        videoPlayer = new VideoListPlayer(activity);
        videoPlayer.addVideo(wrapper, null, video.getImage(), video.getUrl(), false, true);
      }
    }
    List<StuffImageBean> images = baoliao.getChild();
    // Videos are already added at this point, so returning here just skips the image part.
    if (images == null || images.isEmpty())
      return;
    for (StuffImageBean item : images) {
      View view = inflater.inflate(R.layout.reportstuff_image_item, null);
      ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
      UiHelper.displayImage(this, imageView, item.getUrl());
      // The lambda captures this loop's item, so each image opens the preview on itself.
      imageView.setOnClickListener(v -> showImagePreview(item, v));
      headerHolder.ll_container.addView(view);
    }
  }

  /**
   * Opens the input in root-comment mode: replyPosition -1 makes the commit send no parent comment
   * id.
   */
  private void showWriteComment() {
  replyPosition = -1;
  inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  rl_bottom_layer.setVisibility(View.GONE);
  ll_write_comment.setVisibility(View.VISIBLE);
  et_write_comment_content.requestFocus();
  et_write_comment_content.setText("");
  tv_write_comment_title.setText("写评论");
  disableCommit();
}

  /**
   * The keyboard is hidden in a try block so a failure there cannot stop the panel from being
   * reset. Resetting replyPosition keeps a later root comment from being sent as a reply.
   */
  private void hideWriteComment() {
    try {
      View view = getCurrentFocus();
      if (view != null) {
        IBinder windowToken = view.getWindowToken();
        inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    ll_write_comment.setVisibility(View.GONE);
    rl_bottom_layer.setVisibility(View.VISIBLE);

    et_write_comment_content.setText("");
    et_write_comment_content.clearFocus();
    tv_write_comment_title.setText("写评论");

    replyPosition = -1;
  }

  private void gotoLogin() {
    Intent intent = new Intent(this, MyUserLoginActivity.class);
    intent.putExtra("invoke_by_other_activity", true);
    startActivity(intent);
  }

  private void disableCommit() {
    tv_write_comment_commit.setTextColor(Color.parseColor("#AAAAAA"));
    tv_write_comment_commit.postInvalidate();
    rl_write_comment_commit.setEnabled(false);
  }

  private void enableCommit() {
    tv_write_comment_commit.setTextColor(Color.parseColor("#333333"));
    tv_write_comment_commit.postInvalidate();
    rl_write_comment_commit.setEnabled(true);
  }

  /**
   * Besides closing the dialog, this puts the list into its error state.
   */
  @Override
  public void hideLoading() {
    dismissLoading();
    listRefreshHelper.showError();
  }

  @Override
  public void showComments(int pageNo, List<PostCommentBean> data) {
    dismissLoading();
    headerHolder.ll_news_comment.setVisibility(View.VISIBLE);
    if (1 == pageNo) {
      commentList.clear();
    }
    commentList.addAll(data);
    commentHelper.refresh(true);
    commentAdapter.notifyDataSetChanged();
  }

  /**
   * Here position carries the new praise state of the entry, 0 for removed; it is stored locally
   * before the counter and icon are redrawn.
   */
  @Override
  public void onPraiseClick(View view, int position) {
  dismissLoading();
  praiseHelper.savePraise(baoliaoId, position);
  praiseHelper.updatePraiseTextImage(baoliaoId,
      baoliao.getIsPraise(),
      baoliao.getPraise(),
      tv_dianzang_count,
      img_news_dianzang,
      R.drawable.dianzan_p, R.drawable.dianzan_n);
  ToastUtil.showToast(this, 0 == position ? "取消点赞成功" : "点赞成功");
}

  /**
   * praised is the new state of the comment at list position position, whose data index is
   * position - 1. The view passed in is the comment row, from which the praise icon and count are
   * looked up.
   */
  @Override
  public void onPraiseResult(View view, int position, int praised) {
    dismissLoading();
    PostCommentBean item = commentList.get(position - 1);
    if (item == null)
      return;
    commentPraiseHelper.savePraise(item.getId(), praised);
    ImageView praiseImg = (ImageView) view.findViewById(R.id.img_comment_item_dianzang);
    TextView praiseCount = (TextView) view.findViewById(R.id.tv_comment_item_dianzang_count);
    commentPraiseHelper.updatePraiseTextImage(item.getId(),
        item.getIsPraise(),
        item.getPraise(),
        praiseCount,
        praiseImg,
        R.drawable.yidianzan, R.drawable.dianzan_icon);
    ToastUtil.showToast(this, 0 == praised ? "取消点赞成功" : "点赞成功");
  }

  @Override
  public void showDetail(BaoliaoDetail data) {
    dismissLoading();
    baoliao = data;
    UserBaceInfo user = data.getUser();
    if (user != null) {
      UiHelper.displayImage(this, headerHolder.iv_user_icon, user.getIcon());
      if (!TextUtils.isEmpty(user.getNickname()))
        headerHolder.tv_user_nickname.setText(user.getNickname());
    }
    headerHolder.tv_circle_name.setText("报料");
    if (!TextUtils.isEmpty(data.getTitle())) {
      headerHolder.tv_title.setText(Html.fromHtml(data.getTitle()));
    } else {
      headerHolder.tv_title.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(data.getData())) {
      headerHolder.tv_body.setText(Html.fromHtml(data.getData()));
    }
    if (!TextUtils.isEmpty(data.getTime())) {
      headerHolder.tv_circle_time.setText(data.getTime());
    }
    // The staff reply block is shown only when a reply text exists. The review message block below
    // always gets its content, and its time when one is given.
    if (!TextUtils.isEmpty(data.getReplay())) {
      headerHolder.ll_yp_msg.setVisibility(View.VISIBLE);
      // The reply date is only read when a reply text exists.
      headerHolder.tv_yp_msg_time.setText(data.getReplayDate().concat("（后台回复时间）"));
      headerHolder.tv_yp_msg_content.setText(Html.fromHtml("<font color='#036dd9'>回复内容：</font>".concat(data
          .getReplay())));
    } else {
      headerHolder.ll_yp_msg.setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(data.getTime())) {
      headerHolder.tv_sys_msg_time.setText(data.getTime().concat("（审核通过时间）"));
    }
    // The system message text is fixed and does not come from the data.
    headerHolder.tv_sys_msg_content.setText(Html.fromHtml("<font color='#036dd9'>回复内容：</font>".concat("已收到，灰常感谢你的报料")));
    renderMedia();
    // Passes the server's praise flag and count; the helper receives baoliaoId as well, so any
    // locally stored state is available to it.
    praiseHelper.updatePraiseTextImage(baoliaoId, data.getIsPraise(), data.getPraise(), tv_dianzang_count,
        img_news_dianzang, R.drawable.dianzan_p, R.drawable.dianzan_n);
  }

  /**
   * The given text is not shown; a fixed refresh-failure message is used instead.
   */
  @Override
  public void showToast(String s) {
    dismissLoading();
    ToastUtil.showToast(this, "页面刷新失败，请稍后再试");
  }

  @Override
  public void showReplies(String commentId, int pageNo, List<PostCommentChildBean> data) {
    dismissLoading();
    if (!TextUtils.isEmpty(commentId)) {
      for (int i = 0; i < commentList.size(); ++i) {
        PostCommentBean item = commentList.get(i);
        if (commentId.equals(item.getId())) {
          List<PostCommentChildBean> children = item.getChild();
          if (children == null)
            children = new ArrayList<>();
          children.addAll(data);
          item.setChild(children);
          item.setCurrent_PageNo(pageNo);
          commentAdapter.notifyDataSetChanged();
          break;
        }
      }
    }
  }

  @Override
  public void onReplySubmitted(String returnId, String replyId, String body) {
    dismissLoading();
    hideWriteComment();
    ToastUtil.showToast(this, "评论成功");
    if (TextUtils.isEmpty(replyId)) {
      commentHelper.saveRootComment(returnId, body);
    } else {
      commentHelper.saveChildComment(returnId, replyId, body);
    }

    commentHelper.refresh(true);
    commentAdapter.notifyDataSetChanged();
  }

  @Override
  public void showError() {
    dismissLoading();
  }

  @Override
  public void showErrorMessage(String message) {
    dismissLoading();
    ToastUtil.showToast(this, message);
  }

  @Override
  public void onCommentDeleted(String message) {
    dismissLoading();
    ToastUtil.showToast(this, message);
  }

  @Override
  public void onCommentsEmpty() {
    dismissLoading();
    MyUserLoginActivity.startLogin(activity, true, true);
  }

  @Override
  public void showPraiseError(String message) {
    dismissLoading();
    ToastUtil.showToast(this, message);
  }

  @Override
  public void onFollowed(String message) {
    dismissLoading();
    ToastUtil.showToast(this, message);
  }

  @Override
  public void onUnfollowed(String message) {
    dismissLoading();
    ToastUtil.showToast(this, message);
  }

  @Override
  public void onBackPressed() {
    if (videoPlayer != null && videoPlayer.isFullscreen()) {
      return;
    }
    setResult(RESULT_OK, null);
    if (videoPlayer != null) {
      videoPlayer.releaseAllVideos();
    }
    finish();
  }



  /**
   * One handler for the write-comment bar, the praise button, the cancel button and the commit
   * button, dispatched by view id.
   */
  @OnClick({R.id.ll_commentlayout_write_comment, R.id.rl_dianzan, R.id.tv_write_comment_cancle,
      R.id.rl_write_comment_commit})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_commentlayout_write_comment:
        if (PreferenceStore.getInstance(this).getBoolean("isLogined", false)) {
          showWriteComment();
        } else {
          gotoLogin();
        }
        break;

      case R.id.rl_dianzan:
        // Requires a network connection; the dialog stays up until a presenter callback dismisses
        // it.
        if (AppUtil.isNetworkAvailable(this)) {
          loadingDialog.show();
          // 当前点赞状态
          int state = praiseHelper.getPraiseState(baoliaoId);
          if (-1 == state) {
            state = baoliao.getIsPraise();
          }
          presenter.toggleLike(v, baoliaoId, 1 == state ? 0 : 1);
        } else {
          ToastUtil.showToast(this, R.string.toast_error_network);
        }
        break;
      case R.id.tv_write_comment_cancle:
        hideWriteComment();
        break;
      case R.id.rl_write_comment_commit:// 提交评论
        String comment = et_write_comment_content.getText().toString();
        if (TextUtils.isEmpty(comment)) {
          ToastUtil.showToast(this, "您还未填写评论");
        } else {
          loadingDialog.show();
          // The parent id stays null, so the post is a root comment, unless replyPosition points
          // at an existing, non-null comment.
          String commentId = null;
          PostCommentBean item = null;
          if (replyPosition >= 0
              && (commentList.size() > replyPosition)
              && (null != (item = commentList.get(replyPosition)))) {
            commentId = item.getId();
          }
          presenter.postComment(baoliaoId, commentId, comment);
        }
        break;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The player is told about configuration changes such as rotation.
    if (videoPlayer != null)
      videoPlayer.onConfigurationChanged(newConfig);
  }

  /**
   * The order matters: the header is inflated and bound before initAdapters, because the adapter
   * takes headerView. The presenter, praise helpers, dialog and input manager are created first
   * because the listeners built there use them.
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_baoliao_detail);
    ButterKnife.bind(this);
    headerView = getLayoutInflater().inflate(R.layout.layout_baoliao_detail_header, null, false);
    headerHolder = new HeaderViewHolder();
    ButterKnife.bind(headerHolder, headerView);
    baoliaoId = getIntent().getStringExtra("baoliaoId");
    presenter = new CommentPresenter(this, this);
    praiseHelper = new PraiseHelper(this, 3);// 点赞
    commentPraiseHelper = new PraiseHelper(this, 4);
    loadingDialog = new LoadingDialog(this);
    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    initTitleBar();
    initAdapters();
    loadingDialog.show();
    presenter.loadMaterialDetail(baoliaoId);
    presenter.loadCommentPage(baoliaoId, 1, 20);
    // Wraps the commentList instance created in initAdapters, so comments added by the callbacks
    // and those saved through this helper live in one list.
    commentHelper =
        new CommentHelper2<PostCommentBean, PostCommentChildBean>(activity, CommentHelper2.Type.BAOLIAO,
            baoliaoId, commentList, new PostCommentAdapter());
  }

  @Override
  public void onDestroy() {
    // Releases the player before the activity is torn down.
    if (videoPlayer != null) {
      videoPlayer.release();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pauses playback while the screen is in the background; onResume resumes it.
    if (videoPlayer != null) {
      videoPlayer.pause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (videoPlayer != null) {
      videoPlayer.resume();
    }
  }
}
