/*
 * Robolectric tests of the "me" tab (tab index 5 of HomeActivity), built in setUp after signing in
 * user 10001. Started intents are read from the application's queue through nextIntent. scan()
 * runs a code through CaptureActivity and feeds its result back to the home screen, returning
 * whatever that screen starts next. Merchant codes are scanned with is_shop set, and user codes
 * and plain links must open web pages.
 */
package com.obrenia.yongpai.fragment;

import android.Manifest;
import android.content.Intent;
import android.widget.TabHost;

import com.ht.zxing_library.android.CaptureActivity;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.HomeActivity;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.whk.activity.VerificationActity;
import com.pl.yongpai.whk.activity.WhkPayActivity;
import com.seldenia.iluqiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;

import static com.obrenia.yongpai.zhukun.UserScreens.await;
import static com.obrenia.yongpai.zhukun.UserScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab: member level and today's tasks; scanning a QR code and acting on its kind. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UserCenterTest {
    /**
     * Fresh per test; the user-page test uses its host in the expected URL.
     */
    private StubServer server;
    /**
     * Home screen already switched to the "me" tab by setUp.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        server = com.obrenia.yongpai.zhukun.UserScreens.start();
        signIn(server, "10001");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(R.id.main_tabhost)).setCurrentTab(5);
        // Idling lets the tab switch attach its fragment before tests look up its views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Intent nextIntent() {
        // Reads the application's queue so activities started from any context in the app are
        // seen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps scan, lets the camera stand-in read the text and hands its answer back to the tab. */
    private Intent scan(String text) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.rl_qr).performClick();
        Intent camera = nextIntent();
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        // Copies the camera intent and adds the text to read under "codedContent".
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(camera).putExtra("codedContent", text)).setup().get();
        // Hands the capture screen's result code and data back to the home screen as the answer to
        // its scan request.
        shadowOf(home).receiveResult(camera, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return nextIntent();
    }

    @Test
    public void memberLevelAndTodaysTasksOpenTheLevelPage() {
        home.findViewById(R.id.ll_vip).performClick();
        Intent level = nextIntent();
        assertEquals(CommonWebViewActivity.class.getName(), level.getComponent().getClassName());
        // The level page URL carries the signed-in id 10001.
        assertEquals("http://api.app.example/newsh5/rank/my_level?userId=10001", level.getStringExtra("url"));
        home.findViewById(R.id.taday_task).performClick();
        assertEquals("今日任务", nextIntent().getStringExtra("title"));
    }

    @Test
    public void merchantScansOpenPaymentAndTicketCheck() {
        // Merchant codes are tried with the user marked as a shop.
        SharedPrefsUtils.putValue(home, "is_shop", true);
        // "whk_user:" plus an id must open payment to that user; "whk_ticket:" plus an id opens
        // ticket checking.
        Intent pay = scan("whk_user:10002");
        assertEquals(WhkPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("10002", pay.getStringExtra("user_id"));
        Intent ticket = scan("whk_ticket:Q100");
        assertEquals(VerificationActity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("Q100", ticket.getStringExtra("COUPONSID"));
    }

    @Test
    public void userCodeShowsTheUsersPageAndOtherCodesOpenAsPages() {
        // One-element array so the lambda can keep the intent it polls.
        Intent[] page = new Intent[1];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan("yp://qrcode/userinfo?usrid=10002");
        // The user page opens asynchronously, so nextIntent is polled; scan's own return value is
        // not used here.
        await(() -> (page[0] = nextIntent()) != null);
        assertEquals("http://api.app.example/news/user_page?userId=10002", page[0].getStringExtra("url"));
        // Any other URL must open as a page with itself as the url.
        assertEquals("http://www.example.org/", scan("http://www.example.org/").getStringExtra("url"));
    }
}
