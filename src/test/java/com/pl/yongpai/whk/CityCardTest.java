package com.pl.yongpai.whk;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alipay.sdk.app.PayTask;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.whk.activity.BusinessActivity;
import com.pl.yongpai.whk.activity.CardCouponsListActivity;
import com.pl.yongpai.whk.activity.CardListActivity;
import com.pl.yongpai.whk.activity.CouponsDetailActivity;
import com.pl.yongpai.whk.activity.MainCenterActivity;
import com.pl.yongpai.whk.activity.ScoreChangeActivity;
import com.pl.yongpai.whk.activity.ShowListActivity;
import com.pl.yongpai.whk.activity.VerificationActity;
import com.pl.yongpai.whk.activity.WhkAppealActivity;
import com.pl.yongpai.whk.activity.WhkBuyCountActivity;
import com.pl.yongpai.whk.activity.WhkOrderPayActivity;
import com.pl.yongpai.whk.activity.WhkPartyRecordActivity;
import com.pl.yongpai.whk.activity.WhkPayActivity;
import com.pl.yongpai.whk.activity.WhkShopDetailActivity;
import com.pl.yongpai.whk.activity.WhkShopMallActivity;
import com.pl.yongpai.whk.activity.WhkShopRecordActivity;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

import static com.obrenia.yongpai.zhukun.UserScreens.await;
import static com.obrenia.yongpai.zhukun.UserScreens.click;
import static com.obrenia.yongpai.zhukun.UserScreens.next;
import static com.obrenia.yongpai.zhukun.UserScreens.qrText;
import static com.obrenia.yongpai.zhukun.UserScreens.shows;
import static com.obrenia.yongpai.zhukun.UserScreens.signIn;
import static com.obrenia.yongpai.zhukun.UserScreens.tap;
import static com.obrenia.yongpai.zhukun.UserScreens.toast;
import static com.obrenia.yongpai.zhukun.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city card: cards, coupons and records, the mall up to payment, the merchant side, the appeal. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CityCardTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = com.obrenia.yongpai.zhukun.UserScreens.start();
        signIn(server, "10001");
    }

    @After
    public void unpaid() {
        PayTask.resultStatus = "6001";
    }

    private JsonObject add(String collection, String json) {
        return server.store().add(collection, null, new JsonParser().parse(json).getAsJsonObject());
    }

    private static ListView list(android.app.Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static void clickItem(ListView list, int position) {
        list.performItemClick(null, list.getHeaderViewsCount() + position, 0);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cardHomeBindsAHeldCardWhosePointsAreConvertedAndAnotherKindOpensItsApplyPage() {
        add("whk_cards", "{cardType:'2',cardName:'银行联名卡',icon:null,url:'http://card.newsportal.example/bank'}");
        add("users", "{userid:'10009',nickname:'小周',truename:'李明',score:0,whkScore:30}");
        signIn(server, "10009");
        MainCenterActivity home = Robolectric.buildActivity(MainCenterActivity.class).setup().get();
        click(home.findViewById(R.id.ll_confirm));
        Intent[] open = new Intent[1];
        await(() -> (open[0] = shadowOf(home).getNextStartedActivity()) != null);
        CardListActivity cards = Robolectric.buildActivity(CardListActivity.class, open[0]).setup().get();
        ListView list = cards.findViewById(R.id.reshlist);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.performItemClick(null, 1, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_appeal));
        Intent page = shadowOf(cards).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://card.newsportal.example/bank", page.getStringExtra("url"));

        list.performItemClick(null, 0, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_appeal));
        await(cards::isFinishing);
        assertEquals("W0001", SharedPrefsUtils.getString2(cards, "whk_cardid", ""));
        assertEquals("W0001", server.store().find("whk_bindings", "userId", "10009").get("cardNo").getAsString());
        shadowOf(home).receiveResult(open[0], shadowOf(cards).getResultCode(), null);

        // the bound card's menu turns its points into the app's
        SharedPrefsUtils.putValue(home, "is_score_conversion", true);
        android.view.ViewGroup menu = ReflectionHelpers.getField(home.findViewById(R.id.title_bar), "rightContainer");
        click(menu.getChildAt(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_score_change));
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_commint) != null);
        Dialog convert = ShadowDialog.getLatestDialog();
        assertEquals("30.0", ((TextView) convert.findViewById(R.id.tv_whk_score)).getText().toString());
        click(convert.findViewById(R.id.tv_commint));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(30, next(ScoreChangeActivity.class).getIntent().getIntExtra("total_score", 0));
        assertEquals(0, server.store().find("users", "userid", "10009").get("whkScore").getAsInt());
    }

    @Test
    public void cardHomeOpensCouponsWithTheirTicketCodeAndTheRecords() throws Exception {
        add("whk_orders", "{oid:'O1',userId:'10001',status:0,type:2,title:'图书馆讲座预约',the_price:30,numbers:1,qr_code:'Q100',"
                + "shop_name:'城市剧院',shop_address:'文化路1号',begin_date:'2019-07-01',end_date:'2019-07-31'}");
        add("whk_payrecords", "{userId:'10001',type:2,title:'线下买单',price:'58',gmt_pay:'2019-07-02 10:00'}");
        MainCenterActivity home = Robolectric.buildActivity(MainCenterActivity.class).setup().get();

        click(home.findViewById(R.id.ll_unbindd_card));
        CardCouponsListActivity coupons = next(CardCouponsListActivity.class);
        ListView unused = list(coupons, R.id.freshlist);
        await(() -> unused.getAdapter().getCount() > 0 && unused.getCount() > unused.getHeaderViewsCount() + unused.getFooterViewsCount());
        clickItem(unused, 0);
        CouponsDetailActivity detail = next(CouponsDetailActivity.class);
        await(() -> "图书馆讲座预约".equals(text(detail, R.id.tv_title)));
        assertEquals("whk_ticket:Q100", qrText((ImageView) detail.findViewById(R.id.iv_qtcode)));

        click(home.findViewById(R.id.ll_unbindd_activity));
        WhkPartyRecordActivity parties = next(WhkPartyRecordActivity.class);
        await(() -> list(parties, R.id.reshlist).getAdapter().getCount() > 0);
        // shop records sit in the bound card's menu
        WhkShopRecordActivity records = Robolectric.buildActivity(WhkShopRecordActivity.class).setup().get();
        await(() -> list(records, R.id.reshlist).getAdapter().getCount() > 0);
    }

    @Test
    public void mallItemIsBoughtUpToThePaymentWhichStaysUnpaid() {
        android.app.Activity points = Robolectric.buildActivity(com.obrenia.yongpai.iluqiao.activity.ScoreActivity.class).setup().get();
        await(() -> shows(points.getWindow().getDecorView(), "文化卡商城"));
        tap(points, "文化卡商城");
        WhkShopMallActivity mall = next(WhkShopMallActivity.class);
        ListView items = list(mall, R.id.freshList);
        await(() -> items.getCount() >= items.getHeaderViewsCount() + 2);
        clickItem(items, 1);
        WhkShopDetailActivity detail = next(WhkShopDetailActivity.class);
        await(() -> "图书馆讲座预约".equals(text(detail, R.id.tv_title)));

        click(detail.findViewById(R.id.ll_message));
        BusinessActivity merchant = next(BusinessActivity.class);
        await(() -> "城市剧院".equals(text(merchant, R.id.tv_name)));

        click(detail.findViewById(R.id.tv_commit));
        WhkBuyCountActivity count = next(WhkBuyCountActivity.class);
        click(count.findViewById(R.id.ll_add));
        assertEquals("2", text(count, R.id.tv_count));
        click(count.findViewById(R.id.tv_commit));
        WhkOrderPayActivity pay = next(WhkOrderPayActivity.class);
        assertEquals("¥60.0", text(pay, R.id.tv_price));
        click(pay.findViewById(R.id.tv_commint));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        JsonObject order = server.store().find("whk_orders", "goodsId", "2");
        assertEquals(2, order.get("numbers").getAsInt());
        tap(ShadowDialog.getLatestDialog(), "放弃付款");
        await(pay::isFinishing);
        assertEquals(97, shadowOf(pay).getResultCode());
    }

    @Test
    public void showTicketIsBoughtForAPickedSessionAndSeatGrade() {
        WhkShopMallActivity mall = Robolectric.buildActivity(WhkShopMallActivity.class).setup().get();
        ListView items = list(mall, R.id.freshList);
        await(() -> items.getCount() >= items.getHeaderViewsCount() + 2);
        clickItem(items, 0);
        WhkShopDetailActivity detail = next(WhkShopDetailActivity.class);
        await(() -> "剧院演出票".equals(text(detail, R.id.tv_title)));
        click(detail.findViewById(R.id.tv_commit));
        ShowListActivity sessions = next(ShowListActivity.class);
        ListView shows = sessions.findViewById(R.id.lv_show);
        await(() -> shows.getAdapter().getCount() == 1);
        shows.performItemClick(null, 0, 0);
        WhkBuyCountActivity seats = next(WhkBuyCountActivity.class);
        tap(seats, "B区");
        assertEquals("¥50.0/张", text(seats, R.id.tv_price));
        click(seats.findViewById(R.id.tv_commit));
        Intent pay = shadowOf(seats).getNextStartedActivity();
        assertEquals(WhkOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("S12", pay.getStringExtra("skuId"));
        assertEquals("50.0", pay.getStringExtra("money"));
    }

    @Test
    public void merchantTakesAPaymentByCodeAndChecksATicket() {
        add("whk_orders", "{oid:'O2',userId:'10002',status:0,type:2,title:'图书馆讲座预约',the_price:30,numbers:2,qr_code:'Q200',"
                + "shop_name:'城市剧院',shop_address:'文化路1号',begin_date:'2019-07-01',end_date:'2019-07-31'}");
        WhkPayActivity take = Robolectric.buildActivity(WhkPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WhkPayActivity.class).putExtra("user_id", "10002")).setup().get();
        await(() -> "老王".equals(text(take, R.id.tv_name)));
        type(take, R.id.et_price, "58");
        click(take.findViewById(R.id.tv_commint));
        await(take::isFinishing);
        assertEquals("58", server.store().find("whk_payrecords", "userId", "10002").get("price").getAsString());

        VerificationActity check = Robolectric.buildActivity(VerificationActity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerificationActity.class).putExtra("COUPONSID", "Q200")).setup().get();
        await(() -> "图书馆讲座预约".equals(text(check, R.id.tv_title)));
        click(check.findViewById(R.id.tv_confim));
        await(check::isFinishing);
        JsonObject ticket = server.store().find("whk_orders", "oid", "O2");
        assertEquals(2, ticket.get("cleared").getAsInt());
        assertEquals(1, ticket.get("code_status").getAsInt());

        // scanned again: none left, so nothing more is cleared
        VerificationActity again = Robolectric.buildActivity(VerificationActity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerificationActity.class).putExtra("COUPONSID", "Q200")).setup().get();
        await(() -> "图书馆讲座预约".equals(text(again, R.id.tv_title)));
        click(again.findViewById(R.id.tv_confim));
        await(() -> "已核銷".equals(toast()));
        assertEquals(2, ticket.get("cleared").getAsInt());
    }

    @Test
    public void appealIsSentWithBothIdPhotos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WhkAppealActivity appeal = Robolectric.buildActivity(WhkAppealActivity.class).setup().get();
        type(appeal, R.id.et_phone, "13800000001");
        type(appeal, R.id.et_suggestion, "卡片被他人绑定，申请找回");
        shadowOf(appeal).setCurrentFocus(appeal.findViewById(R.id.et_phone)); // the user typed there last
        for (int side : new int[]{R.id.rl_positive, R.id.rl_opposite}) {
            appeal.findViewById(side).performClick();
            PopupWindow choose = ReflectionHelpers.getField(appeal, "photoDialog");
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            choose.getContentView().findViewsWithText(found, "拍照", View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            Intent camera = shadowOf(appeal).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream out = new FileOutputStream(new File(photo.getPath()))) {
                Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(appeal).receiveResult(camera, android.app.Activity.RESULT_OK, null);
            await(() -> !ReflectionHelpers.<Dialog>getField(appeal, "loadingDialog").isShowing());
        }
        click(appeal.findViewById(R.id.tv_commit));
        await(() -> server.store().list("uploads").size() >= 2);
        Thread.sleep(200);
        click(appeal.findViewById(R.id.tv_commit));
        await(() -> !server.store().list("whk_appeals").isEmpty());
        JsonObject sent = server.store().list("whk_appeals").get(0);
        assertEquals("卡片被他人绑定，申请找回", sent.get("descript").getAsString());
        assertNotNull(sent.get("positive"));
        await(appeal::isFinishing);
    }
}
