package com.obrenia.yongpai.fragment.baoliao;

import rx.functions.Action1;

final class BaoliaoFragment11Action implements Action1 {
    private final BaoliaoFragment$11 outer;

    private BaoliaoFragment11Action(BaoliaoFragment$11 outer) {
        this.outer = outer;
    }

    public static Action1 of(BaoliaoFragment$11 anonymousClass) {
        return new BaoliaoFragment11Action(anonymousClass);
    }

    @Override
    public void call(Object obj) {
        BaoliaoFragment$11.access$3000(this.outer, ((Boolean) obj).booleanValue());
    }
}
