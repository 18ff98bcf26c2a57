/*
 * Binds the video detail screen. The constructor finds each required view in source by id, casts
 * it, stores it on a field of the target activity, and gives eight views debounced click
 * listeners. All of those listeners call target.onClick with the clicked view, so that one method
 * must tell the views apart. The view* fields keep the clickable views so that unbind can detach
 * their listeners later. unbind nulls the activity's fields and the listeners, and it may run only
 * once for each binding.
 */
package com.pl.yongpai.edu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.widget.commonwebview.NewsDetailWebview;
import com.obrenia.yongpai.zhukun.widget.NoScrollListView;
import com.seldenia.iluqiao.R;

public class EDUVideoDetailActivity_ViewBinding<T extends EDUVideoDetailActivity> implements Unbinder {
  /**
   * The constructor sets this and unbind clears it, so null here means the binding has already
   * been released.
   */
  protected T target;

  /**
   * These eight fields hold the views that got click listeners, including views with no activity
   * field. unbind can still reach them after it has nulled the activity's fields.
   */
  private View viewRlWriteCommentCommit;

  private View viewImgNewsShoucang;

  private View viewBtNewsWriteComment;

  private View viewImgNewsFontsize;

  private View viewTvWriteCommentCancle;

  private View viewImgNewsFenxiang;

  private View viewNewsRlComment;

  private View viewTvShowMoreComment;

  /**
   * Must run on the UI thread after the activity's layout is available in source. A missing id or
   * a view of the wrong class makes the constructor stop with an exception.
   */
  @UiThread
  public EDUVideoDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A scratch reference, reused for each clickable view in turn.
    View view;
    // The quoted text only names the field in the exception thrown when the id is absent or the
    // view has another class.
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.news_tv_comment_count, "field 'commentCount'", TextView.class);
    target.webContent = Utils.findRequiredViewAsType(source, R.id.sv_web_content, "field 'webContent'", PullToRefreshScrollView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_news, "field 'webView'", NewsDetailWebview.class);
    target.rl_bottom_layer = Utils.findRequiredViewAsType(source, R.id.rl_bottom_layer, "field 'rl_bottom_layer'", LinearLayout.class);
    target.ll_write_comment = Utils.findRequiredViewAsType(source, R.id.ll_write_comment, "field 'll_write_comment'", LinearLayout.class);
    target.tv_comment_title = Utils.findRequiredViewAsType(source, R.id.tv_comment_title, "field 'tv_comment_title'", TextView.class);
    target.tv_write_comment_commit = Utils.findRequiredViewAsType(source, R.id.tv_write_comment_commit, "field 'tv_write_comment_commit'", TextView.class);
    // A clickable view that also has a field is found first and cast second. The same View object
    // can then be stored on the activity and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit' and method 'onClick'");
    target.rl_write_comment_commit = Utils.castView(view, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit'", RelativeLayout.class);
    viewRlWriteCommentCommit = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click has
    // finished being handled, so a rapid double tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_hot_comment = Utils.findRequiredViewAsType(source, R.id.ll_hot_comment, "field 'll_hot_comment'", NoScrollListView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_write_comment_content, "field 'et_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_news_shoucang, "field 'ivCollection' and method 'onClick'");
    target.ivCollection = Utils.castView(view, R.id.img_news_shoucang, "field 'ivCollection'", ImageView.class);
    viewImgNewsShoucang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.ll_news_detial_bottom_layer, "field 'commentLayout'", LinearLayout.class);
    target.tv_comment_item = Utils.findRequiredViewAsType(source, R.id.tv_comment_item, "field 'tv_comment_item'", TextView.class);
    // This view has a click handler but no activity field, so viewBtNewsWriteComment is the only
    // reference kept to it. The four views after it follow the same pattern.
    view = Utils.findRequiredView(source, R.id.bt_news_write_comment, "method 'onClick'");
    viewBtNewsWriteComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_news_fontsize, "method 'onClick'");
    viewImgNewsFontsize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_write_comment_cancle, "method 'onClick'");
    viewTvWriteCommentCancle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_news_fenxiang, "method 'onClick'");
    viewImgNewsFenxiang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.news_rl_comment, "method 'onClick'");
    viewNewsRlComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_more_comment, "method 'onClick'");
    viewTvShowMoreComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated call finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.player = null;
    target.tvTitle = null;
    target.commentCount = null;
    target.webContent = null;
    target.webView = null;
    target.rl_bottom_layer = null;
    target.ll_write_comment = null;
    target.tv_comment_title = null;
    target.tv_write_comment_commit = null;
    target.rl_write_comment_commit = null;
    target.ll_hot_comment = null;
    target.et_content = null;
    target.ivCollection = null;
    target.commentLayout = null;
    target.tv_comment_item = null;

    // Removing each listener breaks the link from the view back to target, which the anonymous
    // class captured as a final parameter.
    viewRlWriteCommentCommit.setOnClickListener(null);
    viewRlWriteCommentCommit = null;
    viewImgNewsShoucang.setOnClickListener(null);
    viewImgNewsShoucang = null;
    viewBtNewsWriteComment.setOnClickListener(null);
    viewBtNewsWriteComment = null;
    viewImgNewsFontsize.setOnClickListener(null);
    viewImgNewsFontsize = null;
    viewTvWriteCommentCancle.setOnClickListener(null);
    viewTvWriteCommentCancle = null;
    viewImgNewsFenxiang.setOnClickListener(null);
    viewImgNewsFenxiang = null;
    viewNewsRlComment.setOnClickListener(null);
    viewNewsRlComment = null;
    viewTvShowMoreComment.setOnClickListener(null);
    viewTvShowMoreComment = null;

    // Clearing target last is what makes the guard above trip on a repeated call.
    this.target = null;
  }
}
