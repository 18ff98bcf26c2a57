// Stand-in for MPAndroidChart 2.x (library not served): the legend (not drawn).
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition { BELOW_CHART_LEFT }

    public enum LegendForm { CIRCLE }

    public void setEnabled(boolean enabled) {
    }

    public void setPosition(LegendPosition position) {
    }

    public void setFormSize(float size) {
    }

    public void setTextSize(float size) {
    }

    public void setForm(LegendForm form) {
    }
}
