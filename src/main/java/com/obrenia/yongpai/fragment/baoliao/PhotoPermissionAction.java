/*
 * Adapts an rx Action1 to BaoliaoFragment. Each emitted value is cast to Boolean and passed to
 * onPhotoPermissionResult, and a non-Boolean value throws ClassCastException.
 */
package com.obrenia.yongpai.fragment.baoliao;

import rx.functions.Action1;

final class PhotoPermissionAction implements Action1 {
    private final BaoliaoFragment fragment;

    private PhotoPermissionAction(BaoliaoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static Action1 of(BaoliaoFragment fragment) {
        return new PhotoPermissionAction(fragment);
    }

    @Override
    public void call(Object granted) {
        this.fragment.onPhotoPermissionResult((Boolean) granted);
    }
}
