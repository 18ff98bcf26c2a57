// Stand-in for MPAndroidChart 2.x (library not served): a y axis (not drawn).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis {
    public void setEnabled(boolean enabled) {
    }

    public void setDrawLabels(boolean draw) {
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setAxisMaxValue(float max) {
    }

    public void setAxisMinValue(float min) {
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
    }
}
