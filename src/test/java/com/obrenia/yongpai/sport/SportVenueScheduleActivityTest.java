/*
 * Opens venue V1's detail screen straight from an intent with its venueId. The first test books a
 * court tomorrow, reaches the payment page, and finds the pending order in the store and under the
 * unpaid tab. The other tests check the dialer intent from the phone icon, and that a schedule row
 * reused for a full court forgets the time chosen on another court.
 */
package com.obrenia.yongpai.sport;

import static com.obrenia.yongpai.sport.Screens.login;
import static com.obrenia.yongpai.sport.Screens.next;
import static com.obrenia.yongpai.sport.Screens.shown;
import static com.obrenia.yongpai.sport.Screens.shownAnywhere;
import static com.obrenia.yongpai.sport.Screens.tap;
import static com.obrenia.yongpai.sport.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.activity.WebViewActivity;
import com.obrenia.yongpai.sport.activity.SportPayOrderActivity;
import com.obrenia.yongpai.sport.activity.SportVenueDetailActivity;
import com.obrenia.yongpai.sport.activity.SportVenueOrderActivity;
import com.obrenia.yongpai.sport.activity.SportVenueScheduleActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SportVenueScheduleActivityTest {

    @Test
    public void bookATimeTomorrowFromAVenueReachPaymentThenFindTheUnpaidOrder() {
        login();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SportVenueDetailActivity.class).putExtra("venueId", "V1");
        SportVenueDetailActivity detail = Robolectric.buildActivity(SportVenueDetailActivity.class, open).setup().get();
        // Waiting for the venue's description makes sure the detail screen has loaded before it is
        // tapped.
        shown(detail, "室内羽毛球场8片");
        tap(shown(detail, "预订场地"));
        SportVenueScheduleActivity schedule = next(detail, SportVenueScheduleActivity.class);
        shown(schedule, "明天");

        // Each court row is the parent of its name text; court 2 is full, so its buy button must
        // be disabled.
        View full = (View) shown(schedule, "2号场").getParent();
        assertFalse(full.findViewById(R.id.tv_buy).isEnabled());
        View court = (View) shown(schedule, "1号场").getParent();
        court.findViewById(R.id.tv_select).performClick();
        // The time choices open in a popup window, so shownAnywhere is needed. Once a time is
        // picked, the row must show its price of 40.
        tap(shownAnywhere(schedule, "10:00~11:00"));
        shown(court, "40");
        court.findViewById(R.id.tv_buy).performClick();
        SportPayOrderActivity pay = next(schedule, SportPayOrderActivity.class);
        shown(pay, "市体育馆");
        shown(pay, "¥40");
        shown(pay, "提交订单并支付").performClick();

        // The payment page is not built; the started intent is inspected instead.
        // peekNextStartedActivity waits without consuming the intent, and getNextStartedActivity
        // then takes it.
        waitUntil("the payment page", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        JsonObject order = server.StubServer.current().store().list("sport_pending").get(0);
        // The page address must end with the pending order's own number, which ties the payment
        // page to the stored order.
        assertTrue(page.getStringExtra("url").endsWith("PayPage?OrderNumber=" + order.get("OrderNumber").getAsString()));
        assertEquals("40", order.get("Amount").getAsString());
        assertEquals("S1", order.get("VenueSpaceId").getAsString());

        // A fresh order list must show the unpaid order. It disappears under the 已付款 tab and shows
        // again under 未付款.
        SportVenueOrderActivity orders = Robolectric.buildActivity(SportVenueOrderActivity.class).setup().get();
        shown(orders, "¥40");
        shown(orders, "已付款").performClick();
        waitUntil("the paid tab without the order", () -> Screens.text(orders.getWindow().getDecorView(), "¥40") == null);
        shown(orders, "未付款").performClick();
        shown(orders, "¥40");
    }

    @Test
    public void thePhoneIconOpensTheDialerWithTheVenueNumber() {
        login();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SportVenueDetailActivity.class).putExtra("venueId", "V1");
        SportVenueDetailActivity detail = Robolectric.buildActivity(SportVenueDetailActivity.class, open).setup().get();
        shown(detail, "室内羽毛球场8片");
        tap(detail.findViewById(R.id.iv_phone));
        // Read without waiting, so the tap must start the dialer before tap returns.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0574-1111111", dial.getDataString());
    }

    @Test
    public void aRowReusedForAFullCourtDropsTheTimeChosenOnTheOtherCourt() {
        login();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SportVenueDetailActivity.class).putExtra("venueId", "V1");
        SportVenueDetailActivity detail = Robolectric.buildActivity(SportVenueDetailActivity.class, open).setup().get();
        tap(shown(detail, "预订场地"));
        SportVenueScheduleActivity schedule = next(detail, SportVenueScheduleActivity.class);
        View full = (View) shown(schedule, "2号场").getParent();
        View court = (View) shown(schedule, "1号场").getParent();
        court.findViewById(R.id.tv_select).performClick();
        tap(shownAnywhere(schedule, "10:00~11:00"));
        shown(court, "40");

        ListView list = (ListView) court.getParent();
        // Court 1's row, holding a chosen time and a price, is passed as convertView for the full
        // court's position. The rebound row must show no price, show the prompt text again, and
        // leave the time selector without a click listener.
        View reused = list.getAdapter().getView(list.getPositionForView(full), court, list);
        assertEquals("", ((android.widget.TextView) reused.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("请选择预定时间", ((android.widget.TextView) reused.findViewById(R.id.tv_select)).getText().toString());
        assertFalse(reused.findViewById(R.id.tv_select).hasOnClickListeners());
    }
}
