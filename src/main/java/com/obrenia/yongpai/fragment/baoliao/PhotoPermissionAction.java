package com.obrenia.yongpai.fragment.baoliao;

import rx.functions.Action1;

final class PhotoPermissionAction implements Action1 {
    private final BaoliaoFragment outer;

    private PhotoPermissionAction(BaoliaoFragment outer) {
        this.outer = outer;
    }

    public static Action1 of(BaoliaoFragment fragment) {
        return new PhotoPermissionAction(fragment);
    }

    @Override
    public void call(Object obj) {
        this.outer.onPhotoPermissionResult((Boolean) obj);
    }
}
