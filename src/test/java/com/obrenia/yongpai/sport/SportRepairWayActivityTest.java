/*
 * End-to-end sport tests against the StubServer, with the user that Screens.login stores. The
 * first test goes from the sport home to the repair paths, ticks one device and sends a report,
 * then checks the stored report and the user centre's repair and favourite lists. The second test
 * seeds 25 repair orders and checks paging. Screens.next builds each screen the previous one
 * started, and shown waits until the text appears.
 */
package com.obrenia.yongpai.sport;

import static com.obrenia.yongpai.sport.Screens.login;
import static com.obrenia.yongpai.sport.Screens.next;
import static com.obrenia.yongpai.sport.Screens.shown;
import static com.obrenia.yongpai.sport.Screens.shownAnywhere;
import static com.obrenia.yongpai.sport.Screens.tap;
import static com.obrenia.yongpai.sport.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.sport.activity.SportActivity;
import com.obrenia.yongpai.sport.activity.SportPutRepairActivity;
import com.obrenia.yongpai.sport.activity.SportRepairActivity;
import com.obrenia.yongpai.sport.activity.SportRepairWayActivity;
import com.obrenia.yongpai.sport.activity.SportUserCenterActivity;
import com.obrenia.yongpai.sport.activity.SportVenueCollectionActivity;
import com.obrenia.yongpai.sport.bean.LocalRepairOrder;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SportRepairWayActivityTest {

    @Test
    public void reportBrokenEquipmentOfAFaultyPathThenFindItInMyRepairsBesideMyFavourites() {
        login();
        // Seeded before any screen loads, so the favourites list opened at the end has this venue
        // to show.
        server.StubServer.current().store().add("sport_collections", null, new Gson().fromJson(
                "{\"venue_id\": \"V3\", \"user_id\": \"10001\", \"name\": \"海曙篮球公园\", \"address\": \"公园路3号\", \"score\": \"3.5\"}", JsonObject.class));
        SportActivity sport = Robolectric.buildActivity(SportActivity.class).setup().get();
        tap(shown(sport, "器材报修"));
        SportRepairWayActivity way = next(sport, SportRepairWayActivity.class);
        // Waiting for the first venue name makes sure the list has loaded before the filter is
        // used.
        shown(way, "市体育馆");

        shown(way, "正常").performClick();
        // The filter's choices appear in a popup window, which is why shownAnywhere searches every
        // window of the screen.
        shownAnywhere(way, "故障").performClick();
        tap(shown(way, "月湖健身路径"));
        SportPutRepairActivity report = next(way, SportPutRepairActivity.class);
        // The device's checkbox is found through the parent row of its name text.
        CheckBox walker = (CheckBox) ((View) shown(report, "漫步机").getParent()).findViewById(R.id.cb_check);
        walker.performClick();
        shown(report, "您选择了1项器材报修");
        // a quick second tap unticks it, and a third ticks it again
        walker.performClick();
        shown(report, "您选择了0项器材报修");
        walker.performClick();
        shown(report, "您选择了1项器材报修");
        // the row, built again when the list scrolls back to it, is still ticked
        ListView devices = report.findViewById(R.id.list_device);
        // A null convertView forces a freshly built row, so its ticked state must come from the
        // adapter's data, not from the old view.
        View again = devices.getAdapter().getView(0, null, devices);
        assertTrue(((CheckBox) again.findViewById(R.id.cb_check)).isChecked());
        report.findViewById(R.id.ly_repair).performClick();
        // The report screen finishing is taken as the sign that the send completed.
        waitUntil("the report to be sent", report::isFinishing);

        List<JsonObject> sent = server.StubServer.current().store().list("sport_repairs");
        // The store holds exactly what was sent: the ids of the chosen path and device.
        assertEquals("P1", sent.get(0).get("VenueId").getAsString());
        assertEquals("D2", sent.get(0).get("DeviceList").getAsString());
        // The sport screen is still alive underneath, so the user centre is opened from it. The
        // user centre is then used again for favourites after the repairs screen has opened.
        tap(shown(sport, "个人中心"));
        SportUserCenterActivity me = next(sport, SportUserCenterActivity.class);
        tap(shown(me, "报修订单"));
        SportRepairActivity repairs = next(me, SportRepairActivity.class);
        shown(repairs, "月湖健身路径");
        shown(repairs, "月湖公园东门");
        tap(shown(me, "场馆收藏"));
        SportVenueCollectionActivity followed = next(me, SportVenueCollectionActivity.class);
        shown(followed, "海曙篮球公园");
        shown(followed, "公园路3号");
    }

    @Test
    public void scrollingToTheEndOfMyRepairOrdersBringsTheNextPage() {
        // Overrides the logged-in user, so that only the orders seeded below belong to this user.
        login().put("user_id", "10002");
        List<JsonObject> added = new java.util.ArrayList<>();
        // 25 orders are more than a first page of 20, so the second page must bring the last 5.
        for (int i = 1; i <= 25; i++) {
            added.add(server.StubServer.current().store().add("sport_repair_orders", null, new Gson().fromJson(
                    "{\"user_id\": \"10002\", \"name\": \"报修" + i + "\", \"address\": \"体育路" + i + "号\"}", JsonObject.class)));
        }
        try {
            SportRepairActivity repairs = Robolectric.buildActivity(SportRepairActivity.class).setup().get();
            PullToRefreshListView pull = repairs.findViewById(R.id.lv_repair);
            ListView list = pull.getRefreshableView();
            // The pull-to-refresh header wraps the list's adapter; the wrapped adapter counts data
            // rows only.
            ListAdapter shown = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            waitUntil("the first page", () -> shown.getCount() == 20);
            // the user scrolls to the end of the first page
            pull.onScroll(list, 10, 11, 21);
            pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitUntil("the second page", () -> shown.getCount() > 20);
            assertEquals(25, shown.getCount());
            // The newest order comes first: the last seeded order is at position 0 and the first
            // seeded is at position 24.
            assertEquals("报修25", ((LocalRepairOrder) shown.getItem(0)).getName());
            assertEquals("报修1", ((LocalRepairOrder) shown.getItem(24)).getName());
        } finally {
            // Runs even when an assertion fails, moving every object that add returned off user
            // 10002.
            added.forEach(o -> o.addProperty("user_id", "10002-removed"));
        }
    }
}
