/*
 * Wraps an MPAndroidChart LineChart so a single series of labelled values can be drawn on it. The
 * constructor stores the chart and at once applies fixed styling: X axis at the bottom, no right
 * axis, and a circle legend below the chart. Any chart passed in is therefore set up before data
 * arrives. showLineData then builds one data set from parallel label and value lists, bounds the Y
 * axis from zero up to a maximum the caller gives, and redraws with an animation. The line palette
 * comes from getLineColors, which subclasses override to change colors without touching the rest.
 */
package com.obrenia.yongpai.widget.chart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;

import java.util.ArrayList;
import java.util.List;

public class LineChartHelper {

    /**
     * Chart being set up; assigned once in the constructor and shared with subclasses.
     */
    protected LineChart chart;

    public LineChartHelper(LineChart chart) {
        this.chart = chart;
        // Runs during construction, so a subclass override of initChart runs before that
        // subclass's own fields are initialized.
        initChart();
    }

    protected void initChart() {
        //表格的描述
        chart.setDescription("");
        //可触摸
        chart.setTouchEnabled(true);
        //底部显示
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        //隐藏右轴
        chart.getAxisRight().setEnabled(false);
        //隐藏X轴网格线
        chart.getXAxis().setDrawGridLines(false);
        //左右坐标点留白
        chart.getXAxis().setAvoidFirstLastClipping(true);
        //绘制网格背景
        chart.setDrawGridBackground(true);
        //显示左轴 就是Y轴的数值
        chart.getAxisLeft().setDrawLabels(true);
        //图例
        chart.getLegend().setEnabled(true);
        //图例位置
        chart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        //图例大小
        chart.getLegend().setFormSize(10f);
        //图例字体大小设置
        chart.getLegend().setTextSize(14f);
        //图例形状设置
        chart.getLegend().setForm(Legend.LegendForm.CIRCLE);
    }

    /**
     * xValues are the labels along the X axis and yValues the points, matched by list index. max_y
     * fixes the top of the Y axis and count_y how many labels it shows.
     */
    public void showLineData(List<String> xValues, List<Float> yValues, String dataTitle, float max_y, int count_y) {

        int[] colors = new int[]{Color.parseColor("#000000")};

        ArrayList<Integer> mColors = new ArrayList<Integer>();
        for (int color : colors) {
            mColors.add(color);
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < yValues.size(); i++) {
            float y = yValues.get(i);
            // Entry takes the value first and its X index second, so the third value sits under
            // the third label.
            yVals.add(new Entry(y, i));
        }
        LineDataSet dataSet = new LineDataSet(yVals, dataTitle);
        // The palette comes from the overridable getLineColors, so a subclass can change the line
        // color and keep every other setting here.
        dataSet.setColors(getLineColors());
        //设置线条粗细
        dataSet.setLineWidth(1.75f);
        //设置点圆圈大小
        dataSet.setCircleRadius(4f);
        //设置点圆圈颜色
        dataSet.setCircleColor(Color.parseColor("#24b562"));
        //绘制点圆圈
        dataSet.setDrawCircles(true);
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(dataSet);
        // The data set is styled further after setData; the animation and notifyDataSetChanged at
        // the end redraw the chart with those settings.
        LineData lineData = new LineData(xValues, dataSets);
        chart.setData(lineData);
        //线下面是否填充颜色
        dataSet.setDrawFilled(true);
        //线下填充颜色
        dataSet.setFillColor(android.graphics.Color.parseColor("#01a98e"));
        //线下填充颜色 深浅程度
        dataSet.setFillAlpha(30);
        // 是否画值
        dataSet.setDrawValues(true);
        //是否绘制贝塞尔曲线
        dataSet.setDrawCubic(false);
        //字体大小设置
        dataSet.setValueTextSize(12f);
        //Y轴显示数值个数
        chart.getAxisLeft().setLabelCount(count_y, false);
        //Y轴最大最小值
        chart.getAxisLeft().setAxisMaxValue(max_y);
        // The axis spans zero to max_y. For example, max_y 50 with count_y 6 asks for about six
        // labels from 0 to 50. Passing false to setLabelCount means the count is not forced, so
        // the library may pick nearby steps.
        chart.getAxisLeft().setAxisMinValue(0);
        // The right axis is hidden by initChart; its bounds are still kept equal to the left
        // one's.
        chart.getAxisRight().setAxisMaxValue(max_y);
        chart.getAxisRight().setAxisMinValue(0);
        chart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value,
                                            YAxis yAxis) {
                // Y-axis labels are formatted by the order newspaper activity's formatDecimal with
                // the pattern "0.#".
                return OrderNewspaperMainActivity.formatDecimal(value,"0.#");
            }
        });
        // Animates the line along X over 1000 ms.
        chart.animateX(1000);
        chart.notifyDataSetChanged();
    }

    /**
     * Returns the four built-in ColorTemplate palettes in sequence, followed by holo blue; a new
     * list is built on every call.
     */
    protected ArrayList<Integer> getLineColors() {

        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        return colors;
    }

}
