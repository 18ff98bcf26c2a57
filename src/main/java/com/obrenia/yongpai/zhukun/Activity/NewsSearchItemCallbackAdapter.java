/*
 * Satisfies the ItemBinder callback by forwarding each bindItem call unchanged to
 * NewsSearchActivity.bindVideoItem, passing the position, row view, video frame and play button;
 * create is the only way to construct it.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pl.yongpai.news.listener.ItemBinder;

final class NewsSearchItemCallbackAdapter implements ItemBinder {
  private final NewsSearchActivity activity;

  private NewsSearchItemCallbackAdapter(NewsSearchActivity activity) {
    this.activity = activity;
  }

  public static ItemBinder create(NewsSearchActivity activity) {
    return new NewsSearchItemCallbackAdapter(activity);
  }

  @Override
  public void bindItem(int position,View convertView,FrameLayout flVideo,ImageView ivPlayButton) {
    activity.bindVideoItem(position,convertView,flVideo,ivPlayButton);
  }
}
