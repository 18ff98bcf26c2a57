/*
 * Robolectric tests of the live screens: the pull-to-refresh live list, the tabs of
 * BasePagerFragmentActivity, and the rows built by LiveListAdapter. The two nested subclasses
 * supply BasePagerFragmentActivity with its tabs through getTabItems. One supplies plain fragments
 * for checking titles and paging, and the other supplies the real LiveListFragment so the list and
 * its requests run. The refresh test starts its own StubServer and stops it in finally, so the
 * record it adds does not reach the later tests.
 */
package com.obrenia.yongpai.live;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.gbxx.StudyTests;
import com.obrenia.yongpai.live.adapter.LiveListAdapter;
import com.obrenia.yongpai.live.base.BasePagerFragmentActivity;
import com.obrenia.yongpai.live.base.TabPagerAdapter;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * The live list rows and the tabbed live pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LiveListTest {

    /** A tabbed page with two tabs. */
    public static class TwoTabs extends BasePagerFragmentActivity {
        /**
         * The order of the returned items is the order of the tabs and of the pages.
         */
        @Override
        protected List<TabPagerAdapter.TabItem> getTabItems() {
            // Empty fragments are enough here, since only the tab titles and the page switch are
            // checked.
            return Arrays.asList(new TabPagerAdapter.TabItem("直播", new Fragment()), new TabPagerAdapter.TabItem("回看", new Fragment()));
        }
    }

    /** The live hall: the live list as its only tab. */
    public static class LiveHall extends BasePagerFragmentActivity {
        @Override
        protected List<TabPagerAdapter.TabItem> getTabItems() {
            // A single tab holding LiveListFragment puts the lv_live list into the activity's
            // views.
            return Arrays.asList(new TabPagerAdapter.TabItem("直播", new LiveListFragment()));
        }
    }

    @Test
    public void aPullOnTheLiveListEndsWhenTheAnswerIsBadOrTheServerCannotBeReached() throws Exception {
        // Seeds one upcoming live item in channel 28 before the activity is built, so the first
        // refresh has a row to load.
        StubServer.start().store().add("news", null, new Gson().fromJson(
                "{\"channelid\": \"28\", \"newsid\": \"L9\", \"title\": \"夜间直播\", \"timeOrder\": \"即将开始\"}", JsonObject.class));
        try {
            // The first pull runs against the running stub server.
            PullToRefreshListView list = Robolectric.buildActivity(LiveHall.class).setup().get().findViewById(R.id.lv_live);
            list.setRefreshing();
            // The test passes only if the refresh ends, so the list must leave its refreshing
            // state whether or not the answer is usable.
            StudyTests.await(() -> !list.isRefreshing());
            // ServerSocket(0) takes a free port and gives it up when the block closes, so nothing
            // is listening on the port written into http.proxyPort.
            try (ServerSocket nobody = new ServerSocket(0)) {
                System.setProperty("http.proxyPort", String.valueOf(nobody.getLocalPort()));
            }
            // The second pull runs with that proxy port set, and it too must end its refreshing
            // state.
            list.setRefreshing();
            StudyTests.await(() -> !list.isRefreshing());
        } finally {
            // the added record goes with this server; the next test starts one from the seed
            StubServer.current().stop();
        }
    }

    @Test
    public void tabsShowTheirTitlesAndTurnThePages() {
        TwoTabs page = Robolectric.buildActivity(TwoTabs.class).setup().get();
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tablayout);
        // There is one tab for each of the two TabItems.
        assertEquals(2, tabs.getTabCount());
        assertEquals("回看", tabs.getTabAt(1).getText().toString());
        // Selecting tab 1 must move the ViewPager to page 1, which shows that the tabs and the
        // pager are linked.
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aComingLiveWithoutAStartTimeShowsNoTime() {
        // An upcoming item (timeOrder 2) with no start time set.
        News coming = new News();
        coming.setTitle("发布会直播");
        coming.setTimeOrder(2);
        LiveListAdapter adapter = new LiveListAdapter(RuntimeEnvironment.getApplication(), R.layout.iluqiao_item_live, Arrays.asList(coming));
        // A null convertView makes the adapter inflate a fresh row; the FrameLayout only serves as
        // the parent for layout parameters.
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        // GONE rather than INVISIBLE, so the empty time takes no space in the row.
        assertEquals(View.GONE, row.findViewById(R.id.tv_live_time).getVisibility());
    }
}
