/*
 * Event that carries an interrupt type; BaseFragment receives it on the main thread and calls
 * onNetError when the type is NET_WORK_ERROR.
 */
package com.pl.base.event;

import java.io.Serializable;

/**
 * <p>中断事件。
 */
public class InterruptEvent implements Serializable {

    public enum YPIterruptType {
        NET_WORK_ERROR  // 网络错误时，会执行onNetError()逻辑。
    }

    private YPIterruptType interruptType;

    public InterruptEvent(YPIterruptType interruptType) {
        this.interruptType = interruptType;
    }

    public YPIterruptType getInterruptType() {
        return interruptType;
    }

    public void setInterruptType(YPIterruptType interruptType) {
        this.interruptType = interruptType;
    }
}
