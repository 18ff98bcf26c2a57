/*
 * Forwards every click it receives to onBindClick on the EDUHomeActivity passed to create, which
 * is the only way to build one.
 */
package com.pl.yongpai.edu.activity;

import android.view.View;

final class HomeClickListener implements View.OnClickListener {
  private final EDUHomeActivity activity;

  private HomeClickListener(EDUHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onBindClick(view);
  }

  public static View.OnClickListener create(EDUHomeActivity activity) {
    return new HomeClickListener(activity);
  }
}
