package com.obrenia.yongpai.fragment.baoliao;

import rx.functions.Action1;

final class VideoPermissionAction implements Action1 {
    private final BaoliaoFragment outer;

    private VideoPermissionAction(BaoliaoFragment outer) {
        this.outer = outer;
    }

    public static Action1 of(BaoliaoFragment fragment) {
        return new VideoPermissionAction(fragment);
    }

    @Override
    public void call(Object obj) {
        this.outer.onVideoPermissionResult((Boolean) obj);
    }
}
