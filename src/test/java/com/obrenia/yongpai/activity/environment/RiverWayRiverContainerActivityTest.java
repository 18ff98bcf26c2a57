/*
 * Opens river 东河 from the river home and goes through its four tabs in turn: the map tab's web
 * page, length and chief; the water quality tab's sections, readings and line chart; the patrol
 * tab with its year and month picker; and the complaint tab. The chart's month labels are read
 * through reflection, and the chart data object is compared by identity to see that picking
 * another section draws new readings. The patrol list is moved to May 2019 with the wheel picker,
 * one record is opened, and the test returns to the river screen for the complaint tab.
 */
package com.obrenia.yongpai.activity.environment;

import static com.obrenia.yongpai.sport.Screens.inWindows;
import static com.obrenia.yongpai.sport.Screens.next;
import static com.obrenia.yongpai.sport.Screens.shown;
import static com.obrenia.yongpai.sport.Screens.tap;
import static com.obrenia.yongpai.sport.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.github.mikephil.charting.charts.LineChart;
import com.obrenia.yongpai.sport.Screens;
import com.obrenia.yongpai.wheel.widget.WheelView;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class RiverWayRiverContainerActivityTest {

    @Test
    public void openARiverThenItsMapWaterQualityPatrolsAndComplaints() {
        Screens.start();
        RiverWayHomeActivity home = Robolectric.buildActivity(RiverWayHomeActivity.class).setup().get();
        tap(shown(home, "东河"));
        RiverWayRiverContainerActivity river = next(home, RiverWayRiverContainerActivity.class);

        WebView map = river.findViewById(R.id.webview);
        // The map page loads after the screen is set up, so the test waits until the WebView
        // shadow has recorded a URL.
        waitUntil("the map page", () -> shadowOf(map).getLastLoadedUrl() != null);
        assertEquals("http://203.0.113.10:8080/shjTest/pad/index_public.html?page=1", shadowOf(map).getLastLoadedUrl());
        shown(river, "3.2公里");
        shown(river, "王河长");

        tap(shown(river, "水质"));
        shown(river, "北斗闸");
        shown(river, "高锰酸盐");
        shown(river, "4.1");
        LineChart chart = river.findViewById(R.id.linechart_quality);
        waitUntil("the chart of the months", () -> chart.getData() != null);
        // The month labels are held in the chart data's private "xVals" field, so they are read by
        // reflection.
        List<String> months = ReflectionHelpers.getField(chart.getData(), "xVals");
        assertEquals(3, months.size());
        // The old data object is kept so a new object, not a changed one, shows that the chart was
        // redrawn for the other section.
        Object first = chart.getData();
        tap(shown(river, "北斗闸")); // the other section draws its own readings
        waitUntil("the section's chart", () -> chart.getData() != first);
        assertEquals(List.of("2019-04", "2019-05"), ReflectionHelpers.getField(chart.getData(), "xVals"));

        tap(shown(river, "巡查记录"));
        // The date picker's parent holds this tab's list and its empty-list view, so the search
        // stays inside the patrol tab.
        View checks = (View) river.findViewById(R.id.ll_pickdate).getParent();
        waitUntil("this month's empty list", () -> checks.findViewById(R.id.ll_no_record).getVisibility() == View.VISIBLE);
        river.findViewById(R.id.ll_pickdate).performClick();
        WheelView year = inWindows(river, R.id.year);
        // Index 19 on the year wheel and 4 on the month wheel select the entries for 2019 and May,
        // as the "2019年05月" check below confirms.
        year.setCurrentItem(19);
        WheelView month = inWindows(river, R.id.month);
        month.setCurrentItem(4);
        inWindows(river, R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // the list reloads 200 ms after the pick
        shown(river, "2019年05月");
        tap(shown(river, "2019-05-02"));
        // The patrol record opens its own screen, which shows the record's details.
        RiverWayRiverCheckActivity check = next(river, RiverWayRiverCheckActivity.class);
        shown(check, "无漂浮物");

        tap(shown(river, "投诉"));
        shown(river, "河面漂浮物");
    }
}
