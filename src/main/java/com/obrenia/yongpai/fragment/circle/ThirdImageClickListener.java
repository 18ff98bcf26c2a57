package com.obrenia.yongpai.fragment.circle;

import android.view.View;

/**
 * Click handler for a row's third image slot: it keeps the position given when CircleListAdapter
 * bound the row and hands it to onThirdImageClick, which reports image index 2.
 */
final class ThirdImageClickListener implements View.OnClickListener {
 private final CircleListAdapter adapter;
 private final int position;

 private ThirdImageClickListener(CircleListAdapter adapter, int position) {
   this.adapter = adapter;
   this.position = position;

 }

 public static View.OnClickListener create(CircleListAdapter adapter, int position) {
   return new ThirdImageClickListener(adapter, position);

 }

 @Override public void onClick(View view) {
   adapter.onThirdImageClick(position,view);
 }
}
