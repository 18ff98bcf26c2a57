package com.obrenia.yongpai.activity.reportstuff;

import rx.functions.Action1;

/**
 * Rx action that passes each emitted value to activity.openCamera. The value must be a Boolean.
 */
final class ReportStuffListBooleanAction implements Action1 {
  private final ReportStuffListNewActivity activity;

  private ReportStuffListBooleanAction(ReportStuffListNewActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(ReportStuffListNewActivity activity) {
    return new ReportStuffListBooleanAction(activity);
  }

  @Override
  public void call(Object value) {
    activity.openCamera((Boolean) value);
  }
}
