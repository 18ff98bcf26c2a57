package com.obrenia.yongpai.fragment;

final class CameraPermissionAction implements rx.b.b {
	private final UserCenterFragment fragment;

	private CameraPermissionAction(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	public static rx.b.b create(UserCenterFragment fragment) {
		return new CameraPermissionAction(fragment);
	}

	@Override
	public void call(Object granted) {
		fragment.handleCameraPermission((Boolean) granted);
	}
}
