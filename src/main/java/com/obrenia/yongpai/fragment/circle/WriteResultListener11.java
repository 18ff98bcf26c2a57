package com.obrenia.yongpai.fragment.circle;

import rx.functions.Action1;

/**
 * Passes each emitted value to VideoSourceListener.openCamera. Values must be Boolean, or the cast
 * throws.
 */
final class WriteResultListener11 implements Action1 {
 private final VideoSourceListener fragment;

 private WriteResultListener11(VideoSourceListener fragment) {
   this.fragment = fragment;
 }

 public static Action1 create(VideoSourceListener fragment) {
   return new WriteResultListener11(fragment);
 }

 @Override public void call(Object booleans) {
   fragment.openCamera((Boolean) booleans);
 }
}
