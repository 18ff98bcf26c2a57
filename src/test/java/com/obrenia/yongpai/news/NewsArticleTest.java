/*
 * Robolectric tests that start at HomeActivity with the seeded stub server from NewsScreens and
 * open articles from the shown news list. One test checks which screen each kind of news opens.
 * Another checks what the article screen shows and does: its vote, the font size screen,
 * collecting and praising, and that these marks stay on a later opening. The last checks that
 * read-aloud can start again after it finished. shownList reads the list of the current channel
 * page, and opened takes the next activity the home screen started.
 */
package com.obrenia.yongpai.news;

import static com.obrenia.yongpai.news.NewsScreens.follow;
import static com.obrenia.yongpai.news.NewsScreens.settle;
import static com.obrenia.yongpai.news.NewsScreens.tap;
import static com.obrenia.yongpai.news.NewsScreens.tapRow;
import static com.obrenia.yongpai.news.NewsScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.SynthesizerListener;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.NewsVideoDetailActivity;
import com.obrenia.yongpai.live.LivePageActivity;
import com.obrenia.yongpai.vr.activity.NewsVrBitmapDetailActivity;
import com.obrenia.yongpai.vr.activity.NewsVrDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class NewsArticleTest {

    /**
     * Asks the pager's FragmentPagerAdapter for the fragment at the current position and returns
     * the inner ListView of its pull-to-refresh list.
     */
    private static ListView shownList(HomeActivity home) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.mViewPager);
        return ((PullToRefreshListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                .getView().findViewById(R.id.lv_news)).getRefreshableView();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call uses up one start; with
     * nothing started the intent is null and getComponent throws.
     */
    private static String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void eachModeOpensOnItsOwnScreen() {
        // Starts the stub server from its seed data before the home screen sends its first
        // requests.
        NewsScreens.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // settle lets the queued loads finish so the list rows exist before the taps.
        settle();
        // Each seeded title stands for a different kind of news, and each one must open its own
        // screen.
        tapRow(shownList(home), "城市新闻发布会召开");
        assertEquals(NewsDetailActivity.class.getName(), opened(home));
        tapRow(shownList(home), "市民广场周末音乐会");
        assertEquals(NewsVideoDetailActivity.class.getName(), opened(home));
        tapRow(shownList(home), "发布会直播");
        assertEquals(LivePageActivity.class.getName(), opened(home));
        tapRow(shownList(home), "市民服务指南");
        // The plain web item is read without opened so that its "url" extra can be checked as
        // well.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.newsportal.example/guide.html", web.getStringExtra("url"));
        // Tapping the "视频" label in the channel bar switches the pager, so the next rows come from
        // the video channel.
        tap(home.findViewById(R.id.mRadioGroupContainer), "视频");
        tapRow(shownList(home), "航拍城市夜景");
        assertEquals(NewsVrDetailActivity.class.getName(), opened(home));
        tapRow(shownList(home), "古镇全景图集");
        assertEquals(NewsVrBitmapDetailActivity.class.getName(), opened(home));
    }

    @Test
    public void articleShowsItsVoteAndTakesFontSizePraiseAndCollect() {
        NewsScreens.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        tapRow(shownList(home), "城市新闻发布会召开");
        // follow starts the article screen that the tap asked for and returns it.
        NewsDetailActivity article = (NewsDetailActivity) follow(home);
        assertTrue(texts(article.findViewById(R.id.new_vote_layer)).contains("您支持新规吗"));
        // 3 votes and 1 vote: each option shows its share of all the votes
        assertTrue(texts(article.findViewById(R.id.new_vote_layer)).containsAll(Arrays.asList("支持  75%", "不支持  25%")));

        article.findViewById(R.id.img_news_fontsize).performClick();
        // Peeking leaves the request in the queue for follow, and keeps its intent for delivering
        // the result by hand.
        Intent fontRequest = shadowOf(article).peekNextStartedActivityForResult().intent;
        Activity font = follow(article);
        // Very large is picked, then confirmed, which sets the font screen's result.
        font.findViewById(R.id.ll_fontsize_verylarge).performClick();
        font.findViewById(R.id.tv_mini_font_queding).performClick();
        // Hands the font screen's result code and intent back to the article, as the framework
        // would on return.
        shadowOf(article).receiveResult(fontRequest, shadowOf(font).getResultCode(), shadowOf(font).getResultIntent());
        // The very large size comes out as a text zoom of 125 in the article's WebView.
        assertEquals(125, ((WebView) article.findViewById(R.id.webview_news)).getSettings().getTextZoom());

        // The first collect tap comes before any login; NewsScreens.logIn then signs the user in
        // on the article.
        article.findViewById(R.id.img_news_shoucang).performClick();
        NewsScreens.logIn(article);
        // Leaves and opens the article again, so the marks below are set on a newly created
        // screen.
        article.onBackPressed();
        tapRow(shownList(home), "城市新闻发布会召开");
        article = (NewsDetailActivity) follow(home);
        article.findViewById(R.id.img_news_shoucang).performClick();
        article.findViewById(R.id.img_news_dianzang).performClick();
        settle();
        // One praise from the signed-in user brings the count to "1".
        assertEquals("1", ((android.widget.TextView) article.findViewById(R.id.tv_dianzang_count)).getText().toString());

        tapRow(shownList(home), "城市新闻发布会召开");
        // A third opening must show the praise count and both pressed icons again, so the state
        // has to come back with the reloaded article.
        NewsDetailActivity again = (NewsDetailActivity) follow(home);
        assertEquals("1", ((android.widget.TextView) again.findViewById(R.id.tv_dianzang_count)).getText().toString());
        // getCreatedFromResId tells which drawable resource the image was set from, here the
        // pressed praise icon.
        assertEquals(R.drawable.dianzan_p, shadowOf(((android.widget.ImageView) again.findViewById(R.id.img_news_dianzang)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.shoucang_p, shadowOf(((android.widget.ImageView) again.findViewById(R.id.img_news_shoucang)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void readAloudStartsAgainAfterItEnded() {
        // The seeded record is changed in place before the home screen loads, so the article
        // arrives with read-aloud on and this text to speak.
        JsonObject news = NewsScreens.server().store().find("news", "newsid", "201900000001");
        news.addProperty("isPlay", 1);
        news.addProperty("playBody", "城市新闻发布会召开。");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        tapRow(shownList(home), "城市新闻发布会召开");
        NewsDetailActivity article = (NewsDetailActivity) follow(home);
        settle();
        // The first tap starts reading.
        article.findViewById(R.id.img_tts_play).performClick();
        // the engine reports the whole text spoken
        ReflectionHelpers.<SynthesizerListener>getField(article, "synthesizerListener").onCompleted(null);
        // Lets the work queued by the completion callback run before the second tap.
        settle();
        // Clearing the toasts means that any toast found below comes from the second tap.
        ShadowToast.reset();
        // After reading ended, a new tap must start synthesis again instead of doing nothing.
        article.findViewById(R.id.img_tts_play).performClick();
        settle();
        // the stand-in engine answers each text it is given with an error code
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("语音合成失败"));
    }
}
