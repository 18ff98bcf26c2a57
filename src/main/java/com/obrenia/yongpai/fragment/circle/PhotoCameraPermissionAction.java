package com.obrenia.yongpai.fragment.circle;

import rx.functions.Action1;

/**
 * Passes each emitted value to PhotoSourceListener.openCamera. Values must be Boolean, or the cast
 * throws.
 */
final class PhotoCameraPermissionAction implements Action1 {
 private final PhotoSourceListener listener;

 private PhotoCameraPermissionAction(PhotoSourceListener listener) {
   this.listener = listener;
 }

 public static Action1 create(PhotoSourceListener listener) {
   return new PhotoCameraPermissionAction(listener);
 }

 @Override public void call(Object granted) {
   listener.openCamera((Boolean) granted);
 }
}
