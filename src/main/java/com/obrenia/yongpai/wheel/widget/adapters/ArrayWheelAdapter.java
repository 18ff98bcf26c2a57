/*
 * Supplies rows from an array: the count is its length, and each row's text is the element itself
 * when it is a CharSequence, otherwise String.valueOf of it, so a null element shows as "null".
 */
package com.obrenia.yongpai.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter over an array; each row shows the item's toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
