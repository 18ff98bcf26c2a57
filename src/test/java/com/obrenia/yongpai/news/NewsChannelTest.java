/*
 * Robolectric tests of the home screen's channel pages and of the channel manager. They seed news
 * into the NewsScreens stub store with news(), then check the headline page with its banner, a
 * channel's first page, loading the next page on scroll, and a pull-to-refresh that brings in a
 * new item. Others check that unknown modes still show as rows, that a double tap moves a channel
 * once, and that adding, reordering and removing channels changes both the tabs and
 * ChannelManager's saved selection. names and selected read the grids and the manager as lists of
 * channel names.
 */
package com.obrenia.yongpai.news;

import static com.obrenia.yongpai.news.NewsScreens.rows;
import static com.obrenia.yongpai.news.NewsScreens.settle;
import static com.obrenia.yongpai.news.NewsScreens.tap;
import static com.obrenia.yongpai.news.NewsScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.channelmanager.ChannelActivity;
import com.obrenia.yongpai.service.ChannelManager;
import com.obrenia.yongpai.widget.drag_grid.DragGrid;
import com.seldenia.iluqiao.R;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class NewsChannelTest {

    /**
     * Builds the smallest record these lists show: a plain mode (0) with layout 1 and a fixed
     * time, with the channel as a number.
     */
    private static JsonObject news(String id, int channel, String title) {
        JsonObject n = new JsonObject();
        n.addProperty("newsid", id);
        n.addProperty("channelid", channel);
        n.addProperty("title", title);
        n.addProperty("modeType", 0);
        n.addProperty("displaymode", 1);
        n.addProperty("time", "2019-06-01 08:00:00");
        return n;
    }

    /** The list of the channel page that is on screen. */
    private static PullToRefreshListView shownList(HomeActivity home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.mViewPager);
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return (PullToRefreshListView) page.findViewById(R.id.lv_news);
    }

    private static String firstTitle(ListView list) {
        // The first text of the first row as NewsScreens.rows reads them.
        return rows(list).get(0).get(0);
    }

    @Test
    public void channelPagesShowNewsWithBannerPageOnRefreshAndSwitch() throws Exception {
        Store store = NewsScreens.server().store();
        // Twenty channel-2 records, with ids from "201988000011" to "201988000030" and titles
        // 本地要闻1 to 本地要闻20.
        for (int i = 1; i <= 20; i++) store.add("news", "newsid", news("2019880000" + (10 + i), 2, "本地要闻" + i));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();

        ListView headlines = shownList(home).getRefreshableView();
        // The headline page carries the banner, whose label 导读 appears among the list's texts.
        assertTrue(texts(headlines).contains("导读"));
        // The headline channel shows the five seeded titles in this order.
        assertEquals(List.of("城市新闻发布会召开", "地铁新线今日开通", "市民广场周末音乐会", "发布会直播", "市民服务指南"),
                rows(headlines).stream().map(r -> r.get(0)).collect(java.util.stream.Collectors.toList()));

        tap(home.findViewById(R.id.mRadioGroupContainer), "本地");
        settle();
        PullToRefreshListView local = shownList(home);
        ListView list = local.getRefreshableView();
        // The first page holds all twenty added records, led by 本地要闻20.
        assertEquals(20, rows(list).size());
        assertEquals("本地要闻20", firstTitle(list));

        // First visible row 18 plus 5 visible rows reaches the end of the count passed in, and the
        // idle state that follows asks for the next page.
        local.onScroll(list, 18, 5, list.getCount());
        local.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        // The next page adds two rows, the last being 社区志愿者招募.
        assertEquals(22, rows(list).size());
        assertEquals("社区志愿者招募", rows(list).get(21).get(0));

        store.add("news", "newsid", news("201988000099", 2, "本地快讯"));
        Thread.sleep(3100);
        for (int i = 0; i < 5; i++) {
            // Down at y 10, moves to 100, 200 and 400, then up at 400, each 20 ms apart: a
            // downward drag of 390 pixels that starts a refresh.
            int y = new int[] {10, 100, 200, 400, 400}[i];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            local.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 50, y, 0));
        }
        settle();
        // The refresh replaces the list instead of adding to it: the new item is on top and the
        // count is back to one page of 20.
        assertEquals("本地快讯", firstTitle(list));
        assertEquals(20, rows(list).size());
    }

    @Test
    public void newsOfAnUnknownModeOrLayoutShowsAsAPlainRow() {
        Store store = NewsScreens.server().store();
        // Changes two seeded records in place so the server serves an unknown mode (2) and an
        // unknown layout (4).
        JsonObject mode = store.find("news", "newsid", "201900000002"), layout = store.find("news", "newsid", "201900000001");
        mode.addProperty("modeType", 2);
        layout.addProperty("displaymode", 4);
        // The finally block puts both values back even when an assertion fails, so the seeded
        // records are left as they were.
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            settle();
            List<String> titles = new java.util.ArrayList<>();
            for (List<String> row : rows(shownList(home).getRefreshableView())) titles.add(row.get(0));
            // Both records must still appear as rows instead of being dropped.
            assertTrue(titles.containsAll(List.of("城市新闻发布会召开", "地铁新线今日开通")));
        } finally {
            mode.addProperty("modeType", 0);
            layout.addProperty("displaymode", 1);
        }
    }

    private static List<String> names(android.widget.GridView grid) {
        List<String> out = new java.util.ArrayList<>();
        // Builds each cell from the adapter instead of reading child views, so every position
        // counts even when it is not laid out.
        for (int p = 0; p < grid.getCount(); p++) out.add(texts(grid.getAdapter().getView(p, null, grid)).get(0));
        return out;
    }

    @Test
    public void aChannelTappedTwiceQuicklyMovesOnce() {
        NewsScreens.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.ll_more_columns).performClick();
        ChannelActivity channels = (ChannelActivity) NewsScreens.follow(home);
        DragGrid mine = (DragGrid) channels.findViewById(R.id.userGridView);
        android.widget.GridView others = (android.widget.GridView) channels.findViewById(R.id.otherGridView);
        List<String> before = names(mine);
        int last = before.size() - 1;
        // Two clicks on the last cell before any settle: only one move may happen.
        mine.performItemClick(mine.getChildAt(last), last, last);
        mine.performItemClick(mine.getChildAt(last), last, last);
        settle();
        assertEquals(before.subList(0, last), names(mine));
        // The moved channel must appear exactly once among the other channels.
        assertEquals(1, java.util.Collections.frequency(names(others), before.get(last)));
    }

    @Test
    public void subscribedChannelsAreAddedSortedAndRemovedAndTheTabsFollow() {
        NewsScreens.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.ll_more_columns).performClick();
        // Peeking keeps the start in the queue for follow and saves the intent for delivering the
        // result later.
        android.content.Intent manage = shadowOf(home).peekNextStartedActivityForResult().intent;
        ChannelActivity channels = (ChannelActivity) NewsScreens.follow(home);
        DragGrid mine = (DragGrid) channels.findViewById(R.id.userGridView);
        android.widget.GridView others = (android.widget.GridView) channels.findViewById(R.id.otherGridView);
        assertEquals(List.of("头条", "本地", "视频", "政情"), names(mine));
        assertEquals(List.of("直播"), names(others));

        // Tapping the one unselected channel moves it to the end of the user's channels.
        others.performItemClick(others.getChildAt(0), 0, 0);
        settle();
        assertEquals(List.of("头条", "本地", "视频", "政情", "直播"), names(mine));
        assertEquals(List.of(), names(others));

        // The editor label switches the grid into sort and delete mode.
        tap(channels.findViewById(R.id.tv_editor), "排序删除");
        View video = mine.getChildAt(2), politics = mine.getChildAt(3);
        // Press on 视频, long-press to pick it up, drag onto 政情 and release there, which gives 头条 本地
        // 政情 视频 直播; the click at position 3 then removes 视频.
        mine.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, video.getLeft() + 5, video.getTop() + 5, 0));
        mine.getOnItemLongClickListener().onItemLongClick(mine, video, 2, 2);
        mine.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, politics.getLeft() + 5, politics.getTop() + 5, 0));
        mine.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, politics.getLeft() + 5, politics.getTop() + 5, 0));
        settle();
        mine.performItemClick(mine.getChildAt(3), 3, 3);
        settle();
        assertEquals(List.of("视频"), names(others));
        // Leaving the screen finishes it and writes the new selection to ChannelManager.
        channels.onBackPressed();
        settle();
        assertTrue(channels.isFinishing());
        assertEquals(List.of("头条", "本地", "政情", "直播"), selected());

        // Hands the channel screen's result to the home screen, which rebuilds its channel bar.
        shadowOf(home).receiveResult(manage, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());
        settle();
        // Each channel name appears twice among the channel bar's texts, in the new order.
        assertEquals(List.of("头条", "头条", "本地", "本地", "政情", "政情", "直播", "直播"), texts(home.findViewById(R.id.mRadioGroupContainer)));

        // started again: the channels did not change since, so the one taken off stays off
        Robolectric.buildActivity(HomeActivity.class).setup();
        // On a fresh start the saved selection is kept, since the channel list itself did not
        // change.
        settle();
        assertEquals(List.of("头条", "本地", "政情", "直播"), selected());
    }

    private static List<String> selected() {
        List<String> out = new java.util.ArrayList<>();
        // Reads the names from ChannelManager's selected channels in their stored order.
        for (com.obrenia.yongpai.bean.ChannelItem c : ChannelManager.getInstance().getSelectedChannels()) out.add(c.getName());
        return out;
    }
}
