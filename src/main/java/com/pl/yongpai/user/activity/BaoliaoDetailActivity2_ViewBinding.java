/*
 * Binds the detail screen's views into fields of the target activity and routes clicks on four of
 * those views to its onClick. The constructor looks up each view under the given source view and
 * stores it on the target. It also keeps the clickable views in this object's fields, which unbind
 * later uses to detach their listeners before clearing every binding. The constructor must run
 * before the target reads its view fields, and unbind may run only once.
 */
package com.pl.yongpai.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.widget.CustomTitleBar;

public class BaoliaoDetailActivity2_ViewBinding<T extends BaoliaoDetailActivity2> implements Unbinder {
  protected T target;

  /**
   * These four view fields each keep a clickable view so unbind can detach its listener; the like
   * view kept here is bound for clicks only and has no field on the target.
   */
  private View viewDianzan;

  private View viewWriteComment;

  private View viewCommentCancel;

  private View viewCommentCommit;

  @UiThread
  public BaoliaoDetailActivity2_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the quoted field when the id is absent
    // from source or the view is not of the given class, so a layout mismatch fails at bind time
    // rather than as a later null.
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", CustomTitleBar.class);
    target.pull_to_refresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pull_to_refresh'", PullToRefreshListView.class);
    target.rl_bottom_layer = Utils.findRequiredViewAsType(source, R.id.rl_bottom_layer, "field 'rl_bottom_layer'", LinearLayout.class);
    // Clickable views are found first as a plain View and then cast, so the same instance both
    // fills the target field and is kept here for listener removal.
    view = Utils.findRequiredView(source, R.id.ll_commentlayout_write_comment, "field 'll_commentlayout_write_comment' and method 'onClick'");
    target.ll_commentlayout_write_comment = Utils.castView(view, R.id.ll_commentlayout_write_comment, "field 'll_commentlayout_write_comment'", LinearLayout.class);
    viewWriteComment = view;
    // DebouncingOnClickListener ignores further clicks until the next frame, so a double tap
    // reaches target.onClick once; all four listeners share that one handler, which receives the
    // clicked view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_pinlun_shownum = Utils.findRequiredViewAsType(source, R.id.tv_pinlun_shownum, "field 'tv_pinlun_shownum'", TextView.class);
    target.img_news_dianzang = Utils.findRequiredViewAsType(source, R.id.img_news_dianzang, "field 'img_news_dianzang'", ImageView.class);
    target.tv_dianzang_count = Utils.findRequiredViewAsType(source, R.id.tv_dianzang_count, "field 'tv_dianzang_count'", TextView.class);
    target.ll_write_comment = Utils.findRequiredViewAsType(source, R.id.ll_write_comment, "field 'll_write_comment'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_write_comment_cancle, "field 'tv_write_comment_cancle' and method 'onClick'");
    target.tv_write_comment_cancle = Utils.castView(view, R.id.tv_write_comment_cancle, "field 'tv_write_comment_cancle'", RelativeLayout.class);
    viewCommentCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_write_comment_title = Utils.findRequiredViewAsType(source, R.id.tv_write_comment_title, "field 'tv_write_comment_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit' and method 'onClick'");
    target.rl_write_comment_commit = Utils.castView(view, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit'", RelativeLayout.class);
    viewCommentCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_write_comment_commit = Utils.findRequiredViewAsType(source, R.id.tv_write_comment_commit, "field 'tv_write_comment_commit'", TextView.class);
    target.et_write_comment_content = Utils.findRequiredViewAsType(source, R.id.et_write_comment_content, "field 'et_write_comment_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rl_dianzan, "method 'onClick'");
    viewDianzan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The target reference is nulled at the end, so a second unbind call lands here and throws
    // instead of touching stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_bar = null;
    target.pull_to_refresh = null;
    target.rl_bottom_layer = null;
    target.ll_commentlayout_write_comment = null;
    target.tv_pinlun_shownum = null;
    target.img_news_dianzang = null;
    target.tv_dianzang_count = null;
    target.ll_write_comment = null;
    target.tv_write_comment_cancle = null;
    target.tv_write_comment_title = null;
    target.rl_write_comment_commit = null;
    target.tv_write_comment_commit = null;
    target.et_write_comment_content = null;

    // Listeners are removed before these fields are cleared because the fields are this binding's
    // only handles on the views.
    viewWriteComment.setOnClickListener(null);
    viewWriteComment = null;
    viewCommentCancel.setOnClickListener(null);
    viewCommentCancel = null;
    viewCommentCommit.setOnClickListener(null);
    viewCommentCommit = null;
    viewDianzan.setOnClickListener(null);
    viewDianzan = null;

    this.target = null;
  }
}
