/*
 * Binds the list and title-bar views declared with @BindView in BaoliaoListFragment onto the
 * fragment, and clears them on unbind. Every lookup is required, so the layout must contain all
 * five ids with matching view classes or binding fails immediately.
 */
package com.pl.yongpai.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldenia.iluqiao.R;

public class BaoliaoListFragment_ViewBinding<T extends BaoliaoListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BaoliaoListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.pull_to_refresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pull_to_refresh'", PullToRefreshListView.class);
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_titlebar_left = Utils.findRequiredViewAsType(source, R.id.iv_titlebar_left, "field 'iv_titlebar_left'", ImageView.class);
    target.tv_titlebar_right = Utils.findRequiredViewAsType(source, R.id.tv_titlebar_right, "field 'tv_titlebar_right'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // unbind can run only once; the second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pull_to_refresh = null;
    target.rl_title = null;
    target.tv_title = null;
    target.iv_titlebar_left = null;
    target.tv_titlebar_right = null;

    this.target = null;
  }
}
