package com.obrenia.yongpai.fragment.circle;

import android.view.View;

/**
 * Click handler for a row's praise count: it keeps the position given when CircleListAdapter bound
 * the row and passes it, with the tapped view, to onPraiseClick.
 */
final class PraiseClickListener implements View.OnClickListener {
 private final CircleListAdapter adapter;
 private final int position;

 private PraiseClickListener(CircleListAdapter adapter, int position) {
   this.adapter = adapter;
   this.position = position;
 }

 public static View.OnClickListener create(CircleListAdapter adapter, int position) {
   return new PraiseClickListener(adapter, position);
 }

 @Override public void onClick(View view) {
   adapter.onPraiseClick(position,view);
 }
}
