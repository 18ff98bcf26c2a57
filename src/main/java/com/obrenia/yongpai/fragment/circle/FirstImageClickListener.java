package com.obrenia.yongpai.fragment.circle;

import android.view.View;

/**
 * Click handler for a row's first image slot: it keeps the position given when CircleListAdapter
 * bound the row and hands it to onFirstImageClick, which reports image index 0.
 */
final class FirstImageClickListener implements View.OnClickListener {
 private final CircleListAdapter adapter;
 private final int position;

 private FirstImageClickListener(CircleListAdapter adapter, int position) {
   this.adapter = adapter;
   this.position = position;

 }

 public static View.OnClickListener create(CircleListAdapter adapter, int position) {
   return new FirstImageClickListener(adapter, position);

 }

 @Override public void onClick(View view) {
   adapter.onFirstImageClick(position,view);
 }
}
