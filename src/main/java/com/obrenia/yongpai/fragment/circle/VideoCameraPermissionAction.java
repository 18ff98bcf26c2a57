package com.obrenia.yongpai.fragment.circle;

import rx.functions.Action1;

/**
 * Passes each emitted value to VideoSourceListener.openCamera. Values must be Boolean, or the cast
 * throws.
 */
final class VideoCameraPermissionAction implements Action1 {
 private final VideoSourceListener listener;

 private VideoCameraPermissionAction(VideoSourceListener listener) {
   this.listener = listener;
 }

 public static Action1 create(VideoSourceListener listener) {
   return new VideoCameraPermissionAction(listener);
 }

 @Override public void call(Object granted) {
   listener.openCamera((Boolean) granted);
 }
}
