/*
 * Rx Action1 that casts each emitted value to Boolean and passes it to callPhone on the
 * BusinessActivity given to create. A value of any other type throws ClassCastException in call.
 */
package com.pl.yongpai.whk.activity;

import rx.functions.Action1;

final class BusinessBooleanAction implements Action1{
    private final BusinessActivity activity;

    private BusinessBooleanAction(BusinessActivity activity){
        this.activity=activity;
    }

    public static Action1 create(BusinessActivity activity){
        return new BusinessBooleanAction(activity);
    }

    @Override
    public void call(Object parameter) {
        activity.callPhone((Boolean)parameter);
    }
}
