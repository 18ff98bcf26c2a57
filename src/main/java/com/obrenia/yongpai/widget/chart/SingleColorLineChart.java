/*
 * Line chart helper whose line is drawn in one fixed blue, by replacing the palette hook of
 * LineChartHelper; all other styling and data loading are inherited.
 */
package com.obrenia.yongpai.widget.chart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;

public class SingleColorLineChart extends LineChartHelper {
	public static final int[] colors = new int[]{Color.parseColor("#006CFF")};

	public SingleColorLineChart(LineChart chart) {
		super(chart);
	}

	@Override
	protected ArrayList<Integer> getLineColors() {
		// Copies the colors array into a new list on each call, so the data set gets one color for
		// the whole line.
		ArrayList<Integer> mColors = new ArrayList<Integer>();
		for (int color : colors) {
			mColors.add(color);
		}
		return mColors;
	}
}
