/*
 * Sends each click to onSaveClick of the EDUReportActivity it holds; build it only through create,
 * since the constructor is private.
 */
package com.pl.yongpai.edu.activity;

import android.view.View;

final class ReportSaveClickListener implements View.OnClickListener {
  private final EDUReportActivity activity;

  private ReportSaveClickListener(EDUReportActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onSaveClick(view);
  }

  public static View.OnClickListener create(EDUReportActivity activity) {
    return new ReportSaveClickListener(activity);
  }
}
