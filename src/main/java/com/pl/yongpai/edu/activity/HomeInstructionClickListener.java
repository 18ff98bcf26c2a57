/*
 * Passes each clicked view on to onInstructionClick of the EDUHomeActivity it holds, keeping that
 * activity referenced for as long as a view holds the listener.
 */
package com.pl.yongpai.edu.activity;

import android.view.View;

final class HomeInstructionClickListener implements View.OnClickListener {
  private final EDUHomeActivity activity;

  private HomeInstructionClickListener(EDUHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onInstructionClick(view);
  }

  public static View.OnClickListener create(EDUHomeActivity activity) {
    return new HomeInstructionClickListener(activity);
  }
}
