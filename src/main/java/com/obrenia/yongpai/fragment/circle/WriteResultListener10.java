package com.obrenia.yongpai.fragment.circle;

import rx.functions.Action1;

/**
 * Passes each emitted value to PhotoSourceListener.openCamera. Values must be Boolean, or the cast
 * throws.
 */
final class WriteResultListener10 implements Action1 {
 private final PhotoSourceListener fragment;

 private WriteResultListener10(PhotoSourceListener fragment) {
   this.fragment = fragment;
 }

 public static Action1 create(PhotoSourceListener fragment) {
   return new WriteResultListener10(fragment);
 }

 @Override public void call(Object booleans) {
   fragment.openCamera((Boolean) booleans);
 }
}
