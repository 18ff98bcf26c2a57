/*
 * Binds and clears the four view fields of EDUReportActivity. The constructor looks up each view
 * by id under the given source view and stores it on the target, failing if a view is missing or
 * of the wrong type. unbind nulls the same fields and drops the target reference.
 */
package com.pl.yongpai.edu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.widget.CustomTitleBar;

public class EDUReportActivity_ViewBinding<T extends EDUReportActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EDUReportActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.reportWebView = Utils.findRequiredViewAsType(source, R.id.iv_report, "field 'reportWebView'", CommonWebView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.rl_error_layer = Utils.findRequiredViewAsType(source, R.id.rl_error_layer, "field 'rl_error_layer'", RelativeLayout.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, since the first one clears the target reference at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.reportWebView = null;
    target.titleBar = null;
    target.rl_error_layer = null;
    target.tvSave = null;

    this.target = null;
  }
}
