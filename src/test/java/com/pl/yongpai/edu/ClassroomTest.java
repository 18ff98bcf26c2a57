/*
 * Runs the education screens end to end: binding and unbinding a student, lessons and the video
 * player, articles, comments, favourites and the profile report. setUp signs in user 10001, which
 * writes the session preferences and gives the server the token "T10001". bound() adds a student
 * S1 for that user and stores its id under edu_student_id, where the screens look for the bound
 * student. Tests that need no student, or a different user, skip bound() or sign in again. Tests
 * that change stored records in place undo those changes in a finally block, so later reads of the
 * same store do not see them.
 */
package com.pl.yongpai.edu;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.wheel.widget.WheelView;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.edu.activity.EDUBindActivity;
import com.pl.yongpai.edu.activity.EDUBindEndActivity;
import com.pl.yongpai.edu.activity.EDUCommentActivity;
import com.pl.yongpai.edu.activity.EDUFavoriteActivity;
import com.pl.yongpai.edu.activity.EDUHomeActivity;
import com.pl.yongpai.edu.activity.EDUNewsActivity;
import com.pl.yongpai.edu.activity.EDUReportActivity;
import com.pl.yongpai.edu.activity.EDUVideoDetailActivity;
import com.pl.yongpai.edu.route.EDURouter;
import com.seldenia.iluqiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;


import server.StubServer;

import static com.obrenia.yongpai.zhukun.UserScreens.await;
import static com.obrenia.yongpai.zhukun.UserScreens.click;
import static com.obrenia.yongpai.zhukun.UserScreens.shows;
import static com.obrenia.yongpai.zhukun.UserScreens.tap;
import static com.obrenia.yongpai.zhukun.UserScreens.next;
import static com.obrenia.yongpai.zhukun.UserScreens.signIn;
import static com.obrenia.yongpai.zhukun.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The classroom: bind and unbind a student, learn (videos, articles, study log), comments, favourites, profile and report. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ClassroomTest {
    /**
     * Started afresh in setUp. The tests seed data through its store and inspect that store
     * afterwards.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = com.obrenia.yongpai.zhukun.UserScreens.start();
        // Every test starts with this user's session already in the preferences, as if the login
        // screen had run.
        signIn(server, "10001");
    }

    private void bound() {
        // A null key field is passed for the student record, with the id set inside the JSON as
        // S1. The score field is part of the profile data that the student screens read.
        server.store().add("students", null, new com.google.gson.JsonParser().parse(
                "{studentId:'S1',userId:'10001',name:'李明',cardNo:'2019001',schoolName:'城市学院',collegeName:'文学院',score:3}").getAsJsonObject());
        // The screens find the bound student through this preference, so the store record alone is
        // not enough.
        SharedPrefsUtils.putValue(RuntimeEnvironment.getApplication(), "edu_student_id", "S1");
    }



    @Test
    public void studentIsBoundAfterPickingASchoolAndUnbound() {
        // This replaces the session written by setUp, so the home screen sees a user without a
        // student.
        signIn(server, "10002"); // no student record yet
        EDUHomeActivity home = Robolectric.buildActivity(EDUHomeActivity.class).setup().get();
        // With no student bound, home shows a dialog holding tv_login. The test waits until the
        // latest dialog contains that view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_login) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_login));
        EDUBindActivity bind = next(EDUBindActivity.class);
        // The wheel's private viewAdapter is set once the school list has arrived, so index 1 can
        // be chosen afterwards.
        await(() -> org.robolectric.util.ReflectionHelpers.getField(bind.findViewById(R.id.wv_school), "viewAdapter") != null);
        click(bind.findViewById(R.id.tv_college));
        ((WheelView) bind.findViewById(R.id.wv_school)).setCurrentItem(1);
        // Submitting the picker writes the chosen school and college into tv_college, joined by
        // two spaces, as the next assertion expects.
        click(bind.findViewById(R.id.submit));
        assertEquals("城市职业技术学院  信息工程学院", ((TextView) bind.findViewById(R.id.tv_college)).getText().toString());
        type(bind, R.id.et_name, "李明");
        type(bind, R.id.et_number, "2019001");
        // The bind screen finishing means the server accepted the name and card number for the
        // chosen school.
        click(bind.findViewById(R.id.tv_commint));
        await(bind::isFinishing);
        next(EDUBindEndActivity.class);
        // The student id is the one the server assigned, read from the preference the bind screen
        // wrote.
        String studentId = SharedPrefsUtils.getString(bind, "edu_student_id", "");
        assertEquals("李明", server.store().find("students", "studentId", studentId).get("name").getAsString());

        // Child 1 of the bottom bar is the profile tab. Its content is placed in container.
        click(((android.view.ViewGroup) home.findViewById(R.id.bottom_navigation_bar)).getChildAt(1));
        await(() -> shows(home.findViewById(R.id.container), "李明"));
        assertTrue(shows(home.findViewById(R.id.container), "城市职业技术学院"));
        assertTrue(shows(home.findViewById(R.id.container), "信息工程学院"));
        click(home.findViewById(R.id.tv_logout));
        // Logging out from the profile unbinds the student, which the server shows by deleting the
        // student record.
        await(() -> server.store().find("students", "studentId", studentId) == null);
    }

    @Test
    public void lessonsListOpensAVideoWhosePlayIsLoggedAndAnArticle() {
        bound();
        EDUHomeActivity home = Robolectric.buildActivity(EDUHomeActivity.class).setup().get();
        View learn = home.findViewById(R.id.container);
        await(() -> shows(learn, "第二课 视频"));
        assertTrue(shows(learn, "课堂导读"));
        // learn still refers to home's container, so the lesson row is found and tapped in the
        // list shown there.
        tap(learn, "第二课 视频");
        ActivityController<EDUVideoDetailActivity> video = Robolectric.buildActivity(EDUVideoDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        await(() -> "第二课 视频".equals(((TextView) video.get().findViewById(R.id.tv_title)).getText().toString()));
        // the player stand-in decodes nothing: it reports the video played to its end
        View player = ((android.view.ViewGroup) video.get().findViewById(R.id.player)).getChildAt(0);
        // The callback is read from the player's private field. Calling onAutoComplete acts as the
        // video reaching its end, which must produce a study record for E2.
        ReflectionHelpers.<com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack>getField(player, "mStandardVideoAllCallBack")
                .onAutoComplete("http://img.newsportal.example/video/e2.mp4");
        await(() -> server.store().find("edu_study", "newsId", "E2") != null);

        // Back on the same home list, tapping the first lesson opens the article screen.
        tap(learn, "第一课");
        EDUNewsActivity article = next(EDUNewsActivity.class);
        ShadowWebView page = shadowOf((android.webkit.WebView) article.findViewById(R.id.webview_news));
        await(() -> page.getLastLoadedUrl() != null);
        // a page's request for the location is put to the user, not granted by itself
        boolean[] allowed = {false};
        page.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://ad.example", (origin, allow, retain) -> allowed[0] = allow);
        // Until the user answers the dialog, the callback has not been called with allow set to
        // true.
        assertFalse(allowed[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handler is posted, so the looper must run before the grant is
        // seen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(allowed[0]);
    }

    @Test
    public void aVideoResumesWhereTheStudentLeftIt() {
        bound();
        // This study record says 30 of 95 seconds were played.
        server.store().add("edu_study", "id", new com.google.gson.JsonParser().parse(
                "{userId:'10001',newsId:'E2',studentId:'S1',playTime:30,totalTime:95}").getAsJsonObject());
        SharedPrefsUtils.putValue(RuntimeEnvironment.getApplication(), "needShowWifiTip", false); // plays on mobile data
        EDUVideoDetailActivity video = Robolectric.buildActivity(EDUVideoDetailActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), EDUVideoDetailActivity.class).putExtra("news_id", "E2")).setup().get();
        await(() -> "第二课 视频".equals(((TextView) video.findViewById(R.id.tv_title)).getText().toString()));
        View player = ((android.view.ViewGroup) video.findViewById(R.id.player)).getChildAt(0);
        // A saved playTime of 30 seconds becomes a starting seek of 30 × 1000 = 30000
        // milliseconds.
        assertEquals(30000L, (long) ReflectionHelpers.<Long>getField(player, "mSeekOnStart"));
    }

    @Test
    public void aVideoThatIsNotFoundSaysSo() {
        // No record exists for E9. The screen must report this with a toast: the test first waits
        // for any toast, then checks its text.
        Robolectric.buildActivity(EDUVideoDetailActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), EDUVideoDetailActivity.class).putExtra("news_id", "E9")).setup();
        await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("视频不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentIsPostedAndRepliedThroughTheCommentLink() {
        bound();
        // as the deep link's handler does from the screen it runs in
        EDURouter.route(Robolectric.buildActivity(EDUHomeActivity.class).setup().get(), "E1", "", "eduComment");
        EDUCommentActivity comments = next(EDUCommentActivity.class);
        click(comments.findViewById(R.id.btn_commentlayout_write_comment));
        type(comments, R.id.et_write_comment_content, "老师讲得很清楚");
        click(comments.findViewById(R.id.rl_write_comment_commit));
        await(() -> server.store().find("comments", "comment", "老师讲得很清楚") != null);
        View list = comments.findViewById(R.id.listview_comment);
        await(() -> shows(list, "老师讲得很清楚"));

        // Tapping an existing comment makes the next post a reply to it.
        tap(list, "老师讲得很清楚");
        type(comments, R.id.et_write_comment_content, "同感");
        click(comments.findViewById(R.id.rl_write_comment_commit));
        String parent = server.store().find("comments", "comment", "老师讲得很清楚").get("id").getAsString();
        await(() -> server.store().find("comments", "comment", "同感") != null);
        // The reply's pid must equal the id of the comment it answers.
        assertEquals(parent, server.store().find("comments", "comment", "同感").get("pid").getAsString());
    }

    @Test
    public void favouriteIsSavedListedAndRemoved() {
        bound();
        EDUVideoDetailActivity video = Robolectric.buildActivity(EDUVideoDetailActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), EDUVideoDetailActivity.class).putExtra("news_id", "E2")).setup().get();
        await(() -> "第二课 视频".equals(((TextView) video.findViewById(R.id.tv_title)).getText().toString()));
        click(video.findViewById(R.id.img_news_shoucang));
        // The favourite is stored as a mark whose k is educollect.
        await(() -> server.store().find("marks", "k", "educollect") != null);

        EDUFavoriteActivity favourites = Robolectric.buildActivity(EDUFavoriteActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.pull_to_refresh)).getRefreshableView();
        await(() -> shows(list, "第二课 视频"));
        click(favourites.findViewById(R.id.tv_select));
        // Selecting and then deleting the favourite must remove its mark from the store.
        click(favourites.findViewById(R.id.tv_delte));
        await(() -> server.store().find("marks", "k", "educollect") == null);
    }

    @Test
    public void anArticleIsFavouritedFromItsIconAndUnfavouritedAgain() {
        bound();
        EDUNewsActivity article = Robolectric.buildActivity(EDUNewsActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), EDUNewsActivity.class).putExtra("news_id", "E1")).setup().get();
        ShadowWebView page = shadowOf((android.webkit.WebView) article.findViewById(R.id.webview_news));
        await(() -> page.getLastLoadedUrl() != null);
        // The check matches an educollect mark for article E1.
        java.util.function.BooleanSupplier favourite = () -> server.store().list("marks").stream()
                .anyMatch(m -> "educollect".equals(m.get("k").getAsString()) && "E1".equals(m.get("t").getAsString()));
        click(article.findViewById(R.id.img_news_shoucang));
        // the reply turns the icon on and closes the loading dialog
        await(() -> favourite.getAsBoolean() && !ShadowDialog.getLatestDialog().isShowing());
        // A second tap on the same icon must remove the mark again.
        click(article.findViewById(R.id.img_news_shoucang));
        await(() -> !favourite.getAsBoolean());
    }

    /**
     * No student is bound here. The refresh only needs the article to be looked up again.
     */
    @Test
    public void pullToRefreshOfAnArticleEndsWhenTheArticleIsNoLongerFound() {
        EDUNewsActivity article = Robolectric.buildActivity(EDUNewsActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), EDUNewsActivity.class).putExtra("news_id", "E1")).setup().get();
        ShadowWebView page = shadowOf((android.webkit.WebView) article.findViewById(R.id.webview_news));
        await(() -> page.getLastLoadedUrl() != null);
        com.google.gson.JsonObject withdrawn = server.store().find("edu_videos", "newsId", "E1");
        // Renaming the stored newsId makes E1 impossible to find for the refresh request. The
        // finally block restores it.
        withdrawn.addProperty("newsId", "E1-withdrawn");
        try {
            com.handmark.pulltorefresh.library.PullToRefreshScrollView refresh = article.findViewById(R.id.sv_web_content);
            refresh.setRefreshing();
            // The test passes only if refreshing stops, so a not-found reply must still end the
            // refresh.
            await(() -> !refresh.isRefreshing());
        } finally {
            withdrawn.addProperty("newsId", "E1");
        }
    }

    @Test
    public void favouritesOfASecondPageLoadWhenTheListIsScrolledToItsEnd() {
        java.util.List<com.google.gson.JsonObject> marks = new java.util.ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            // i % 2 + 1 alternates between E2 and E1, giving 25 marks for user 10001.
            marks.add(server.store().add("marks", null, new com.google.gson.JsonParser().parse(
                    "{k:'educollect',u:'10001',t:'E" + (i % 2 + 1) + "'}").getAsJsonObject()));
        }
        try {
            EDUFavoriteActivity favourites = Robolectric.buildActivity(EDUFavoriteActivity.class).setup().get();
            PullToRefreshListView pull = favourites.findViewById(R.id.pull_to_refresh);
            ListView list = pull.getRefreshableView();
            android.widget.ListAdapter shown = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            // The first page holds 20 items.
            await(() -> shown.getCount() == 20);
            // the user scrolls to the end of the first page
            pull.onScroll(list, 10, 11, 21);
            pull.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            await(() -> shown.getCount() > 20);
            // 20 from the first page plus the remaining 5 gives 25.
            assertEquals(25, shown.getCount());
        } finally {
            // Relabelling k keeps these 25 marks from counting as educollect favourites in later
            // reads.
            marks.forEach(m -> m.addProperty("k", "educollect-removed"));
        }
    }

    @Test
    public void profileShowsTheStudentAndOpensTheLearningReport() {
        bound();
        EDUHomeActivity home = Robolectric.buildActivity(EDUHomeActivity.class).setup().get();
        click(((android.view.ViewGroup) home.findViewById(R.id.bottom_navigation_bar)).getChildAt(1));
        View me = home.findViewById(R.id.container);
        // The school name of the bound student shows that the profile has loaded.
        await(() -> shows(me, "城市学院"));
        click(me.findViewById(R.id.tv_history));
        EDUReportActivity report = next(EDUReportActivity.class);
        ShadowWebView page = shadowOf((android.webkit.WebView) report.findViewById(R.id.iv_report));
        // The report page's address carries the bound student's id S1 as studentId.
        assertEquals("http://api.app.example/yp_news_vue/webView/index.html#/learningReport?studentId=S1", page.getLastLoadedUrl());
    }
}
