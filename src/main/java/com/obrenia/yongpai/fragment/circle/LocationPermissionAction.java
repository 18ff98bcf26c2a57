/*
 * Rx action that passes each emitted value to CircleWriteFragment.openLocationPicker; the value is
 * cast to Boolean, so any other type throws ClassCastException.
 */
package com.obrenia.yongpai.fragment.circle;

import rx.functions.Action1;

final class LocationPermissionAction implements Action1 {
 private final CircleWriteFragment fragment;

 private LocationPermissionAction(CircleWriteFragment fragment) {
   this.fragment = fragment;
 }

 public static Action1 create(CircleWriteFragment fragment) {
   return new LocationPermissionAction(fragment);
 }

 @Override public void call(Object granted) {
   fragment.openLocationPicker(((Boolean) granted));
 }
}
