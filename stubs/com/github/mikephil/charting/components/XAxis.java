// Stand-in for MPAndroidChart 2.x (library not served): the x axis (not drawn).
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }

    public void setDrawGridLines(boolean draw) {
    }

    public void setAvoidFirstLastClipping(boolean avoid) {
    }
}
