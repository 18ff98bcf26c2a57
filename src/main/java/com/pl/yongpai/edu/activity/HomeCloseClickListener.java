/*
 * Routes each click to onCloseClick of the EDUHomeActivity given to create; the private
 * constructor leaves that factory as the only entry point.
 */
package com.pl.yongpai.edu.activity;

import android.view.View;

final class HomeCloseClickListener implements View.OnClickListener {
  private final EDUHomeActivity activity;

  private HomeCloseClickListener(EDUHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onCloseClick(view);
  }

  public static View.OnClickListener create(EDUHomeActivity activity) {
    return new HomeCloseClickListener(activity);
  }
}
