/*
 * Click listener that VideoPlayerHelper.bindVideo creates for one list row; it keeps the row
 * position and the string bindVideo passes, which is the video URL, and hands both to play when
 * clicked.
 */
package com.pl.yongpai.image;

import android.view.View;

final class VideoClickListener implements View.OnClickListener {
  private final VideoPlayerHelper owner;
  private final int position;
  private final String tag;

  private VideoClickListener(VideoPlayerHelper owner, int position, String tag) {
    this.owner = owner;
    this.position = position;
    this.tag = tag;
  }

  public static View.OnClickListener create(VideoPlayerHelper owner, int position, String tag) {
    return new VideoClickListener(owner, position, tag);
  }

  @Override
  public void onClick(View view) {
    owner.play(position, tag, view);
  }
}
