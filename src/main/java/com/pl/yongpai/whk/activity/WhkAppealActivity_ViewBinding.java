/*
 * Links WhkAppealActivity's bound fields and its onClick handler to the views of an inflated
 * layout, and unbind undoes those links. rl_opposite and rl_positive are both fields and click
 * targets. Each is looked up once, cast into its field, and given a listener that forwards to
 * target.onClick. tv_commit only gets a listener. The three clickable views are kept so unbind can
 * remove their listeners, and a second unbind throws.
 */
package com.pl.yongpai.whk.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seldenia.iluqiao.R;
import com.pl.yongpai.widget.CustomTitleBar;

public class WhkAppealActivity_ViewBinding<T extends WhkAppealActivity> implements Unbinder {
  protected T target;

  /**
   * These hold the rl_opposite, rl_positive and tv_commit views so that unbind can remove their
   * listeners.
   */
  private View view2131755967;

  private View view2131755964;

  private View view2131755970;

  @UiThread
  public WhkAppealActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etSuggestion = Utils.findRequiredViewAsType(source, R.id.et_suggestion, "field 'etSuggestion'", EditText.class);
    // The description names both the field and the method, so a lookup failure says which binding
    // needs this id.
    view = Utils.findRequiredView(source, R.id.rl_opposite, "field 'rlOpposite' and method 'onClick'");
    // castView checks that the view found above is a RelativeLayout and fails with the field name
    // if it is not.
    target.rlOpposite = Utils.castView(view, R.id.rl_opposite, "field 'rlOpposite'", RelativeLayout.class);
    view2131755967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_positive, "field 'rlPositive' and method 'onClick'");
    target.rlPositive = Utils.castView(view, R.id.rl_positive, "field 'rlPositive'", RelativeLayout.class);
    view2131755964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivOpposite = Utils.findRequiredViewAsType(source, R.id.iv_opposite, "field 'ivOpposite'", ImageView.class);
    target.tvOpposite = Utils.findRequiredViewAsType(source, R.id.tv_opposite, "field 'tvOpposite'", TextView.class);
    target.ivPositive = Utils.findRequiredViewAsType(source, R.id.iv_positive, "field 'ivPositive'", ImageView.class);
    target.tvPositive = Utils.findRequiredViewAsType(source, R.id.tv_positive, "field 'tvPositive'", TextView.class);
    // tv_commit has no field, so it is only looked up to attach the listener.
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onClick'");
    view2131755970 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.etPhone = null;
    target.etSuggestion = null;
    target.rlOpposite = null;
    target.rlPositive = null;
    target.ivOpposite = null;
    target.tvOpposite = null;
    target.ivPositive = null;
    target.tvPositive = null;

    view2131755967.setOnClickListener(null);
    view2131755967 = null;
    view2131755964.setOnClickListener(null);
    view2131755964 = null;
    view2131755970.setOnClickListener(null);
    view2131755970 = null;

    this.target = null;
  }
}
