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
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.politic.PoliticLeaderResumeActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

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
        View leader = list.getAdapter().getView(2, null, list);
        assertEquals(List.of("张三", "区长", "简历 >"), texts(leader));
        assertEquals("老街改造完成", rows(list).get(0).get(0));

        leader.findViewById(R.id.ll_zq_link).performClick();
        Activity resume = follow(home);
        assertTrue(resume instanceof PoliticLeaderResumeActivity);
        assertTrue(texts(resume.getWindow().getDecorView()).containsAll(List.of("区长", "本市", "2015-01", "任副区长", "2018-01", "任区长")));
    }

    @Test
    public void pullingThePoliticsChannelOpenedOfflineShowsTheLeaders() {
        NewsScreens.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(home.findViewById(R.id.mRadioGroupContainer), "政情");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ViewPager pager = (ViewPager) home.findViewById(R.id.mViewPager);
        PullToRefreshListView pull = (PullToRefreshListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.lv_news);
        assertTrue(rows(pull.getRefreshableView()).isEmpty());
        pull.setRefreshing();
        settle();
        assertEquals("老街改造完成", rows(pull.getRefreshableView()).get(0).get(0));
        assertTrue(!pull.isRefreshing());
    }
}
