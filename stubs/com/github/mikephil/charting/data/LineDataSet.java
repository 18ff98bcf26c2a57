// Stand-in for MPAndroidChart 2.x (library not served): one line's entries (the styling is not drawn).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    final List<Entry> entries;
    final String label;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /**
     * Every styling setter here is ignored; MPAndroidChart keeps them for drawing.
     */
    public void setColors(List<Integer> colors) {
    }

    public void setLineWidth(float width) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setCircleColor(int color) {
    }

    public void setDrawCircles(boolean draw) {
    }

    public void setDrawFilled(boolean filled) {
    }

    public void setFillColor(int color) {
    }

    public void setFillAlpha(int alpha) {
    }

    public void setDrawValues(boolean draw) {
    }

    public void setDrawCubic(boolean cubic) {
    }

    public void setValueTextSize(float size) {
    }
}
