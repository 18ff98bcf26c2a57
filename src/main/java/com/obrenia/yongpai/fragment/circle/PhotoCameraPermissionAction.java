package com.obrenia.yongpai.fragment.circle;

import rx.functions.Action1;

/**
 * Passes each emitted value to PhotoSourceListener.openCamera. Values must be Boolean, or the cast
 * throws.
 */
final class PhotoCameraPermissionAction implements Action1 {
 private final PhotoSourceListener fragment;

 private PhotoCameraPermissionAction(PhotoSourceListener fragment) {
   this.fragment = fragment;
 }

 public static Action1 create(PhotoSourceListener fragment) {
   return new PhotoCameraPermissionAction(fragment);
 }

 @Override public void call(Object booleans) {
   fragment.openCamera((Boolean) booleans);
 }
}
