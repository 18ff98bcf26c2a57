/*
 * Item click listener installed by PagingListHelper.initViews; it passes all four arguments
 * unchanged to the helper's package-private onItemClick, which removes the header offset.
 */
package com.pl.yongpai.image;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements AdapterView.OnItemClickListener {
  private final PagingListHelper owner;

  private ItemClickForwarder(PagingListHelper owner) {
    this.owner = owner;
  }

  public static AdapterView.OnItemClickListener create(PagingListHelper owner) {
    return new ItemClickForwarder(owner);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    owner.onItemClick(parent, view, position, id);
  }
}
