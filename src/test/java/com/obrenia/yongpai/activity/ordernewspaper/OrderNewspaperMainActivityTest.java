/*
 * Robolectric tests of ordering newspapers, paying for an order and reading a paid one, all
 * against the stub server that PointsFixture.signIn sets up. Screens are opened as the app asks
 * through startNext, and results are passed back by hand with returnResult(parent, child), since
 * each screen waits for its child's result before it moves on. The first test orders one paper,
 * enters a subscriber, submits and reaches the payment screen, whose pay button then shows the
 * give-up dialog. The second seeds an unpaid order, sets the static PayTask.resultStatus to "9000"
 * so that paying finishes the screens, and resets it in finally. The third signs in as another
 * user and checks the time shown for a paid order.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static com.obrenia.yongpai.PointsFixture.returnResult;
import static com.obrenia.yongpai.PointsFixture.rowWith;
import static com.obrenia.yongpai.PointsFixture.signIn;
import static com.obrenia.yongpai.PointsFixture.startNext;
import static com.obrenia.yongpai.PointsFixture.texts;
import static com.obrenia.yongpai.PointsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OrderNewspaperMainActivityTest {

    @Test
    public void ordersAPaperForItsSubscriberReachesPaymentAndListsTheOrder() throws Exception {
        signIn();
        final PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // With no subscriber saved, the screen starts as it would for a user who has never entered
        // one.
        prefs.remove("get_orderpaper_person_info");
        final Activity main = Robolectric.buildActivity(OrderNewspaperMainActivity.class).setup().get();
        final GridView papers = main.findViewById(R.id.newspagerGridView);
        // The paper grid loads from the server, so the test polls for up to 5000 ms.
        assertTrue(waitFor(() -> texts(papers).contains("城市日报"), 5000));
        // A user with no subscriber saved yet gets the form empty and no error.
        assertTrue(waitFor(() -> !prefs.getString("get_orderpaper_person_info", "").isEmpty(), 5000));
        assertNull(ShadowToast.getTextOfLatestToast());

        // The first grid cell's add button opens the order screen for that paper.
        papers.getChildAt(0).findViewById(R.id.iv_add).performClick();
        Activity order = startNext(OrderNewpaperOrderActivity.class);
        // One tap on plus, then save; the screen's result must be passed back for the cart to
        // update.
        order.findViewById(R.id.rl_paper_num_plus).performClick();
        order.findViewById(R.id.btn_save).performClick();
        returnResult(main, order);
        // The checkout button's label carries the number of papers in the cart, here 1.
        assertTrue(waitFor(() -> texts(main.getWindow().getDecorView()).contains("去结算(1)"), 5000));

        main.findViewById(R.id.rl_order_go).performClick();
        Activity check = startNext(OrderNewspaperCheckActivity.class);
        check.findViewById(R.id.iv_person).performClick();
        Activity person = startNext(OrderNewspaperPersonActivity.class);
        ((EditText) person.findViewById(R.id.et_person_name)).setText("李明");
        ((EditText) person.findViewById(R.id.et_person_mobile)).setText("13800000001");
        ((EditText) person.findViewById(R.id.et_person_address)).setText("中山路1号");
        person.findViewById(R.id.btn_person_save).performClick();
        // The person screen closes itself on save; only then is its result passed to the check
        // screen, which then shows the name.
        assertTrue(waitFor(person::isFinishing, 5000));
        returnResult(check, person);
        assertTrue(texts(check.getWindow().getDecorView()).contains("李明"));
        check.findViewById(R.id.rl_order_go).performClick();
        // Submitting closes the check screen once the order has been sent.
        assertTrue(waitFor(check::isFinishing, 5000));
        returnResult(main, check);

        // A new main screen is built, so its order lists are loaded after the order exists on the
        // server.
        Activity orders = Robolectric.buildActivity(OrderNewspaperMainActivity.class).setup().get();
        final ListView unpaid = orders.findViewById(R.id.lv_nopay);
        assertTrue(waitFor(() -> unpaid.getChildCount() == 1 && texts(unpaid).contains("¥420.00"), 5000));
        unpaid.getChildAt(0).findViewById(R.id.tv_order_gopay).performClick();
        Activity prePay = startNext(OrderNewspaperPrePayActivity.class);
        prePay.findViewById(R.id.tv_order_go).performClick();
        Activity pay = startNext(OrderNewspaperPayActivity.class);
        pay.findViewById(R.id.btn_pay).performClick();
        // With the pay status this test leaves unchanged, pressing pay ends in the dialog that
        // asks whether to give up payment.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认要放弃付款？"), 5000));
    }

    @Test
    public void aPaidOrderIsBookedAndListedAmongThePaidOnes() throws Exception {
        StubServer server = signIn();
        // Seeds an unpaid order, status "0", for user 10001; the key argument is null here.
        server.store().add("paper_orders", null, new Gson().fromJson("{\"orderid\":\"P1\",\"userid\":\"10001\",\"addtime\":\"2019-06-01 10:00:00\","
                + "\"totalPrice\":\"30.00\",\"status\":\"0\",\"name\":\"李明\",\"mobile\":\"13800000001\",\"address\":\"中山路1号\","
                + "\"child\":[{\"id\":1,\"paperid\":\"1\",\"papername\":\"城市日报\",\"papercount\":\"1\",\"price\":\"30\",\"month\":\"1\"}]}", JsonObject.class));
        // A static field, so it stays set for later tests unless the finally block below puts it
        // back.
        PayTask.resultStatus = "9000";
        try {
            final Activity main = Robolectric.buildActivity(OrderNewspaperMainActivity.class).setup().get();
            final ListView unpaid = main.findViewById(R.id.lv_nopay);
            assertTrue(waitFor(() -> rowWith(unpaid, "P1") != null, 5000));
            rowWith(unpaid, "P1").findViewById(R.id.tv_order_gopay).performClick();
            Activity prePay = startNext(OrderNewspaperPrePayActivity.class);
            prePay.findViewById(R.id.tv_order_go).performClick();
            final Activity pay = startNext(OrderNewspaperPayActivity.class);
            pay.findViewById(R.id.btn_pay).performClick();
            assertTrue(waitFor(pay::isFinishing, 5000));
            returnResult(prePay, pay);
            // When the pay screen's result comes back, the pre-pay screen closes as well, and its
            // own result then goes back to main.
            assertTrue(prePay.isFinishing());
            returnResult(main, prePay);

            final ListView paid = main.findViewById(R.id.lv_pay);
            assertTrue(waitFor(() -> rowWith(paid, "P1") != null, 5000));
            // Paying also updates the order on the server, whose status becomes "1".
            assertEquals("1", server.store().find("paper_orders", "orderid", "P1").get("status").getAsString());
        } finally {
            PayTask.resultStatus = "6001";
        }
    }

    @Test
    public void aPaidOrderShowsTheTimeItWasPlaced() throws Exception {
        StubServer server = signIn();
        // The token is set both in the server's user record and in the preferences so requests go
        // out as user 10002, the owner of order P2.
        server.store().find("users", "userid", "10002").addProperty("token", "t10002");
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.put("user_id", "10002");
        prefs.put("token", "t10002");
        server.store().add("paper_orders", null, new Gson().fromJson("{\"orderid\":\"P2\",\"userid\":\"10002\",\"addtime\":\"2019-06-01 10:30:00\","
                + "\"totalPrice\":\"30.00\",\"status\":\"1\",\"name\":\"李明\",\"mobile\":\"13800000001\",\"address\":\"中山路1号\","
                + "\"child\":[{\"id\":1,\"paperid\":\"1\",\"papername\":\"城市日报\",\"papercount\":\"1\",\"price\":\"30\",\"month\":\"1\"}]}", JsonObject.class));
        final Activity main = Robolectric.buildActivity(OrderNewspaperMainActivity.class).setup().get();
        // The right tab holds the paid list.
        main.findViewById(R.id.tv_tab_right).performClick();
        final ListView paid = main.findViewById(R.id.lv_pay);
        assertTrue(waitFor(() -> rowWith(paid, "P2") != null, 5000));
        rowWith(paid, "P2").findViewById(R.id.ll_paper_arraw).performClick();
        Activity browse = startNext(OrderNewspaperPayBrowseActivity.class);
        // The stored addtime "2019-06-01 10:30:00" is shown without its seconds.
        assertEquals("2019-06-01 10:30", ((TextView) browse.findViewById(R.id.tv_check_addtime)).getText().toString());
    }
}
