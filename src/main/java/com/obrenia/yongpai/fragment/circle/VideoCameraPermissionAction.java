package com.obrenia.yongpai.fragment.circle;

import rx.functions.Action1;

/**
 * Passes each emitted value to VideoSourceListener.openCamera. Values must be Boolean, or the cast
 * throws.
 */
final class VideoCameraPermissionAction implements Action1 {
 private final VideoSourceListener fragment;

 private VideoCameraPermissionAction(VideoSourceListener fragment) {
   this.fragment = fragment;
 }

 public static Action1 create(VideoSourceListener fragment) {
   return new VideoCameraPermissionAction(fragment);
 }

 @Override public void call(Object booleans) {
   fragment.openCamera((Boolean) booleans);
 }
}
