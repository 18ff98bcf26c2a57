package com.obrenia.yongpai.fragment.circle;

import rx.functions.Action1;

/**
 * Passes each emitted value to ResultCallback11.onResult. Values must be Boolean, or the cast
 * throws.
 */
final class WriteResultListener11 implements Action1 {
 private final CircleWriteFragment.ResultCallback11 fragment;

 private WriteResultListener11(CircleWriteFragment.ResultCallback11 fragment) {
   this.fragment = fragment;
 }

 public static Action1 create(CircleWriteFragment.ResultCallback11 fragment) {
   return new WriteResultListener11(fragment);
 }

 @Override public void call(Object booleans) {
   fragment.onResult((Boolean) booleans);
 }
}
