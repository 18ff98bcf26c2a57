/*
 * Robolectric test that opening a news item changes its title color in the list and records it as
 * read. Two news records for channel 3 are added to the Store, the "视频" tab is opened and one row
 * is tapped. The colors of both titles are then compared with the app's unread and read colors,
 * and ReadStatusCache for ReadStatusType.NES is asked directly.
 */
package com.obrenia.yongpai.news;

import static com.obrenia.yongpai.news.NewsScreens.settle;
import static com.obrenia.yongpai.news.NewsScreens.tap;
import static com.obrenia.yongpai.news.NewsScreens.tapRow;
import static com.obrenia.yongpai.news.NewsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.readStatus.ReadStatusCache;
import com.obrenia.yongpai.readStatus.ReadStatusType;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class NewsReadMarkTest {

    /**
     * Builds a minimal record with channelid 3, modeType 0 and displaymode 1, and passes "newsid"
     * as the key argument to store.add.
     */
    private static void add(Store store, String id, String title) {
        JsonObject n = new JsonObject();
        n.addProperty("newsid", id);
        n.addProperty("channelid", 3);
        n.addProperty("title", title);
        n.addProperty("modeType", 0);
        n.addProperty("displaymode", 1);
        store.add("news", "newsid", n);
    }

    /**
     * Each row is built afresh from the adapter, so the color reflects the adapter's current read
     * state; the test fails when no visible row shows the title.
     */
    private static int titleColor(ListView list, String title) {
        for (int p = list.getHeaderViewsCount(); p < list.getCount() - list.getFooterViewsCount(); p++) {
            android.widget.TextView t = text(list.getAdapter().getView(p, null, list), title);
            if (t != null) return t.getCurrentTextColor();
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void openedNewsIsMarkedReadInTheList() {
        Store store = NewsScreens.server().store();
        add(store, "201977000001", "交通出行提示");
        add(store, "201977000002", "明日天气预报");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        tap(home.findViewById(R.id.mRadioGroupContainer), "视频");
        ViewPager pager = (ViewPager) home.findViewById(R.id.mViewPager);
        ListView list = ((PullToRefreshListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                .getView().findViewById(R.id.lv_news)).getRefreshableView();
        // Colors are resolved from resources so the comparison uses the same ints the list sets on
        // its titles.
        int unread = ContextCompat.getColor(home, R.color.text_color_title);
        int read = ContextCompat.getColor(home, R.color.text_color_gray);
        assertEquals(unread, titleColor(list, "明日天气预报"));

        tapRow(list, "明日天气预报");
        // Only the tapped item must turn gray; the untapped one keeps the unread color.
        assertEquals(read, titleColor(list, "明日天气预报"));
        assertEquals(unread, titleColor(list, "交通出行提示"));
        // A separately built cache must report the tapped id as read and the other one as unread.
        ReadStatusCache stored = new ReadStatusCache(ReadStatusType.NES);
        assertTrue(stored.isRead("201977000002"));
        assertFalse(stored.isRead("201977000001"));
    }
}
