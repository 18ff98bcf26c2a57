/*
 * Click listener that asks the given activity to preview the given image bean, passing the clicked
 * view along; instances are made only through create.
 */
package com.pl.yongpai.user.activity;

import android.view.View;

import com.obrenia.yongpai.bean.reportstuff.StuffImageBean;

final class ImageClickListener implements View.OnClickListener {
  private final BaoliaoDetailActivity2 activity;

  private final StuffImageBean bean;

  private ImageClickListener(BaoliaoDetailActivity2 activity, StuffImageBean bean) {
    this.activity = activity;
    this.bean = bean;
  }

  public static View.OnClickListener create(BaoliaoDetailActivity2 activity, StuffImageBean bean) {
    return new ImageClickListener(activity, bean);
  }

  @Override
  public void onClick(View view) {
    activity.showImagePreview(bean, view);
  }
}
