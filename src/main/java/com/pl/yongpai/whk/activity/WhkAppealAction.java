package com.pl.yongpai.whk.activity;

import rx.functions.Action1;

/**
 * Rx Action1 that casts its argument to Boolean and hands it to uploadImage on the held
 * WhkAppealActivity.
 */
final class WhkAppealAction implements Action1{
    private final WhkAppealActivity action;

    private WhkAppealAction(WhkAppealActivity action){
        this.action=action;
    }

    public static Action1 create(WhkAppealActivity action){
        return new WhkAppealAction(action);
    }

    @Override
    public void call(Object parameter) {
        action.uploadImage((Boolean)parameter);
    }
}
