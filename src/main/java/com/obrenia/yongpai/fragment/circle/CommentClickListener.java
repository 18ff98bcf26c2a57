/*
 * Click handler for a row's comment count: it keeps the position given when CircleListAdapter
 * bound the row and passes it, with the tapped view, to onCommentClick.
 */
package com.obrenia.yongpai.fragment.circle;

import android.view.View;

final class CommentClickListener implements View.OnClickListener {
 private final CircleListAdapter adapter;
 private final int position;

 private CommentClickListener(CircleListAdapter adapter, int position) {
   this.adapter = adapter;
   this.position = position;

 }

 public static View.OnClickListener create(CircleListAdapter adapter, int position) {
   return new CommentClickListener(adapter, position);

 }

 @Override public void onClick(View view) {
   adapter.onCommentClick(position,view);
 }
}
