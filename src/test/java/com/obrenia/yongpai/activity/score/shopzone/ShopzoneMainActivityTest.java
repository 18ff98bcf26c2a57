/*
 * Robolectric tests of the points shop, each run against a stub that signIn starts and returns.
 * One test buys a product that costs money, up to a payment screen whose abandon dialog shows
 * while the points stay deducted. One exchanges a product for points as user 10002 and checks the
 * order screen, the score log and that the product is then out of reach. One retries an exchange
 * with the stub stopped. Each chained screen is built with startNext, and each waitFor polls for
 * up to 5000 ms.
 */
package com.obrenia.yongpai.activity.score.shopzone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrenia.yongpai.bean.score.shopzone.ExchangeDetailBean;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static com.obrenia.yongpai.PointsFixture.signIn;
import static com.obrenia.yongpai.PointsFixture.startNext;
import static com.obrenia.yongpai.PointsFixture.texts;
import static com.obrenia.yongpai.PointsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShopzoneMainActivityTest {

    @Test
    public void buysAProductAndReachesItsPayScreenThatStaysUnpaid() throws Exception {
        // User 10001 starts with 100 points; the final check expects 80, so this purchase takes 20
        // points even though it stays unpaid.
        signIn().store().find("users", "userid", "10001").addProperty("score", 100);
        // The mobile number is put in preferences, the place the order screens read it from.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).put("mobile", "13800000001");

        final Activity shop = Robolectric.buildActivity(ShopzoneMainActivity.class).setup().get();
        final GridView grid = ((PullToRefreshGridView) shop.findViewById(R.id.gv_score_shop)).getRefreshableView();
        assertTrue(waitFor(() -> texts(grid).contains("电影票"), 5000));
        // The view, position and id are all 1: the second grid cell, which the next screen must
        // show as "电影票".
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        final Activity product = startNext(ScorezoneProductActivity.class);
        assertTrue(waitFor(() -> texts(product.getWindow().getDecorView()).contains("电影票"), 5000));
        product.findViewById(R.id.btn_commit).performClick();

        // The order screen is expected to need a contact name before it can be submitted, so one
        // is typed in.
        final Activity order = startNext(ShopzonePreOrderActivity.class);
        ((android.widget.EditText) order.findViewById(R.id.et_phone_username)).setText("李明");
        order.findViewById(R.id.btn_commit).performClick();
        final Activity pay = startNext(ShopzonePayOrderActivity.class);
        // Checked at once, with no wait, because the pay screen shows the price as soon as it is
        // set up.
        assertTrue(texts(pay.getWindow().getDecorView()).contains("￥9.90"));

        pay.findViewById(R.id.btn_pay).performClick();
        // The dialog is awaited, and the null check keeps the poll going until the first dialog
        // exists.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认要放弃付款？"), 5000));
        assertEquals(Boolean.TRUE, StubServer.current().overTls("alipay_rsa"));
        assertEquals(80, signIn().store().find("users", "userid", "10001").get("score").getAsInt());
    }

    /**
     * A fresh stub's store is edited so that user 10002 holds 60 points and a token, and matching
     * user_id, token and mobile go into preferences.
     */
    @Test
    public void exchangesForPointsTheOrderShowsItsTimeAndTheProductTheBalanceLeft() throws Exception {
        StubServer server = signIn();
        JsonObject user = server.store().find("users", "userid", "10002"), address = new JsonObject();
        user.addProperty("score", 60);
        user.addProperty("token", "t10002");
        address.addProperty("userid", "10002");
        address.addProperty("consignee_name", "王五");
        address.addProperty("mobile_phone", "13800000002");
        address.addProperty("detail_address", "浙江省宁波市海曙区中山路2号");
        address.addProperty("type", "2");
        // The address has no default flag, yet the order screen is still expected to fill in its
        // consignee "王五".
        server.store().add("addresses", "id", address);
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.put("user_id", "10002");
        prefs.put("token", "t10002");
        prefs.put("mobile", "13800000002");

        final Activity shop = Robolectric.buildActivity(ShopzoneMainActivity.class).setup().get();
        final GridView grid = ((PullToRefreshGridView) shop.findViewById(R.id.gv_score_shop)).getRefreshableView();
        assertTrue(waitFor(() -> texts(grid).contains("定制水杯"), 5000));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        final Activity product = startNext(ScorezoneProductActivity.class);
        // The button reads "立即兑奖" only while the user holds enough points.
        assertTrue(waitFor(() -> "立即兑奖".contentEquals(((TextView) product.findViewById(R.id.btn_commit)).getText()), 5000));
        product.findViewById(R.id.btn_commit).performClick();

        final Activity order = startNext(ShopzonePreOrderActivity.class);
        assertTrue(waitFor(() -> texts(order.getWindow().getDecorView()).contains("王五"), 5000));
        ((android.widget.EditText) order.findViewById(R.id.et_phone_username)).setText("老王");
        order.findViewById(R.id.btn_commit).performClick();
        // The exchange's success case also ends on ShopzoneOrderErrorActivity, which must show a
        // yyyy-MM-dd HH:mm:ss order time.
        final Activity done = startNext(ShopzoneOrderErrorActivity.class);
        assertTrue(((TextView) done.findViewById(R.id.tv_order_date)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // The first score_log entry records the deduction as type "兑换".
        assertEquals("兑换", server.store().list("score_log").get(0).get("type").getAsString());
        assertEquals(Boolean.TRUE, server.overTls("generate_jf_order"));

        // The shop screen is still alive, so the same first cell is opened again.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        final Activity again = startNext(ScorezoneProductActivity.class);
        // After one exchange the 60 points no longer cover this product, so the button reads
        // "积分不够".
        assertTrue(waitFor(() -> "积分不够".contentEquals(((TextView) again.findViewById(R.id.btn_commit)).getText()), 5000));
    }

    @Test
    public void aRetriedExchangeThatCannotReachTheServerStaysOnItsPage() throws Exception {
        signIn();
        ExchangeDetailBean product = new ExchangeDetailBean();
        product.setId("1");
        // Status 1 and a product with id 1 are what the retry button sends.
        final Activity error = Robolectric.buildActivity(ShopzoneOrderErrorActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShopzoneOrderErrorActivity.class).putExtra("status", 1).putExtra("product", product)).setup().get();
        // The stub is stopped after setup, so the retry request can't reach it.
        StubServer.current().stop();
        error.findViewById(R.id.btn_go).performClick();
        // Passes once the progress dialog is hidden again after the failed request.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView().getVisibility() == View.GONE, 5000));
        assertTrue(!error.isFinishing());
    }
}
