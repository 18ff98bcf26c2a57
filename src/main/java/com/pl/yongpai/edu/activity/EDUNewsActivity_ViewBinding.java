/*
 * Connects EDUNewsActivity's annotated fields and click ids to the views of an inflated layout.
 * The constructor looks up each required view and assigns it to the activity field. For the nine
 * ids that onClick handles, it attaches a debouncing listener that forwards the click to
 * target.onClick. Each clicked view is kept so unbind can detach its listener. unbind also nulls
 * every bound field, and calling it a second time throws.
 */
package com.pl.yongpai.edu.activity;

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

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.widget.commonwebview.NewsDetailWebview;
import com.obrenia.yongpai.zhukun.widget.NoScrollListView;
import com.seldenia.iluqiao.R;

public class EDUNewsActivity_ViewBinding<T extends EDUNewsActivity> implements Unbinder {
  /**
   * Null after unbind; that null is how a second unbind is detected.
   */
  protected T target;

  /**
   * These view fields exist only so unbind can remove the listeners set in the constructor.
   */
  private View viewCommentCommit;

  private View viewCollection;

  private View viewWriteComment;

  private View viewFontSize;

  private View viewCommentCancel;

  private View viewBack;

  private View viewShare;

  private View viewComment;

  private View viewMoreComment;

  @UiThread
  public EDUNewsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.news_tv_comment_count, "field 'commentCount'", TextView.class);
    target.webContent = Utils.findRequiredViewAsType(source, R.id.sv_web_content, "field 'webContent'", PullToRefreshScrollView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_news, "field 'webView'", NewsDetailWebview.class);
    target.rl_bottom_layer = Utils.findRequiredViewAsType(source, R.id.rl_bottom_layer, "field 'rl_bottom_layer'", RelativeLayout.class);
    target.ll_write_comment = Utils.findRequiredViewAsType(source, R.id.ll_write_comment, "field 'll_write_comment'", LinearLayout.class);
    target.tv_comment_title = Utils.findRequiredViewAsType(source, R.id.tv_comment_title, "field 'tv_comment_title'", TextView.class);
    target.tv_write_comment_commit = Utils.findRequiredViewAsType(source, R.id.tv_write_comment_commit, "field 'tv_write_comment_commit'", TextView.class);
    // This view is both a bound field and a click target, so it is found once, cast for the field
    // and given the listener.
    view = Utils.findRequiredView(source, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit' and method 'onClick'");
    target.rl_write_comment_commit = Utils.castView(view, R.id.rl_write_comment_commit, "field 'rl_write_comment_commit'", RelativeLayout.class);
    viewCommentCommit = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so one quick double tap
    // sends a single request.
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
    viewCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.ll_news_detial_bottom_layer, "field 'commentLayout'", LinearLayout.class);
    target.tv_comment_item = Utils.findRequiredViewAsType(source, R.id.tv_comment_item, "field 'tv_comment_item'", TextView.class);
    // This id has no field, only a click handler, so only the view reference is kept.
    view = Utils.findRequiredView(source, R.id.bt_news_write_comment, "method 'onClick'");
    viewWriteComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_news_fontsize, "method 'onClick'");
    viewFontSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_write_comment_cancle, "method 'onClick'");
    viewCommentCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_news_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_news_fenxiang, "method 'onClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.news_rl_comment, "method 'onClick'");
    viewComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_more_comment, "method 'onClick'");
    viewMoreComment = view;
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
    // A second call fails fast instead of calling setOnClickListener on null view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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

    viewCommentCommit.setOnClickListener(null);
    viewCommentCommit = null;
    viewCollection.setOnClickListener(null);
    viewCollection = null;
    viewWriteComment.setOnClickListener(null);
    viewWriteComment = null;
    viewFontSize.setOnClickListener(null);
    viewFontSize = null;
    viewCommentCancel.setOnClickListener(null);
    viewCommentCancel = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewComment.setOnClickListener(null);
    viewComment = null;
    viewMoreComment.setOnClickListener(null);
    viewMoreComment = null;

    // Cleared last so the guard above rejects any later call.
    this.target = null;
  }
}
