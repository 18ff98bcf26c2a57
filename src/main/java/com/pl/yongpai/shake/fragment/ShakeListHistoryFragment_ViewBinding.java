/*
 * Finds the pull-to-refresh list view with id reshlist in the given root view and stores it in the
 * fragment's reshlist field, failing if it is missing or of another type. unbind clears that field
 * and the target.
 */
package com.pl.yongpai.shake.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldenia.iluqiao.R;

public class ShakeListHistoryFragment_ViewBinding<T extends ShakeListHistoryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ShakeListHistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.reshlist = Utils.findRequiredViewAsType(source, R.id.reshlist, "field 'reshlist'", PullToRefreshListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.reshlist = null;

    this.target = null;
  }
}
