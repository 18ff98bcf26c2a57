/*
 * Robolectric tests of the column features: the 导读 banner on the headline page, the columnist row
 * on the affairs tab that leads to ZhuanLanActivity, and that ZhuanLanActivity keeps its first
 * page when the next one loads. Each test starts from the NewsScreens stub server; two add records
 * to its store before any screen loads.
 */
package com.obrenia.yongpai.news;

import static com.obrenia.yongpai.news.NewsScreens.follow;
import static com.obrenia.yongpai.news.NewsScreens.rows;
import static com.obrenia.yongpai.news.NewsScreens.settle;
import static com.obrenia.yongpai.news.NewsScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jude.rollviewpager.RollPagerView;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.iluqiao.activity.ZhuanLanActivity;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsColumnsTest {

    @Test
    public void guideReadingBannerOpensItsArticle() {
        NewsScreens.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        ViewPager pager = (ViewPager) home.findViewById(R.id.mViewPager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // The banner is the RollPagerView inside the current channel page.
        RollPagerView banner = (RollPagerView) page.findViewById(R.id.rp);
        // The banner shows its label and the title of its one article.
        assertEquals(List.of("导读", "城市新闻发布会召开"), texts(banner));
        // A press and a release at the same point 50 ms apart make a tap on the banner.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 20, 0));
        Activity article = follow(home);
        assertTrue(article instanceof NewsDetailActivity);
        // The article is opened with the banner record's id in the "news_id" extra.
        assertEquals("201900000001", article.getIntent().getStringExtra("news_id"));
    }

    @Test
    public void affairsTabLeadsFromItsColumnistToTheColumnList() {
        server.Store store = NewsScreens.server().store();
        // Adds one comment to news 201900000004; JsonParser.parse is lenient, so single quotes and
        // unquoted names are accepted.
        store.add("comments", "id", new com.google.gson.JsonParser().parse("{of:'news',tid:'201900000004',pid:'0',userid:'10002',comment:'改得好'}").getAsJsonObject());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        android.widget.TextView tv = NewsScreens.text(home.getWindow().getDecorView(), "政务");
        // a tap on the bottom tab (Robolectric's TabHost keeps the tab views out of the TabWidget)
        ((android.widget.TabHost) home.findViewById(R.id.main_tabhost)).setCurrentTabByTag("政务");
        settle();
        // The affairs page is found through its fragment tag, the same tag used for the tab.
        ListView list = ((PullToRefreshListView) home.getSupportFragmentManager().findFragmentByTag("政务").getView()
                .findViewById(R.id.lv_news)).getRefreshableView();
        // The first row after the headers is the affairs news item.
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("区政府召开常务会议"));
        // The second row after the headers is the columnist row; its left image opens the column
        // list.
        View columnist = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        columnist.findViewById(R.id.left_img).performClick();
        Activity column = follow(home);
        assertTrue(column instanceof ZhuanLanActivity);
        ListView news = ((PullToRefreshListView) column.findViewById(R.id.refreshListView)).getRefreshableView();
        assertEquals("老街改造完成", rows(news).get(0).get(0));
        // The column's first row carries the comment added above as "1 评论".
        assertTrue(rows(news).get(0).contains("1 评论"));
    }

    @Test
    public void columnListKeepsItsNewsWhenTheNextPageLoads() {
        server.Store store = NewsScreens.server().store();
        // Twenty-one records for leader 77, with ids ending 10 to 30 and the same numbers as the
        // seconds of their times.
        for (int i = 10; i < 31; i++) store.add("news", "newsid", new com.google.gson.JsonParser().parse("{newsid:'2019770000" + i + "',title:'专栏要闻" + i + "',leaderId:'77',modeType:0,displaymode:1,time:'2019-06-01 08:00:" + i + "'}").getAsJsonObject());
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ZhuanLanActivity.class).putExtra("id", 77);
        ZhuanLanActivity column = NewsScreens.open(ZhuanLanActivity.class, intent);
        ListView news = ((PullToRefreshListView) column.findViewById(R.id.refreshListView)).getRefreshableView();
        // The first page holds 20 of the 21 records.
        assertEquals(20, rows(news).size());
        // Calls the load-more handler directly, with null for the view it is given.
        column.onPullUpToRefresh(null);
        settle();
        // The first 20 rows stay and the last record is added after them.
        assertEquals(21, rows(news).size());
    }
}
