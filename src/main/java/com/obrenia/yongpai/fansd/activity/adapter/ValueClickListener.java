/*
 * Click listener base that carries one value of type T for subclasses' onClick.
 */
package com.obrenia.yongpai.fansd.activity.adapter;

import android.view.View;

public abstract class ValueClickListener<T> implements View.OnClickListener{

    public T value;

    public ValueClickListener(T i){
        value = i;
    }

}
