// Stand-in for MPAndroidChart 2.x (library not served): a data set of a line chart.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
