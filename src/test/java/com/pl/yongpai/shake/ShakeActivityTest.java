/*
 * Tests the shake screen's prize draw and its list of past activities, using the PointsFixture
 * helpers. signIn returns the server with a user signed in. openAtTheVenue grants location
 * permissions, hands Robolectric the ShakeService binder for bindService, opens the screen through
 * ShakeActivity.start, then simulates a location and waits for a 0m distance. Draws are made by
 * clicking the icon view. The tests change reward stock in the store directly, and the second test
 * puts the original stock back in a finally block.
 */
package com.pl.yongpai.shake;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import java.util.List;

import static com.obrenia.yongpai.PointsFixture.signIn;
import static com.obrenia.yongpai.PointsFixture.startNext;
import static com.obrenia.yongpai.PointsFixture.texts;
import static com.obrenia.yongpai.PointsFixture.waitFor;
import static com.obrenia.yongpai.PointsFixture.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShakeActivityTest {

    @Test
    public void tapDrawsAPrizeThenPastShakesShow() throws Exception {
        StubServer server = signIn();
        // Reward 1 is emptied and a second reward with stock 5 is added.
        JsonObject badge = server.store().find("shake_rewards", "id", "1"), other = new JsonObject();
        badge.addProperty("stock", 0);
        other.addProperty("id", "2");
        other.addProperty("focusId", "2");
        other.addProperty("title", "电影票");
        other.addProperty("stock", 5);
        server.store().add("shake_rewards", null, other);
        final Activity shake = openAtTheVenue();
        shake.findViewById(com.pl.base.R.id.icon).performClick();
        // With reward 1 empty, the draw answers that prizes are gone.
        assertTrue(waitFor(() -> "奖品已抽完".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The second reward's stock is unchanged at 5, so the draw did not take from it.
        assertEquals(5, other.get("stock").getAsInt());
        // After restocking reward 1, the next tap must open a dialog showing the prize text.
        badge.addProperty("stock", 100);
        shake.findViewById(com.pl.base.R.id.icon).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("纪念徽章"), 5000));
        // The prize dialog is dismissed before the history tab is opened.
        ShadowDialog.getLatestDialog().dismiss();

        tab(shake, "历史活动");
        assertTrue(waitFor(() -> shake.findViewById(R.id.reshlist) != null, 5000));
        final ListView past = ((PullToRefreshListView) shake.findViewById(R.id.reshlist)).getRefreshableView();
        // The past activities list is loaded after the tab switch. A row with the date range shows
        // it has arrived.
        assertTrue(waitFor(() -> texts(past).contains("2019-05-01~2019-12-31"), 5000));
    }

    @Test
    public void aTapWithoutNetworkLeavesTheNextTapFreeToDraw() throws Exception {
        JsonObject badge = signIn().store().find("shake_rewards", "id", "1");
        // The original stock is kept so the finally block can restore it.
        int stock = badge.get("stock").getAsInt();
        badge.addProperty("stock", 0);
        try {
            final Activity shake = openAtTheVenue();
            Application app = RuntimeEnvironment.getApplication();

            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = connectivity.getActiveNetworkInfo();
            // A null active network makes the app see no connection, so this tap must end with the
            // network-error toast.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            shake.findViewById(com.pl.base.R.id.icon).performClick();
            assertTrue(waitFor(() -> "网络错误，请再次尝试".equals(ShadowToast.getTextOfLatestToast()), 5000));
            Thread.sleep(100);
            // This lets anything the failed tap queued on the main looper run before the network
            // is restored.
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(connectivity).setActiveNetworkInfo(online);
            // With the network back, the tap must reach the server again instead of being blocked
            // by the failed attempt.
            shake.findViewById(com.pl.base.R.id.icon).performClick();
            // the server's answer to the draw (the other test may have drawn today already)
            assertTrue(waitFor(() -> List.of("奖品已抽完", "今天已经摇过了").contains(ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            badge.addProperty("stock", stock);
        }
    }

    /** Opens the shake screen with its service bound and the location at the venue (0 m away). */
    private static Activity openAtTheVenue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front, so the screen can ask for a location
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShakeService service = Robolectric.buildService(ShakeService.class).create().get();
        // Registering the service's binder under its component name makes any bindService for
        // ShakeService receive this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ShakeService.class), service.onBind(null));

        ShakeActivity.start(app);
        // startNext builds the activity from the intent that ShakeActivity.start issued.
        final Activity shake = startNext(ShakeActivity.class);
        // This waits up to ten seconds for the in-progress text, which shows the activity data has
        // loaded.
        assertTrue(waitFor(() -> texts(shake.getWindow().getDecorView()).contains("活动进行中"), 10000));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(29.87);
        here.setLongitude(121.55);
        // The simulated fix is at the venue, so the screen must report a distance of 0m.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        assertTrue(waitFor(() -> texts(shake.getWindow().getDecorView()).contains("0m"), 5000));
        return shake;
    }

    /**
     * The tab is found by its title text, and that view's grandparent is clicked.
     */
    private static void tab(Activity shake, String title) {
        ((View) withText(shake.findViewById(R.id.bottom_navigation_bar), title).getParent().getParent()).performClick();
    }
}
