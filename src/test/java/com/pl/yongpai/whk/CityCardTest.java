/*
 * Runs the city-card screens end to end under Robolectric against a StubServer whose store each
 * test seeds and then reads back. The tests cover buying a mall item up to an unpaid payment, a
 * merchant taking a payment and clearing a ticket code, a login screen that is backed out of, a
 * second page of pay records, the buy-count limits and a seat without a grade. Before each test,
 * setUp starts the server and signs in user 10001. The helpers unwrap pull-to-refresh lists, click
 * rows past their headers and read TextViews. Screens are reached through next, and checks on
 * server data are wrapped in await.
 */
package com.pl.yongpai.whk;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alipay.sdk.app.PayTask;
import com.pl.yongpai.whk.activity.BusinessActivity;
import com.pl.yongpai.whk.activity.VerificationActity;
import com.pl.yongpai.whk.activity.WhkBuyCountActivity;
import com.pl.yongpai.whk.activity.WhkOrderPayActivity;
import com.pl.yongpai.whk.activity.WhkPayActivity;
import com.pl.yongpai.whk.activity.WhkShopDetailActivity;
import com.pl.yongpai.whk.activity.WhkShopMallActivity;
import com.pl.yongpai.whk.activity.WhkShopRecordActivity;
import com.pl.yongpai.whk.json.ShopDetailJson;
import com.seldenia.iluqiao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static com.obrenia.yongpai.zhukun.UserScreens.await;
import static com.obrenia.yongpai.zhukun.UserScreens.click;
import static com.obrenia.yongpai.zhukun.UserScreens.next;
import static com.obrenia.yongpai.zhukun.UserScreens.shows;
import static com.obrenia.yongpai.zhukun.UserScreens.signIn;
import static com.obrenia.yongpai.zhukun.UserScreens.tap;
import static com.obrenia.yongpai.zhukun.UserScreens.toast;
import static com.obrenia.yongpai.zhukun.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The city card: the mall up to payment, the merchant side. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CityCardTest {
    /**
     * Started anew in setUp; add and the assertions both go through its store.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = com.obrenia.yongpai.zhukun.UserScreens.start();
        // User 10001 is the buyer; the merchant tests seed orders of user 10002 instead.
        signIn(server, "10001");
    }

    @After
    public void unpaid() {
        // resultStatus is static and outlives a test, so it goes back to the unpaid code 6001
        // after each one, whatever a test set it to.
        PayTask.resultStatus = "6001";
    }

    /**
     * JsonParser parses leniently, so the unquoted keys and single quotes of the test literals are
     * accepted; the object the store returns is what a test may later edit, as the finally block
     * of the paging test does.
     */
    private JsonObject add(String collection, String json) {
        return server.store().add(collection, null, new JsonParser().parse(json).getAsJsonObject());
    }

    /**
     * The ids passed here name PullToRefreshListView wrappers, and the ListView inside holds the
     * adapter and the rows.
     */
    private static ListView list(android.app.Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /**
     * Positions count from the first data row because header views come first: with one header,
     * position 1 clicks list index 2, the second item.
     */
    private static void clickItem(ListView list, int position) {
        list.performItemClick(null, list.getHeaderViewsCount() + position, 0);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mallItemIsBoughtUpToThePaymentWhichStaysUnpaid() {
        android.app.Activity points = Robolectric.buildActivity(com.obrenia.yongpai.iluqiao.activity.ScoreActivity.class).setup().get();
        await(() -> shows(points.getWindow().getDecorView(), "文化卡商城"));
        tap(points, "文化卡商城");
        WhkShopMallActivity mall = next(WhkShopMallActivity.class);
        ListView items = list(mall, R.id.freshList);
        // Waits for at least two rows beyond the headers, so that position 1 exists before it is
        // clicked.
        await(() -> items.getCount() >= items.getHeaderViewsCount() + 2);
        clickItem(items, 1);
        WhkShopDetailActivity detail = next(WhkShopDetailActivity.class);
        await(() -> "图书馆讲座预约".equals(text(detail, R.id.tv_title)));

        // The merchant link and the buy button are both clicked on the same detail screen, and the
        // merchant screen is checked in between.
        click(detail.findViewById(R.id.ll_message));
        BusinessActivity merchant = next(BusinessActivity.class);
        await(() -> "城市剧院".equals(text(merchant, R.id.tv_name)));

        click(detail.findViewById(R.id.tv_commit));
        WhkBuyCountActivity count = next(WhkBuyCountActivity.class);
        // One press of add gives 2, so the count starts at 1 here.
        click(count.findViewById(R.id.ll_add));
        assertEquals("2", text(count, R.id.tv_count));
        click(count.findViewById(R.id.tv_commit));
        WhkOrderPayActivity pay = next(WhkOrderPayActivity.class);
        assertEquals("¥60.0", text(pay, R.id.tv_price));
        click(pay.findViewById(R.id.tv_commint));
        // The order record is looked up only once the dialog is showing, and it must carry the
        // count chosen above.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        JsonObject order = server.store().find("whk_orders", "goodsId", "2");
        assertEquals(2, order.get("numbers").getAsInt());
        // Choosing 放弃付款 must finish the pay screen, and its result code is checked after it has
        // finished.
        tap(ShadowDialog.getLatestDialog(), "放弃付款");
        await(pay::isFinishing);
        assertEquals(97, shadowOf(pay).getResultCode());
    }

    @Test
    public void merchantTakesAPaymentByCodeAndChecksATicket() {
        // Seeds a type 2 order of user 10002 with two items and code Q200; the screens below reach
        // it by that user id and by that code.
        add("whk_orders", "{oid:'O2',userId:'10002',status:0,type:2,title:'图书馆讲座预约',the_price:30,numbers:2,qr_code:'Q200',"
                + "shop_name:'城市剧院',shop_address:'文化路1号',begin_date:'2019-07-01',end_date:'2019-07-31'}");
        WhkPayActivity take = Robolectric.buildActivity(WhkPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WhkPayActivity.class).putExtra("user_id", "10002")).setup().get();
        // The amount is typed only after the user's name has loaded.
        await(() -> "老王".equals(text(take, R.id.tv_name)));
        type(take, R.id.et_price, "58");
        click(take.findViewById(R.id.tv_commint));
        await(take::isFinishing);
        // The payment record is found by user id and keeps the typed amount as the string 58.
        assertEquals("58", server.store().find("whk_payrecords", "userId", "10002").get("price").getAsString());

        VerificationActity check = Robolectric.buildActivity(VerificationActity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerificationActity.class).putExtra("COUPONSID", "Q200")).setup().get();
        await(() -> "图书馆讲座预约".equals(text(check, R.id.tv_title)));
        click(check.findViewById(R.id.tv_confim));
        await(check::isFinishing);
        JsonObject ticket = server.store().find("whk_orders", "oid", "O2");
        // One confirm clears both items at once, so cleared reaches 2, equal to numbers, and
        // code_status becomes 1.
        assertEquals(2, ticket.get("cleared").getAsInt());
        assertEquals(1, ticket.get("code_status").getAsInt());

        // scanned again: none left, so nothing more is cleared
        VerificationActity again = Robolectric.buildActivity(VerificationActity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerificationActity.class).putExtra("COUPONSID", "Q200")).setup().get();
        await(() -> "图书馆讲座预约".equals(text(again, R.id.tv_title)));
        click(again.findViewById(R.id.tv_confim));
        // The second confirm ends in the 已核銷 toast, and cleared is read again from the same object
        // fetched before it.
        await(() -> "已核銷".equals(toast()));
        assertEquals(2, ticket.get("cleared").getAsInt());
    }

    @Test
    public void ticketCheckWhoseLoginIsBackedOutOfDoesNotOpenLoginAgain() {
        add("whk_orders", "{oid:'O4',userId:'10002',status:0,type:2,title:'美术馆门票',the_price:20,numbers:1,qr_code:'Q400',"
                + "shop_name:'城市剧院',shop_address:'文化路1号',begin_date:'2019-07-01',end_date:'2019-07-31'}");
        // With the token expired, the ticket screen starts the login screen rather than showing
        // the order.
        com.obrenia.yongpai.zhukun.UserScreens.prefs().put("token", "expired"); // the session ran out
        VerificationActity check = Robolectric.buildActivity(VerificationActity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerificationActity.class).putExtra("COUPONSID", "Q400")).setup().get();
        // One-element array, because the await lambda may only use effectively final locals but
        // must keep the intent it saw.
        Intent[] login = new Intent[1];
        await(() -> (login[0] = shadowOf(check).getNextStartedActivity()) != null);
        assertEquals(com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity.class.getName(), login[0].getComponent().getClassName());

        shadowOf(check).receiveResult(login[0], android.app.Activity.RESULT_CANCELED, null); // backed out

        // logged in elsewhere, the code is scanned again: by then the first screen has opened nothing more
        signIn(server, "10001");
        VerificationActity again = Robolectric.buildActivity(VerificationActity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerificationActity.class).putExtra("COUPONSID", "Q400")).setup().get();
        await(() -> "美术馆门票".equals(text(again, R.id.tv_title)));
        // getNextStartedActivity takes started intents off one at a time; the login intent was
        // already taken in the await, so null means nothing else was started from the first
        // screen.
        assertEquals(null, shadowOf(check).getNextStartedActivity());
    }

    @Test
    public void recordsOfASecondPageAreAddedBelowTheFirstPage() {
        java.util.List<JsonObject> records = new java.util.ArrayList<>();
        // 25 records are more than one page, so the first load shows 20 and the second page brings
        // the other 5.
        for (int i = 1; i <= 25; i++) {
            records.add(add("whk_payrecords", "{userId:'10001',type:2,title:'消费" + i + "',price:'" + i + "',gmt_pay:'2019-07-01'}"));
        }
        try {
            WhkShopRecordActivity list = Robolectric.buildActivity(WhkShopRecordActivity.class).setup().get();
            PullToRefreshListView pull = list.findViewById(R.id.reshlist);
            ListView rows = pull.getRefreshableView();
            // The count is read from the adapter inside the header wrapper, because the wrapper's
            // count also includes the header rows.
            android.widget.ListAdapter shown = ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
            await(() -> shown.getCount() == 20);
            // the user scrolls to the end of the first page
            pull.onScroll(rows, 10, 11, 21);
            pull.onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Waits for any change from 20, then expects all 25, with the second page added below
            // the first.
            await(() -> shown.getCount() != 20);
            assertEquals(25, shown.getCount());
        } finally {
            // Moves the seeded rows off user 10001 so that later tests signing in as 10001 do not
            // list them.
            records.forEach(r -> r.addProperty("userId", "10001-removed"));
        }
    }

    @Test
    public void buyCountStopsAtOneAndThePaymentShowsTheExactTotal() {
        // The goods is handed in directly as the goods_all extra, which skips the mall, with the
        // float price 19.9f.
        ShopDetailJson goods = new ShopDetailJson();
        goods.setId("2");
        goods.setTitle("博物馆通票");
        goods.setPaid_price(19.9f);
        WhkBuyCountActivity count = Robolectric.buildActivity(WhkBuyCountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WhkBuyCountActivity.class).putExtra("goods_all", goods).putExtra("type", 2))
                .setup().get();
        // Reducing at count 1 leaves it at 1, its lower limit.
        click(count.findViewById(R.id.ll_reduce));
        assertEquals("1", text(count, R.id.tv_count));
        click(count.findViewById(R.id.ll_add));
        click(count.findViewById(R.id.ll_add));
        click(count.findViewById(R.id.tv_commit));
        WhkOrderPayActivity pay = next(WhkOrderPayActivity.class);
        // Count 3 at 19.9 must show the total as ¥59.7, with a single decimal.
        assertEquals("¥59.7", text(pay, R.id.tv_price));
    }

    @Test
    public void merchantChecksATicketWhoseSeatHasNoGrade() {
        // This order has a seat area in skus but no grade field, and it uses price instead of
        // the_price.
        add("whk_orders", "{oid:'O3',userId:'10002',status:0,type:1,title:'剧院演出票',price:100,numbers:1,qr_code:'Q300',skus:'A区',"
                + "shop_name:'城市剧院',shop_address:'文化路1号',begin_date:'2019-06-15'}");
        VerificationActity check = Robolectric.buildActivity(VerificationActity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerificationActity.class).putExtra("COUPONSID", "Q300")).setup().get();
        await(() -> "剧院演出票".equals(text(check, R.id.tv_title)));
        assertEquals("A区", text(check, R.id.tv_seat_msg));
        // The missing grade must show as empty text.
        assertEquals("", text(check, R.id.tv_seat_grade));
    }
}
