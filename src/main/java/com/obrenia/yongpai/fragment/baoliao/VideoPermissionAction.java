/*
 * Adapts an rx Action1 to BaoliaoFragment. Each emitted value is cast to Boolean and passed to
 * onVideoPermissionResult, and a non-Boolean value throws ClassCastException.
 */
package com.obrenia.yongpai.fragment.baoliao;

import rx.functions.Action1;

final class VideoPermissionAction implements Action1 {
    private final BaoliaoFragment fragment;

    private VideoPermissionAction(BaoliaoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static Action1 of(BaoliaoFragment fragment) {
        return new VideoPermissionAction(fragment);
    }

    @Override
    public void call(Object granted) {
        this.fragment.onVideoPermissionResult((Boolean) granted);
    }
}
