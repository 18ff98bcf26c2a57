package com.obrenia.yongpai.fragment.circle;

import rx.functions.Action1;

/**
 * Passes each emitted value to ResultCallback10.onResult. Values must be Boolean, or the cast
 * throws.
 */
final class WriteResultListener10 implements Action1 {
 private final CircleWriteFragment.ResultCallback10 fragment;

 private WriteResultListener10(CircleWriteFragment.ResultCallback10 fragment) {
   this.fragment = fragment;
 }

 public static Action1 create(CircleWriteFragment.ResultCallback10 fragment) {
   return new WriteResultListener10(fragment);
 }

 @Override public void call(Object booleans) {
   fragment.onResult((Boolean) booleans);
 }
}
