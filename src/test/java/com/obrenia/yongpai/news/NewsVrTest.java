/*
 * Drives the VR news screens end to end under Robolectric. Most tests call NewsScreens.server()
 * first, then openFromVideoChannel builds the home screen, switches to the 视频 channel, taps an
 * article row and returns the screen that row started. The tests then check the article text, the
 * player's address, praise, comments and replies, and the dialog shown on mobile data. Two tests
 * work on the VideoPlayer singleton directly: one checks that it does not keep its listener alive,
 * the other checks that a second player screen can start while the first plays.
 */
package com.obrenia.yongpai.news;

import static com.obrenia.yongpai.news.NewsScreens.follow;
import static com.obrenia.yongpai.news.NewsScreens.rows;
import static com.obrenia.yongpai.news.NewsScreens.settle;
import static com.obrenia.yongpai.news.NewsScreens.tap;
import static com.obrenia.yongpai.news.NewsScreens.tapRow;
import static com.obrenia.yongpai.news.NewsScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.vr.activity.NewsVrBitmapDetailActivity;
import com.obrenia.yongpai.vr.activity.NewsVrDetailActivity;
import com.obrenia.yongpai.vr.lib.VideoPlayer;
import com.obrenia.yongpai.vr.lib.VideoPlayerListener;
import com.obrenia.yongpai.vr.lib.VrVideoPlayer3;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class NewsVrTest {

    /** Opens the item with the given title from the 视频 channel. */
    private static Activity openFromVideoChannel(String title) {
        // setup() takes the activity through its whole start-up, so its views exist before the tab
        // bar is searched.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        tap(home.findViewById(R.id.mRadioGroupContainer), "视频");
        ViewPager pager = (ViewPager) home.findViewById(R.id.mViewPager);
        // The page is reached through the pager's adapter at the current index, so the list
        // searched is the one for the channel just chosen.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // getRefreshableView unwraps the pull-to-refresh widget to the plain ListView that holds
        // the article rows.
        tapRow(((PullToRefreshListView) page.findViewById(R.id.lv_news)).getRefreshableView(), title);
        // Returns whatever screen the row tap started; callers cast it to the detail class that
        // kind of item should open, so a wrong screen fails with a ClassCastException.
        return follow(home);
    }

    /**
     * Taps praise once, then reads the counter text. Callers expect "1", so they rely on the
     * article having no praise before this tap.
     */
    private static String praiseCount(Activity article) {
        article.findViewById(R.id.img_news_dianzang).performClick();
        settle();
        return ((TextView) article.findViewById(R.id.tv_dianzang_count)).getText().toString();
    }

    @Test
    public void vrVideoPlaysAndTakesPraiseAndComments() {
        NewsScreens.server();
        NewsVrDetailActivity vr = (NewsVrDetailActivity) openFromVideoChannel("航拍城市夜景");
        assertTrue(texts(vr.findViewById(R.id.sv_web_content)).contains("航拍城市夜景"));
        // Shows that the detail screen handed the article's video address to the VrVideoPlayer3
        // view.
        assertEquals("http://img.newsportal.example/video/v6.mp4", ((VrVideoPlayer3) vr.findViewById(R.id.vr_player)).getCurrentUrl());
        assertEquals("1", praiseCount(vr));

        // The write-comment button is pressed once while logged out and again after logIn, so the
        // comment box is filled only with a user logged in.
        vr.findViewById(R.id.bt_news_write_comment).performClick();
        NewsScreens.logIn(vr);
        vr.findViewById(R.id.bt_news_write_comment).performClick();
        ((EditText) vr.findViewById(R.id.et_write_comment_content)).setText("夜景真美");
        vr.findViewById(R.id.rl_write_comment_commit).performClick();
        settle();
        // After the commit, the next started screen must be the comment list, and its first row
        // must hold the new comment.
        CommentV2Activity comments = (CommentV2Activity) follow(vr);
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.listview_comment)).getRefreshableView();
        assertTrue(rows(list).get(0).contains("夜景真美"));
        // Compared against Boolean.TRUE, so any other answer, null included, fails.
        assertEquals(Boolean.TRUE, NewsScreens.server().overTls("add_comments"));
    }

    @Test
    public void vrVideoAsksBeforePlayingOnMobileData() {
        NewsScreens.server();
        NewsVrDetailActivity vr = (NewsVrDetailActivity) openFromVideoChannel("航拍城市夜景");
        // Robolectric's device is on mobile data, not wifi.
        vr.findViewById(R.id.vr_player).findViewById(R.id.start_center).performClick();
        // The latest dialog must exist and be showing, and its message must be the app's
        // not-on-wifi tip.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(vr.getString(R.string.tips_not_wifi), org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
    }

    /** Gives the player a listening view that nothing else holds, and returns a weak hold on that view. */
    private static WeakReference<Object> listenWithAPassingView() {
        // A dynamic proxy whose every method returns null. It is created inside this method so
        // that, once the method returns, only the player and the weak reference can refer to it.
        Object view = Proxy.newProxyInstance(VideoPlayerListener.class.getClassLoader(), new Class<?>[] {VideoPlayerListener.class}, (p, m, a) -> null);
        VideoPlayer.getInstance().setListener((VideoPlayerListener) view);
        return new WeakReference<>(view);
    }

    @Test
    public void vrPlayerEventsAfterItsViewIsGoneAreDropped() {
        WeakReference<Object> view = listenWithAPassingView();
        // System.gc() is only a request, so it is repeated up to 50 times and stops as soon as the
        // view is collected.
        for (int i = 0; i < 50 && view.get() != null; i++) {
            System.gc();
        }
        // A null here proves the player holds its listener weakly. The two events that follow must
        // then be dropped without throwing, and the test asserts nothing more.
        assertNull(view.get());
        VideoPlayer.getInstance().onCompletion(null);
        VideoPlayer.getInstance().onInfo(null, 3, 0);
    }

    @Test
    public void panoramaPhotoArticleShowsItsPictureAndTakesPraise() {
        NewsScreens.server();
        // The same channel list opens a different screen class for the panorama-photo item; the
        // cast checks which one.
        NewsVrBitmapDetailActivity photos = (NewsVrBitmapDetailActivity) openFromVideoChannel("古镇全景图集");
        assertTrue(texts(photos.findViewById(R.id.sv_web_content)).contains("古镇全景图集"));
        assertEquals(View.VISIBLE, photos.findViewById(R.id.vr_player).getVisibility());
        assertEquals("1", praiseCount(photos));
    }

    @Test
    public void aReplyOnThePanoramaPhotoArticleGoesUnderItsComment() {
        server.StubServer server = NewsScreens.server();
        // Stores a top-level comment on the article (pid "0"). The id the store gives it is the
        // parent id the reply must carry.
        String parent = server.store().add("comments", "id", new com.google.gson.JsonParser().parse("{\"of\":\"news\",\"tid\":\"201900000007\","
                + "\"newsid\":\"201900000007\",\"pid\":\"0\",\"userid\":\"10002\",\"nickname\":\"老王\",\"comment\":\"古镇真美\",\"is_top\":0}").getAsJsonObject()).get("id").getAsString();
        NewsVrBitmapDetailActivity photos = (NewsVrBitmapDetailActivity) openFromVideoChannel("古镇全景图集");
        // The hot comment is tapped before and after logIn; only the second tap, made while logged
        // in, leads to the reply box filled next.
        tap(photos.findViewById(R.id.ll_hot_comment), "古镇真美");
        NewsScreens.logIn(photos);
        tap(photos.findViewById(R.id.ll_hot_comment), "古镇真美");
        ((EditText) photos.findViewById(R.id.et_write_comment_content)).setText("古镇的夜色也好看");
        photos.findViewById(R.id.rl_write_comment_commit).performClick();
        settle();
        // The reply is found in the store by its text, and its pid must equal the seeded comment's
        // id.
        assertEquals(parent, server.store().find("comments", "comment", "古镇的夜色也好看").get("pid").getAsString());
    }

    @Test
    public void aSecondVrVideoStartsWhileTheFirstOnePlays() {
        NewsScreens.server();
        Activity first = openFromVideoChannel("航拍城市夜景");
        // the first video is ready and plays
        VideoPlayer.getInstance().onPrepared(null);
        // Built from the first screen's intent, so the second screen shows the same article.
        Activity second = Robolectric.buildActivity(NewsVrDetailActivity.class, first.getIntent()).setup().get();
        second.findViewById(R.id.vr_player).findViewById(com.pl.base.R.id.start).performClick();
        // The state is read from the same singleton that both screens use.
        assertEquals(1, VideoPlayer.getInstance().getState());
    }
}
