/*
 * Robolectric tests of the politics channel ("政情") on the home screen, read through the channel's
 * pull-to-refresh list. The first test reads the leader row and follows its link to the resume
 * screen. The second opens the channel while the shadow ConnectivityManager reports no network,
 * restores the network, and checks that a manual pull fills the list. The third adds a second
 * leader with 25 news to the Store and switches the leader gallery back and forth to check that
 * each leader pages on its own. Every test calls NewsScreens.server() before building
 * HomeActivity.
 */
package com.obrenia.yongpai.news;

import static com.obrenia.yongpai.news.NewsScreens.follow;
import static com.obrenia.yongpai.news.NewsScreens.rows;
import static com.obrenia.yongpai.news.NewsScreens.settle;
import static com.obrenia.yongpai.news.NewsScreens.tap;
import static com.obrenia.yongpai.news.NewsScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.politic.PoliticLeaderResumeActivity;
import com.obrenia.yongpai.fragment.NewsChannelFragment3;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsPoliticsTest {

    @Test
    public void politicsChannelShowsTheLeadersTheirNewsAndAResume() {
        NewsScreens.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        tap(home.findViewById(R.id.mRadioGroupContainer), "政情");
        ViewPager pager = (ViewPager) home.findViewById(R.id.mViewPager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_news)).getRefreshableView();
        // Position 2 counts from the start of the adapter, headers included, unlike rows(), which
        // skips them; getView with no convertView builds a fresh row.
        View leader = list.getAdapter().getView(2, null, list);
        assertEquals(List.of("张三", "区长", "简历 >"), texts(leader));
        // rows() drops headers and footers, so its first entry is the first news row, and that
        // entry's first text is the row's title.
        assertEquals("老街改造完成", rows(list).get(0).get(0));

        // The link is clicked on the freshly built row rather than on a row on screen; it must
        // still start an intent that follow() can open.
        leader.findViewById(R.id.ll_zq_link).performClick();
        Activity resume = follow(home);
        assertTrue(resume instanceof PoliticLeaderResumeActivity);
        // texts() walks only visible views, so each expected string must actually be shown, not
        // merely set.
        assertTrue(texts(resume.getWindow().getDecorView()).containsAll(List.of("区长", "本市", "2015-01", "任副区长", "2018-01", "任区长")));
    }

    @Test
    public void pullingThePoliticsChannelOpenedOfflineShowsTheLeaders() {
        NewsScreens.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        // The network is off only while the tab is tapped, so the channel's first load runs
        // offline; the saved NetworkInfo is put back before the pull.
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(home.findViewById(R.id.mRadioGroupContainer), "政情");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ViewPager pager = (ViewPager) home.findViewById(R.id.mViewPager);
        PullToRefreshListView pull = (PullToRefreshListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.lv_news);
        assertTrue(rows(pull.getRefreshableView()).isEmpty());
        // setRefreshing starts a pull as a drag would; after settle the first title must be there
        // and the refresh state must have ended.
        pull.setRefreshing();
        settle();
        assertEquals("老街改造完成", rows(pull.getRefreshableView()).get(0).get(0));
        assertTrue(!pull.isRefreshing());
    }

    @Test
    public void aLeaderShownAgainFromItsRowsGetsItsOwnNextPage() {
        StubServer server = NewsScreens.server();
        // a second leader, 李四, with 25 news: 20 on the first page and 5 on the second
        if (server.store().find("leaders", "id", "2") == null) {
            JsonObject zhang = server.store().find("leaders", "id", "1");
            server.store().add("leaders", null, zhang.deepCopy());
            zhang.addProperty("id", "2");
            zhang.addProperty("name", "李四");
            // Each added item copies news 4 without its channelid and links to leader 2 through
            // leaderId; for i = 1 the id is 901 and the newsid 201900000911, for i = 25 they are
            // 925 and 201900000935.
            for (int i = 1; i <= 25; i++) {
                JsonObject news = server.store().find("news", "id", "4").deepCopy();
                news.remove("channelid");
                news.addProperty("id", String.valueOf(900 + i));
                news.addProperty("newsid", "2019000009" + (10 + i));
                news.addProperty("title", "李四调研" + i);
                news.addProperty("leaderId", "2");
                server.store().add("news", null, news);
            }
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        tap(home.findViewById(R.id.mRadioGroupContainer), "政情");
        ViewPager pager = (ViewPager) home.findViewById(R.id.mViewPager);
        NewsChannelFragment3 politics = (NewsChannelFragment3) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        ListView list = ((PullToRefreshListView) politics.getView().findViewById(R.id.lv_news)).getRefreshableView();
        Gallery leaders = null;
        // The gallery sits inside one of the adapter's rows, so rows are built until one contains
        // gl_zq; the loop has no upper bound and relies on such a row existing.
        for (int p = 0; leaders == null; p++) {
            leaders = list.getAdapter().getView(p, null, list).findViewById(R.id.gl_zq);
        }
        // the finger lifts, then the second leader, the first (fresh from the channel page) and the second again are chosen
        shadowOf(leaders).getOnTouchListener().onTouch(leaders, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // setSelection with false picks without animation; the second leader's first page holds 20
        // of its 25 news.
        leaders.setSelection(1, false);
        settle();
        assertEquals(20, rows(list).size());
        leaders.setSelection(0, false);
        settle();
        // loadMore is called on the fragment directly rather than by scrolling to the end of the
        // list.
        politics.loadMore();
        settle();
        // After the first leader is chosen again, loading more must still show that leader's news,
        // led by the checked title.
        assertEquals(List.of("老街改造完成"), rows(list).get(0).subList(0, 1));
        leaders.setSelection(1, false);
        settle();
        // Back on the second leader, the next page must append the remaining 5, giving 20 + 5 = 25
        // rows instead of restarting from the first page.
        politics.loadMore();
        settle();
        assertEquals(25, rows(list).size());
    }
}
