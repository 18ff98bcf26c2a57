package com.obrenia.yongpai.fragment.baoliao;

import rx.functions.Action1;

final class BaoliaoFragment11Action implements Action1 {
    private final BaoliaoFragment outer;

    private BaoliaoFragment11Action(BaoliaoFragment outer) {
        this.outer = outer;
    }

    public static Action1 of(BaoliaoFragment fragment) {
        return new BaoliaoFragment11Action(fragment);
    }

    @Override
    public void call(Object obj) {
        this.outer.onVideoPermissionResult((Boolean) obj);
    }
}
