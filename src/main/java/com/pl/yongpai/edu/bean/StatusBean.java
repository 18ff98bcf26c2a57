/*
 * A generic wrapper pairing any payload with an int status. The constructor sets only the payload,
 * so status is 0 until setStatus is called.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class StatusBean<T> extends BaseBean{
    private T bean;
    private int status;

    public StatusBean(T bean) {
        this.bean = bean;
    }

    public T getBean() {
        return bean;
    }

    public int getStatus() {
        return status;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
