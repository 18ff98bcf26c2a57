/*
 * Looks up the list view lv_prize and the layout ll_no_record in the given root view and assigns
 * them to the fragment's fields. The lookup fails if either view is missing or of another type.
 * unbind nulls both fields and then drops the target.
 */
package com.pl.yongpai.shake.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldenia.iluqiao.R;

public class ShakeRewardHistoryFragment_ViewBinding<T extends ShakeRewardHistoryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ShakeRewardHistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.lv_prize = Utils.findRequiredViewAsType(source, R.id.lv_prize, "field 'lv_prize'", PullToRefreshListView.class);
    target.ll_no_record = Utils.findRequiredViewAsType(source, R.id.ll_no_record, "field 'll_no_record'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws here, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_prize = null;
    target.ll_no_record = null;

    this.target = null;
  }
}
