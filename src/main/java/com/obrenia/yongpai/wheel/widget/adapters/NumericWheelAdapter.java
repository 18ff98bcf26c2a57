/*
 * Supplies one row per whole number from minValue up to maxValue, where row i shows minValue + i;
 * for example, 5 to 9 gives 5 rows reading "5" to "9". Indices outside that range give null text.
 */
package com.obrenia.yongpai.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter of the whole numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
