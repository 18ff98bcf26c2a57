/*
 * Connects EDUBindActivity to its layout. The constructor looks up each required view by id and
 * stores it in the activity's fields. The four clickable views get debouncing listeners that all
 * forward to the activity's single onClick. unbind then reverses this by clearing the fields and
 * listeners.
 */
package com.pl.yongpai.edu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrenia.yongpai.wheel.widget.WheelView;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.widget.CustomTitleBar;

public class EDUBindActivity_ViewBinding<T extends EDUBindActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so that unbind can detach their listeners after the
   * activity's own fields have been nulled.
   */
  private View tvCollegeView;

  private View commitView;

  private View cancelView;

  private View submitView;

  @UiThread
  public EDUBindActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // tv_college is both a bound field and a click source, so it is looked up once and used for
    // both.
    view = Utils.findRequiredView(source, R.id.tv_college, "field 'tvCollege' and method 'onClick'");
    target.tvCollege = Utils.castView(view, R.id.tv_college, "field 'tvCollege'", TextView.class);
    tvCollegeView = view;
    // DebouncingOnClickListener wraps the click before forwarding the view to target.onClick,
    // which then branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", EditText.class);
    target.pickLayout = Utils.findRequiredViewAsType(source, R.id.ll_pick, "field 'pickLayout'", LinearLayout.class);
    target.wvSchool = Utils.findRequiredViewAsType(source, R.id.wv_school, "field 'wvSchool'", WheelView.class);
    target.wvCollege = Utils.findRequiredViewAsType(source, R.id.wv_college, "field 'wvCollege'", WheelView.class);
    // tv_commint, cancel and submit have no fields in the activity; they are bound only for their
    // clicks.
    view = Utils.findRequiredView(source, R.id.tv_commint, "method 'onClick'");
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'onClick'");
    submitView = view;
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
    // A second call to unbind fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCollege = null;
    target.titleBar = null;
    target.etName = null;
    target.etNumber = null;
    target.pickLayout = null;
    target.wvSchool = null;
    target.wvCollege = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the activity.
    tvCollegeView.setOnClickListener(null);
    tvCollegeView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
