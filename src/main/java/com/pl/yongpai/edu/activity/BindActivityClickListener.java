/*
 * Adapts a click on any view into a call to onBackClicked on the EDUBindActivity it holds;
 * instances can only be built through create.
 */
package com.pl.yongpai.edu.activity;

import android.view.View;

final class BindActivityClickListener implements View.OnClickListener {
  private final EDUBindActivity activity;

  private BindActivityClickListener(EDUBindActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onBackClicked(view);
  }

  public static View.OnClickListener create(EDUBindActivity activity) {
    return new BindActivityClickListener(activity);
  }
}
