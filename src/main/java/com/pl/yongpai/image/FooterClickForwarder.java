/*
 * Click listener that passes footer clicks to PagingListHelper.onFooterClick, so that method can
 * stay package-private; instances come only from create.
 */
package com.pl.yongpai.image;

import android.view.View;

final class FooterClickForwarder implements View.OnClickListener {
  private final PagingListHelper owner;

  private FooterClickForwarder(PagingListHelper owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(PagingListHelper owner) {
    return new FooterClickForwarder(owner);
  }

  @Override
  public void onClick(View view) {
    owner.onFooterClick(view);
  }
}
