/*
 * One Robolectric test covers the orders screen. Prizes and exchanges sit on two pager pages, each
 * filled from the stub. It opens an exchange's detail, then gives a prize a delivery address: the
 * address screen's result is sent back to the prize screen through returnResult, and the test
 * checks both the stub's order record and the prize screen. Each waitFor polls for up to 5000 ms.
 */
package com.obrenia.yongpai.activity.score.orders;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.shouhuoaddress.SelectShouHuoAddressActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StubServer;

import static com.obrenia.yongpai.PointsFixture.rowWith;
import static com.obrenia.yongpai.PointsFixture.returnResult;
import static com.obrenia.yongpai.PointsFixture.signIn;
import static com.obrenia.yongpai.PointsFixture.startNext;
import static com.obrenia.yongpai.PointsFixture.texts;
import static com.obrenia.yongpai.PointsFixture.waitFor;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OrdersMainActivityTest {

    @Test
    public void listsPrizesAndExchangesAndSetsAPrizesDeliveryAddress() throws Exception {
        // signIn returns the running stub whose store the test seeds and checks.
        final StubServer server = signIn();
        JsonObject address = new JsonObject();
        address.addProperty("id", "a1");
        address.addProperty("userid", "10001");
        address.addProperty("consignee_name", "李明");
        address.addProperty("mobile_phone", "13800000001");
        address.addProperty("detail_address", "浙江省宁波市海曙区中山路1号");
        address.addProperty("type", "2");
        address.addProperty("is_default_address", "1");
        // Address a1 for user 10001 is stored before any screen is built; it is the row picked
        // later in the selector.
        server.store().add("addresses", "id", address);

        final Activity orders = Robolectric.buildActivity(OrdersMainActivity.class).setup().get();
        final ListView prizes = ((PullToRefreshListView) orders.findViewById(R.id.lv_prize)).getRefreshableView();
        assertTrue(waitFor(() -> texts(prizes).contains("五一抽奖 二等奖"), 5000));
        ((ViewPager) orders.findViewById(R.id.mViewPager)).setCurrentItem(1);
        final ListView exchanges = ((PullToRefreshListView) orders.findViewById(R.id.lv_shop)).getRefreshableView();
        assertTrue(waitFor(() -> texts(exchanges).contains("定制水杯"), 5000));
        // The arrow inside the row opens the detail, so it is clicked rather than the row itself.
        rowWith(exchanges, "定制水杯").findViewById(R.id.ll_prize_arraw).performClick();
        final Activity exchange = startNext(ScoreOrderDetailActivity.class);
        assertTrue(waitFor(() -> texts(exchange.getWindow().getDecorView()).contains("900"), 5000));

        // The prizes list from page 0 is still held, so its row can be clicked after the pager
        // moved.
        rowWith(prizes, "五一抽奖 二等奖").findViewById(R.id.ll_prize_arraw).performClick();
        final Activity prize = startNext(ScoreOrderPrizeDetailActivity.class);
        // The prize has no address yet, so its screen asks for one.
        assertTrue(waitFor(() -> texts(prize.getWindow().getDecorView()).contains("请选择收货地址"), 5000));
        prize.findViewById(R.id.ll_no_person).performClick();
        Activity select = startNext(SelectShouHuoAddressActivity.class);
        final ListView list = ((PullToRefreshListView) select.findViewById(R.id.newadress_listview)).getRefreshableView();
        assertTrue(waitFor(() -> list.getChildCount() > 0, 5000));
        // The first row is the only seeded address, a1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Sends the selector's result back to the prize screen as if the selector had closed.
        returnResult(prize, select);

        // get returns a JsonElement whose string form keeps the JSON quotes, so a1 reads as
        // "\"a1\"". String.valueOf gives "null" while the field is missing, and the poll keeps
        // going.
        assertTrue(waitFor(() -> "\"a1\"".equals(String.valueOf(server.store().find("reward_orders", "id", "800").get("addressId"))), 5000));
        assertTrue(waitFor(() -> texts(prize.getWindow().getDecorView()).contains("李明"), 5000));
    }
}
