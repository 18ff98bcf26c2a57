/*
 * Forwards each click on the view it is set on to the held CircleListFragment's onFooterClick,
 * passing the clicked view; instances come only from create, as the constructor is private.
 */
package com.obrenia.yongpai.fragment.circle;

import android.view.View;

final class CircleListClickListener implements View.OnClickListener {
 private final CircleListFragment fragment;

 private CircleListClickListener(CircleListFragment fragment) {
   this.fragment = fragment;
 }

 public static View.OnClickListener create(CircleListFragment fragment) {
   return new CircleListClickListener(fragment);
 }

 @Override public void onClick(View view) {
   fragment.onFooterClick(view);
 }
}
