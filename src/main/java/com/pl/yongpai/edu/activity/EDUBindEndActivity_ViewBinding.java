/*
 * Connects the iv_fresh view of EDUBindEndActivity to its onClick through a debouncing listener.
 * unbind removes that listener and fails if called a second time.
 */
package com.pl.yongpai.edu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seldenia.iluqiao.R;

public class EDUBindEndActivity_ViewBinding<T extends EDUBindEndActivity> implements Unbinder {
  protected T target;

  private View freshView;

  @UiThread
  public EDUBindEndActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // iv_fresh is bound only for its click and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.iv_fresh, "method 'onClick'");
    freshView = view;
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
    // Set to null at the end of the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    freshView.setOnClickListener(null);
    freshView = null;

    this.target = null;
  }
}
