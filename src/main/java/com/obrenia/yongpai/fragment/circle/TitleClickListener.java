package com.obrenia.yongpai.fragment.circle;

import android.view.View;

/**
 * Click handler for a row's title: it keeps the position given when CircleListAdapter bound the
 * row and passes it to onTitleClick, which reports an item click.
 */
final class TitleClickListener implements View.OnClickListener {
 private final CircleListAdapter adapter;
 private final int position;

 private TitleClickListener(CircleListAdapter adapter, int position) {
   this.adapter = adapter;
   this.position = position;

 }

 public static View.OnClickListener create(CircleListAdapter adapter, int position) {
   return new TitleClickListener(adapter, position);

 }

 @Override public void onClick(View view) {
   adapter.onTitleClick(position,view);
 }
}
