package com.obrenia.yongpai.fragment.circle;

import android.view.View;

/**
 * Click handler for a row's header: it keeps the position given when CircleListAdapter bound the
 * row and passes it to onHeaderClick, which reports an item click.
 */
final class HeaderClickListener implements View.OnClickListener {
 private final CircleListAdapter adapter;
 private final int position;

 private HeaderClickListener(CircleListAdapter adapter, int position) {
   this.adapter = adapter;
   this.position = position;

 }

 public static View.OnClickListener create(CircleListAdapter adapter, int position) {
   return new HeaderClickListener(adapter, position);

 }

 @Override public void onClick(View view) {
   adapter.onHeaderClick(position,view);
 }
}
