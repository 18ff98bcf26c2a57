/*
 * Adapts an RxJava Action1 callback so the camera-permission result, cast to Boolean, is passed on
 * to the fragment's handleCameraPermission.
 */
package com.obrenia.yongpai.fragment;

final class CameraPermissionAction implements rx.functions.Action1 {
	private final UserCenterFragment fragment;

	private CameraPermissionAction(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	public static rx.functions.Action1 create(UserCenterFragment fragment) {
		return new CameraPermissionAction(fragment);
	}

	@Override
	public void call(Object granted) {
		fragment.handleCameraPermission((Boolean) granted);
	}
}
