/*
 * Binds EDUCommentActivity's layout views to its fields and sends five clickable views to its
 * onClick, and unbind undoes all of it. The constructor must run after the activity's content view
 * is set, because each lookup is a required find against source. unbind may be called only once:
 * it clears target, and a second call throws. Each clickable view is kept in its own field so that
 * unbind can detach its listener.
 */
package com.pl.yongpai.edu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldenia.iluqiao.R;

public class EDUCommentActivity_ViewBinding<T extends EDUCommentActivity> implements Unbinder {
  /**
   * Held until unbind; a null value means the bindings are cleared.
   */
  protected T target;

  private View writeCommentView;

  private View backView;

  private View commitLayoutView;

  private View commitTextView;

  private View cancelView;

  @UiThread
  public EDUCommentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails, using the quoted field description, if the layout has no view
    // with that id or the view has a different type.
    target.commentListView = Utils.findRequiredViewAsType(source, R.id.listview_comment, "field 'commentListView'", PullToRefreshListView.class);
    target.rl_bottom_layer = Utils.findRequiredViewAsType(source, R.id.rl_bottom_layer, "field 'rl_bottom_layer'", RelativeLayout.class);
    target.ll_write_comment = Utils.findRequiredViewAsType(source, R.id.ll_write_comment, "field 'll_write_comment'", LinearLayout.class);
    target.tv_comment_title = Utils.findRequiredViewAsType(source, R.id.tv_write_comment_title, "field 'tv_comment_title'", TextView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_write_comment_content, "field 'et_content'", EditText.class);
    // The commit text view is both a field and a click source, so it is found once, cast for the
    // field and kept in commitTextView.
    view = Utils.findRequiredView(source, R.id.tv_write_comment_commit, "field 'tv_write_comment_commit' and method 'onClick'");
    target.tv_write_comment_commit = Utils.castView(view, R.id.tv_write_comment_commit, "field 'tv_write_comment_commit'", TextView.class);
    commitTextView = view;
    // Debouncing listeners collapse rapid repeat taps into one. All of them forward to the same
    // onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit' and method 'onClick'");
    target.rl_write_comment_commit = Utils.castView(view, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit'", RelativeLayout.class);
    commitLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The cancel, write and back views only have click handlers, so they are found without being
    // stored in activity fields.
    view = Utils.findRequiredView(source, R.id.rl_write_comment_cancle, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commentlayout_write_comment, "method 'onClick'");
    writeCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_news_back, "method 'onClick'");
    backView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's view fields are nulled first so it drops its references to the layout.
    target.commentListView = null;
    target.rl_bottom_layer = null;
    target.ll_write_comment = null;
    target.tv_comment_title = null;
    target.et_content = null;
    target.tv_write_comment_commit = null;
    target.rl_write_comment_commit = null;

    // Each listener is removed before the view reference is dropped, so the views no longer call
    // back into the activity.
    commitTextView.setOnClickListener(null);
    commitTextView = null;
    commitLayoutView.setOnClickListener(null);
    commitLayoutView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    writeCommentView.setOnClickListener(null);
    writeCommentView = null;
    backView.setOnClickListener(null);
    backView = null;

    // Clearing target arms the guard above against a second unbind.
    this.target = null;
  }
}
