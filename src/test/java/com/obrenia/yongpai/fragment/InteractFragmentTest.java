/*
 * Robolectric tests of the home screen's interact tab (tab index 6): hot posts, posts of followed
 * users, circle friends, joining a circle and liking a post in a circle home. A follow is seeded
 * by adding a "marks" record of kind follow from user 10001 to 10002, and joins and likes are
 * checked through marked(kind, id). After switching tabs the main looper is idled so the tab's
 * fragment is attached before its views are searched. One test opens the tab before login and
 * expects the followed list to fill after the screen is paused and resumed.
 */
package com.obrenia.yongpai.fragment;

import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.fragment;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.login;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.marked;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.next;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.row;
import static com.obrenia.yongpai.sport.Screens.shown;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.tap;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.tapRow;
import static com.obrenia.yongpai.sport.Screens.text;
import static com.obrenia.yongpai.sport.Screens.waitUntil;

import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.obrenia.yongpai.activity.interactnew.InteractCircleHomeActivity;
import com.obrenia.yongpai.activity.interactnew.PostDetailActivity;
import com.obrenia.yongpai.fragment.Interact.InteractConcernFragment;
import com.obrenia.yongpai.activity.HomeActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InteractFragmentTest {

    /** The home screen's interact tab. */
    private static HomeActivity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((FragmentTabHost) home.findViewById(R.id.main_tabhost)).setCurrentTab(6);
        // Runs queued main-thread work so the tab change attaches its fragment before open
        // returns.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void browseHotAndFollowedPostsAndCircleFriends() {
        login();
        // Seeds the follow after login and before the tab loads, so the followed tab has a post
        // from user 10002 to show.
        server.StubServer.current().store().add("marks", "id", new com.google.gson.JsonParser()
                .parse("{\"k\":\"follow\",\"u\":\"10001\",\"t\":\"10002\"}").getAsJsonObject());
        HomeActivity interact = open();
        // Tapping the hot-list row with this text must open the post detail showing the post body.
        tapRow(interact.getWindow().getDecorView(), "晚霞");
        shown(next(interact, PostDetailActivity.class), "今天的晚霞很美");
        tap(interact.findViewById(R.id.tv_title_bar_interact_concern));
        View followed = fragment(interact, InteractConcernFragment.class).rootView;
        // The followed list loads asynchronously, so the test polls for the post text.
        waitUntil("the followed user's post", () -> text(followed, "今天的晚霞很美") != null);
        org.junit.Assert.assertEquals(Boolean.TRUE, server.StubServer.current().overTls("get_concern_postings"));
        tap(interact.findViewById(R.id.tv_title_bar_interact_circlefriends));
        shown(interact, "美食圈");
    }

    @Test
    public void followedPostsShowWhenReturningAfterLogin() {
        // Starts the screens without logging in, so the followed tab first loads signed out.
        com.obrenia.yongpai.sport.Screens.start();
        org.robolectric.android.controller.ActivityController<HomeActivity> home =
                Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity interact = home.get();
        ((FragmentTabHost) interact.findViewById(R.id.main_tabhost)).setCurrentTab(6);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(interact.findViewById(R.id.tv_title_bar_interact_concern));
        // Taken before login, so the later wait checks the same fragment view that must refresh.
        View followed = fragment(interact, InteractConcernFragment.class).rootView;
        login();
        server.StubServer.current().store().add("marks", "id", new com.google.gson.JsonParser()
                .parse("{\"k\":\"follow\",\"u\":\"10001\",\"t\":\"10002\"}").getAsJsonObject());
        // back from the login screen
        home.pause().resume();
        com.obrenia.yongpai.sport.Screens.pause();
        // Advances the main looper's clock by one second so work posted with a delay during resume
        // runs.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitUntil("the followed user's post", () -> text(followed, "今天的晚霞很美") != null);
    }

    @Test
    public void joinCircleFromCircleFriendsThenOpenItsHome() {
        login();
        HomeActivity interact = open();
        tap(interact.findViewById(R.id.tv_title_bar_interact_circlefriends));
        tap(row(shown(interact, "美食圈")).findViewById(R.id.tv_join));
        // Polls until a "join" mark for circle 2 exists.
        waitUntil("the circle joined", () -> marked("join", "2"));
        org.junit.Assert.assertEquals(Boolean.TRUE, server.StubServer.current().overTls("join_circle"));
        View mine = interact.findViewById(R.id.lv_circle_my);
        // The joined circle must then appear in lv_circle_my.
        waitUntil("the circle among my circles", () -> text(mine, "美食圈") != null);

        tapRow(mine, "美食圈");
        // Tapping it must open that circle's home showing its own posts.
        InteractCircleHomeActivity home = next(interact, InteractCircleHomeActivity.class);
        shown(home, "吃在本地");
    }

    @Test
    public void praiseInACircleHomeLikesThatPost() {
        login();
        // Opens circle 1's home directly through the "circleId" extra.
        InteractCircleHomeActivity home = Robolectric.buildActivity(InteractCircleHomeActivity.class, new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), InteractCircleHomeActivity.class).putExtra("circleId", "1")).setup().get();
        tap(row(shown(home, "晚霞")).findViewById(R.id.ll_hotpost_dianzang_area));
        // The like must be stored as a "ppraise" mark for post 500.
        waitUntil("the post liked", () -> marked("ppraise", "500"));
    }
}
