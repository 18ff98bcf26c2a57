/*
 * Binds EDUFavoriteActivity's title bar, bottom bar, list and two buttons, and sends taps on the
 * select and delete buttons to its onClick through debouncing listeners. unbind clears the fields,
 * detaches both listeners and then clears target, so a second call throws. Each lookup is required
 * and fails if the layout lacks the id or the view has a different type.
 */
package com.pl.yongpai.edu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.widget.CustomTitleBar;

public class EDUFavoriteActivity_ViewBinding<T extends EDUFavoriteActivity> implements Unbinder {
  protected T target;

  private View selectView;

  private View deleteView;

  @UiThread
  public EDUFavoriteActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    // Select and delete are both fields and click sources, so each view is found once, cast for
    // its field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_select, "field 'tv_select' and method 'onClick'");
    target.tv_select = Utils.castView(view, R.id.tv_select, "field 'tv_select'", TextView.class);
    selectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delte, "field 'tv_delte' and method 'onClick'");
    target.tv_delte = Utils.castView(view, R.id.tv_delte, "field 'tv_delte'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullToRefreshListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.ll_bottom = null;
    target.tv_select = null;
    target.tv_delte = null;
    target.pullToRefreshListView = null;

    // Both listeners are removed before the view references are dropped, so neither view calls
    // back into the activity.
    selectView.setOnClickListener(null);
    selectView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;

    this.target = null;
  }
}
