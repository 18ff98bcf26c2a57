/*
 * Forwards each click to onBackClick of the EDUReportActivity supplied to create, keeping a strong
 * reference to that activity while the listener is set.
 */
package com.pl.yongpai.edu.activity;

import android.view.View;

final class ReportClickListener implements View.OnClickListener {
  private final EDUReportActivity activity;

  private ReportClickListener(EDUReportActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onBackClick(view);
  }

  public static View.OnClickListener create(EDUReportActivity activity) {
    return new ReportClickListener(activity);
  }
}
