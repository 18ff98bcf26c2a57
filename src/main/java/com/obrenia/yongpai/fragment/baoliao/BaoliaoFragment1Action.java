package com.obrenia.yongpai.fragment.baoliao;

import rx.functions.Action1;

final class BaoliaoFragment1Action implements Action1 {
    private final BaoliaoFragment$1 outer;

    private BaoliaoFragment1Action(BaoliaoFragment$1 outer) {
        this.outer = outer;
    }

    public static Action1 of(BaoliaoFragment$1 anonymousClass) {
        return new BaoliaoFragment1Action(anonymousClass);
    }

    @Override
    public void call(Object obj) {
        BaoliaoFragment$1.access$3000(this.outer, ((Boolean) obj).booleanValue());
    }
}
