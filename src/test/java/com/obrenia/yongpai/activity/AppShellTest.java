/*
 * Robolectric tests that walk the app's start chain and its in-app web view against a stub server
 * started before each test. Each test builds one activity, then reads the intents the app asked to
 * start from the shadow application and launches the expected ones in turn through startNext, so a
 * test fails at the first screen that goes somewhere else. Most tests first set the "isFirstLogin"
 * preference to false; firstStartShowsTheGuide, which leaves it unset, expects Welcome to open the
 * guide instead. The app and server fields are set again by setUp before each test.
 */
package com.obrenia.yongpai.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.activity.score.shopzone.ScorezoneProductActivity;
import com.obrenia.yongpai.activity.score.shopzone.ShopzoneMainActivity;
import com.obrenia.yongpai.fansd.activity.ChouJiangActivity;
import com.obrenia.yongpai.RealTabHost;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.zhukun.Activity.GuideActivity;
import com.seldenia.iluqiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import server.StubServer;

import static com.obrenia.yongpai.AppStart.texts;
import static com.obrenia.yongpai.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start chain (launcher, Welcome, home tabs, start ad, deep links) and the in-app web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class AppShellTest {
    // The application the activities run in; the tests read the intents it was asked to start from
    // its shadow.
    private Application app;
    // The stub server for the current test; tests read from and seed its store by collection name,
    // such as "news" or "start_ads".
    private StubServer server;

    @Before
    public void setUp() {
        // Started before each test so that every screen built afterwards finds a server, and tests
        // can seed or read its store first.
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the activity the app asked for last and returns it. */
    private Activity startNext(Class<? extends Activity> expected) {
        // Takes the intent off the queue, so the next call sees a different one; when nothing was
        // started it returns null, and the following line fails the test.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the intent the app sent, so the new activity gets the same extras and data;
        // setup runs it through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void launcherOpensHomeTabsWithNewsFromServer() throws Exception {
        // Without this flag Welcome opens the guide, as firstStartShowsTheGuide shows, and the
        // chain to the home tabs is never reached.
        PreferenceStore.getInstance(app).put("isFirstLogin", false);
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        startNext(Welcome.class);
        // Welcome starts home, then the start ad over it (the shadow hands out the latest first)
        assertEquals(ShowADActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        final Activity home = startNext(HomeActivity.class);

        TabWidget tabs = ((android.widget.TabHost) home.findViewById(R.id.main_tabhost)).getTabWidget();
        // Counts the indicators in the TabWidget, which the RealTabHost shadows in the config let
        // the framework fill as on a device.
        assertEquals(7, tabs.getTabCount());
        assertTrue(texts(tabs).containsAll(java.util.Arrays.asList(
                app.getResources().getStringArray(R.array.home_tab_name))));
        // Reads the first stored news title from the server's store; the home content loads it
        // asynchronously, so the next line polls for up to 5000 ms.
        final String firstNews = server.store().list("news").get(0).get("title").getAsString();
        assertTrue(waitFor(() -> texts(home.findViewById(R.id.main_content)).contains(firstNews), 5000));
    }

    @Test
    public void firstStartShowsTheGuide() {
        // No "isFirstLogin" is set here, and Robolectric gives each test a new application, so
        // this start is treated as the first one.
        Robolectric.buildActivity(Welcome.class).setup();
        assertEquals(GuideActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deepLinkOpensTheScreenItsTypeNames() {
        PreferenceStore.getInstance(app).put("isFirstLogin", false);
        // The type in the link picks the screen; the chain still passes through Welcome and the
        // home tabs, and home then starts the shop screen.
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yongpai://app?type=shop"))).setup();
        startNext(Welcome.class);
        startNext(HomeActivity.class);
        assertEquals(ShopzoneMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopItemAndDrawLinksOpenTheirScreens() {
        PreferenceStore.getInstance(app).put("isFirstLogin", false);
        // Each pair is a link and the class of the screen it must open.
        String[][] links = {{"yongpai://app?type=shopdetail&id=1", ScorezoneProductActivity.class.getName()},
                {"yongpai://app?type=draw&id=1", ChouJiangActivity.class.getName()}};
        // Each pass runs the whole chain again and takes the three intents it causes off the queue
        // before the next pass starts.
        for (String[] link : links) {
            Robolectric.buildActivity(SplashActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]))).setup();
            startNext(Welcome.class);
            startNext(HomeActivity.class);
            assertEquals(link[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void startAdShowsAndCountsDown() throws Exception {
        // A start ad with a showTime of "2"; the checks below expect the counter to show 2, then
        // 1, then the screen to close.
        JsonObject ad = new JsonObject();
        ad.addProperty("adid", "77");
        ad.addProperty("image", "http://img.newsportal.example/img/ad77.png");
        ad.addProperty("showTime", "2");
        ad.addProperty("title", "Ad 77");
        ad.addProperty("url", "");
        // Stored under the key "adid", so ShowADActivity finds it when it asks the server for
        // start ads.
        server.store().add("start_ads", "adid", ad);

        final Activity activity = Robolectric.buildActivity(ShowADActivity.class).setup().get();
        final TextView second = activity.findViewById(R.id.tv_second);
        assertTrue(waitFor(() -> "2".contentEquals(second.getText()), 3000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_direct_home).getVisibility());
        assertTrue(waitFor(() -> "1".contentEquals(second.getText()), 2500));
        // The screen must still be open once "1" shows, then close within the next 2500 ms.
        assertFalse(activity.isFinishing());
        assertTrue(waitFor(activity::isFinishing, 2500));
    }

    @Test
    public void webPageOpensInTheAppWebView() throws Exception {
        // The static helper starts the web view screen itself; startNext then takes that intent
        // and builds the screen from it.
        CommonWebViewActivity.startActivity(app, "http://api.newsapp.example/about.html", "About", "");
        final Activity activity = startNext(CommonWebViewActivity.class);
        final ShadowWebView web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview_news));
        // ShadowWebView records the last URL passed to loadUrl; polled because the screen loads
        // the page after it is set up.
        assertTrue(waitFor(() -> "http://api.newsapp.example/about.html".equals(web.getLastLoadedUrl()), 3000));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("About"));
    }
}
