/*
 * Robolectric tests of the live event screen. Each test gets the server's Store from
 * NewsScreens.server(), opens the home screen, taps the live headline row and follows the started
 * intent into LivePageActivity. The first test checks the live messages, then collects the event,
 * which needs a sign-in first. The second test switches to the chat tab and posts a comment, a
 * reply and a like. Results are read both from freshly built views and from the Store's "marks"
 * list, whose entries carry a kind "k" and a target "t"; the like is also checked for a user field
 * "u".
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

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.live.LivePageActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class NewsLiveTest {

    /** Opens the live event from the headlines, as a reader browsing them would. */
    private static LivePageActivity openLive() {
        // setup() takes the activity through create, start and resume; settle() then lets the main
        // looper run so the headline reply can fill the list before it is read.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        ViewPager pager = (ViewPager) home.findViewById(R.id.mViewPager);
        // The list comes from the fragment the adapter returns for the current pager item, so it
        // belongs to the channel shown first.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        // tapRow finds the row by its visible text and calls performItemClick; the intent this
        // starts is turned into a real activity by follow().
        tapRow(((PullToRefreshListView) page.findViewById(R.id.lv_news)).getRefreshableView(), "发布会直播");
        return (LivePageActivity) follow(home);
    }

    /**
     * Linear scan of the marks; an entry lacking "k" or "t" would make get() return null and the
     * call throw.
     */
    private static boolean marked(Store store, String kind, String target) {
        for (JsonObject m : store.list("marks")) if (kind.equals(m.get("k").getAsString()) && target.equals(m.get("t").getAsString())) return true;
        return false;
    }

    /**
     * Rows are built afresh through getView with no recycled view, so the result reflects the
     * adapter's data at call time; header and footer positions are skipped, and a missing text
     * fails the test.
     */
    private static View comment(ListView chat, String text) {
        for (int p = chat.getHeaderViewsCount(); p < chat.getCount() - chat.getFooterViewsCount(); p++) {
            View v = chat.getAdapter().getView(p, null, chat);
            if (NewsScreens.text(v, text) != null) return v;
        }
        throw new AssertionError("no comment '" + text + "'");
    }

    /**
     * The sleep is real time: each send costs 1.1 s plus settle's 15 rounds of 60 ms, about 2 s in
     * all.
     */
    private static void send(LivePageActivity live, String text) throws InterruptedException {
        Thread.sleep(1100); // typing takes a moment; the chat reloads at most once a second
        ((EditText) live.findViewById(R.id.et_write_comment_content)).setText(text);
        live.findViewById(R.id.rl_write_comment_commit).performClick();
        settle();
    }

    @Test
    public void liveEventShowsItsMessagesAndIsCollected() {
        Store store = NewsScreens.server().store();
        LivePageActivity live = openLive();
        assertTrue(texts(live.findViewById(R.id.lv_live)).containsAll(java.util.List.of("发布会直播", "主持人", "发布会开始")));
        // The first tap, made while signed out, must start the login screen; logIn follows it,
        // signs in and goes back, and only the second tap collects.
        live.findViewById(R.id.iv_write_comment_shouchang).performClick();
        NewsScreens.logIn(live);
        live.findViewById(R.id.iv_write_comment_shouchang).performClick();
        settle();
        assertTrue(marked(store, "collect", "1"));
        // getCreatedFromResId tells which resource the drawable was loaded from, so this checks
        // that the button switched to the collected image.
        assertEquals(R.drawable.shoucang_p, shadowOf(((ImageView) live.findViewById(R.id.iv_write_comment_shouchang)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void chatTakesCommentsRepliesAndLikes() throws InterruptedException {
        Store store = NewsScreens.server().store();
        LivePageActivity live = openLive();
        // The chat list sits under the "聊天" tab, so the tab is tapped before the ListView is
        // looked up.
        tap(live.findViewById(R.id.mRadioGroupContainer), "聊天");
        ListView chat = (ListView) live.findViewById(R.id.listview_comment);
        // A seeded comment must already show, with its author's name in the same row.
        assertTrue(texts(comment(chat, "现场好热闹")).contains("老王"));

        // The same sign-in order as for collecting: the first tap leads to login and the second
        // readies the comment box.
        live.findViewById(R.id.btn_commentlayout_write_comment).performClick();
        NewsScreens.logIn(live);
        live.findViewById(R.id.btn_commentlayout_write_comment).performClick();
        send(live, "期待发布");
        assertTrue(texts(comment(chat, "期待发布")).contains("小李"));

        // Tapping an existing comment's area makes the next send a reply to it; the reply then
        // shows inside that comment's row as "name: text".
        comment(chat, "现场好热闹").findViewById(R.id.rl_comment_area).performClick();
        send(live, "同感");
        assertTrue(texts(comment(chat, "现场好热闹")).contains("小李: 同感"));

        // The row is built once and kept, so the count below is read from the same view whose like
        // button was clicked.
        View liked = comment(chat, "现场好热闹");
        liked.findViewById(R.id.rl_comment_item_dianzang).performClick();
        settle();
        assertEquals("1", ((TextView) liked.findViewById(R.id.tv_comment_item_dianzang_count)).getText().toString());
        assertTrue(marked(store, "praise", "903"));
        // the like is the signed-in reader's
        assertTrue(store.list("marks").stream().anyMatch(m -> "praise".equals(m.get("k").getAsString())
                && "903".equals(m.get("t").getAsString()) && m.has("u") && "10001".equals(m.get("u").getAsString())));
    }
}
