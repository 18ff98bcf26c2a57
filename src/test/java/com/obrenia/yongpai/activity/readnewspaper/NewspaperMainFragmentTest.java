/*
 * One Robolectric test reads a newspaper from start to finish: a FragmentActivity hosts
 * NewspaperMainFragment for channel 9. It goes from the paper grid to the page list, opens an
 * article in a web view, and then picks another date in the page list's wheel popup. startNext
 * builds the screen that was last started, and waitFor polls each condition for up to 5000 ms,
 * because every screen fills from the stub without blocking.
 */
package com.obrenia.yongpai.activity.readnewspaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrenia.yongpai.bean.ChannelItem;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.wheel.widget.WheelView;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.obrenia.yongpai.PointsFixture.startNext;
import static com.obrenia.yongpai.PointsFixture.texts;
import static com.obrenia.yongpai.PointsFixture.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NewspaperMainFragmentTest {

    @Test
    public void readsAPaperPageByPageOpensAnArticleAndPicksAnotherDate() throws Exception {
        // The stub has to be running before the host activity is built, because the fragment's
        // first request goes out during setup.
        server.StubServer.start();
        ChannelItem channel = new ChannelItem();
        channel.setId(9);
        Bundle extras = new Bundle();
        extras.putSerializable("channel", channel);
        // The host is told which fragment to show through EXTRA_FRAGMENT_NAME, and the channel
        // travels as a Serializable extra under "channel".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra(FragmentActivity.EXTRA_FRAGMENT_NAME, NewspaperMainFragment.class.getName()).putExtras(extras);
        final Activity papers = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        final GridView grid = ((PullToRefreshGridView) papers.findViewById(R.id.lv_newspaper)).getRefreshableView();
        // The stub serves exactly one paper for this channel.
        assertTrue(waitFor(() -> grid.getChildCount() == 1, 5000));
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        final Activity pages = startNext(NewspaperListActivity.class);
        final ExpandableListView list = pages.findViewById(R.id.exlist);
        assertTrue(waitFor(() -> texts(list).contains("第一版 要闻"), 5000));
        // The group is expanded so its pages become child rows of the list.
        list.expandGroup(0);
        assertTrue(waitFor(() -> texts(list).contains("城市新闻头条"), 5000));
        // Once group 0 is expanded, flat position 0 is its header and position 1 is its first
        // child, the page "城市新闻头条".
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        final Activity article = startNext(NewspaperBrowseActivity.class);
        // getLastLoadedUrl may still be null, and String.valueOf turns that into "null", so the
        // check simply fails until a URL loads.
        assertTrue(waitFor(() -> String.valueOf(shadowOf((WebView) article.findViewById(R.id.webview_news)).getLastLoadedUrl())
                .endsWith("get_paper_detail_html?paperid=101"), 5000));

        pages.findViewById(R.id.text_date).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView day = picker.getContentView().findViewById(R.id.day);
        // Always moves the day to a different index: 0 becomes 1, and anything else becomes 0, so
        // the date really changes.
        day.setCurrentItem(day.getCurrentItem() == 0 ? 1 : 0);
        picker.getContentView().findViewById(R.id.submit).performClick();
        // The stub has no paper for the new date, so the screen reports "无数据" in a toast.
        assertTrue(waitFor(() -> "无数据".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
