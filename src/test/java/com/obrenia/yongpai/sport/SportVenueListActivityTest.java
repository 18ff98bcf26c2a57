/*
 * Walks from the life-service screen through the sport home to the venue list. It filters by
 * sport, by area, by distance from a simulated location and by name, then opens a venue, follows
 * it and checks the stored favourite. A second test checks that the back arrow closes the list.
 */
package com.obrenia.yongpai.sport;

import static com.obrenia.yongpai.sport.Screens.login;
import static com.obrenia.yongpai.sport.Screens.next;
import static com.obrenia.yongpai.sport.Screens.shown;
import static com.obrenia.yongpai.sport.Screens.shownAnywhere;
import static com.obrenia.yongpai.sport.Screens.tap;
import static com.obrenia.yongpai.sport.Screens.text;
import static com.obrenia.yongpai.sport.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.iluqiao.activity.LifeServiceActivity;
import com.obrenia.yongpai.sport.activity.SportActivity;
import com.obrenia.yongpai.sport.activity.SportVenueDetailActivity;
import com.obrenia.yongpai.sport.activity.SportVenueListActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SportVenueListActivityTest {

    @Test
    public void findVenuesByAreaSportDistanceAndNameThenFollowOne() {
        login();
        // Location permissions are granted up front, so the screen can read a location for the
        // distance filter without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LifeServiceActivity life = Robolectric.buildActivity(LifeServiceActivity.class).setup().get();
        tap(shown(life, "体育场馆"));
        SportActivity sport = next(life, SportActivity.class);
        tap(shown(sport, "场馆预订"));
        SportVenueListActivity list = next(sport, SportVenueListActivity.class);
        // The decor view is kept so the tests can poll for text that should disappear; shown can
        // only wait for text to appear.
        View screen = list.getWindow().getDecorView();

        shown(list, "市体育馆");
        shown(list, "海曙篮球公园");
        // a row that showed a venue's hours and offer, reused for a venue without them, shows none
        ListAdapter venues = ((HeaderViewListAdapter) ((PullToRefreshListView) list.findViewById(R.id.pull_to_refresh)).getRefreshableView().getAdapter()).getWrappedAdapter();
        View row = venues.getView(0, null, null);
        assertEquals("08:00-21:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        // Passing row as convertView rebinds that same view to venue 1, so the next two assertions
        // read the reused row.
        assertEquals("海曙篮球公园", ((TextView) venues.getView(1, row, null).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_onSale)).getText().toString());
        tap(shown(list, "全部项目"));
        tap(shownAnywhere(list, "羽毛球"));
        // The filter reloads from the server, so the test polls until the basketball venue is no
        // longer shown.
        waitUntil("badminton venues only", () -> text(screen, "海曙篮球公园") == null);
        tap(shown(list, "海曙区"));
        tap(shownAnywhere(list, "江北区"));
        shown(list, "江北羽毛球馆");

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(29.9050);
        here.setLongitude(121.5550);
        here.setTime(System.currentTimeMillis());
        // The simulated location is delivered before 附近 is chosen, so the distance filter has a
        // position to measure from.
        shadowOf((LocationManager) list.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        tap(shown(list, "所有"));
        tap(shownAnywhere(list, "附近"));
        shown(list, "0.0km");

        EditText search = list.findViewById(R.id.search);
        search.requestFocus();
        // Focus is set both on the field and in the activity's shadow, so the screen sees the
        // search box as the focused view.
        shadowOf(list).setCurrentFocus(search);
        search.setText("体育");
        // Acts as the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The earlier sport and area choices still apply, so searching 体育 should leave no 江北区
        // badminton venue with a name that matches.
        waitUntil("no badminton venue of 江北区 so named", () -> text(screen, "江北羽毛球馆") == null);
        search.setText("羽毛球馆");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tap(shown(list, "江北羽毛球馆"));

        SportVenueDetailActivity detail = next(list, SportVenueDetailActivity.class);
        shown(detail, "江北大道8号");
        shown(detail, "4.0分");
        tap(shown(detail, "收藏"));
        // Waits until the store holds exactly one favourite, then reads that record's venue and
        // user.
        waitUntil("the venue followed", () -> server.StubServer.current().store().list("sport_collections").size() == 1);
        JsonObject followed = server.StubServer.current().store().list("sport_collections").get(0);
        assertEquals("V2", followed.get("venue_id").getAsString());
        assertEquals("10001", followed.get("user_id").getAsString());
    }

    @Test
    public void theBackArrowClosesTheListWhenNoFieldHasFocus() {
        login();
        SportVenueListActivity list = Robolectric.buildActivity(SportVenueListActivity.class).setup().get();
        // No field has focus in this test, which is the case in which the back arrow should close
        // the list.
        tap(list.findViewById(R.id.back));
        assertTrue(list.isFinishing());
    }
}
