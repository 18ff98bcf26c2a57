/*
 * Covers the student tab of the study home and the screens it opens. The first test checks the
 * student info, the learning records with paging past the end, the comments, and the
 * recommendation request. The other two tests seed a cadre card whose answer either fails to parse
 * or arrives after the home screen is destroyed. They check that the loading dialog closes and
 * that nothing is opened. The helper next pops the next intent that home started, so each tap is
 * paired with the screen it opened.
 */
package com.obrenia.yongpai.gbxx.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.personal.PersonalCommentActivity;
import com.obrenia.yongpai.fansd.activity.fragment.StudentInfoActivity;
import com.obrenia.yongpai.fansd.activity.fragment.VideoLogActivity;
import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
import com.obrenia.yongpai.gbxx.StudyTests;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxPersonalWojianActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.stream.IntStream;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GbxxStudentFragmentTest {

    @Test
    public void theStudentTabShowsTheStudentsInfoLearningRecordsAndComments() {
        StudyTests.cadre();
        GbxxHomeActivity home = Robolectric.setupActivity(GbxxHomeActivity.class);
        home.findViewById(R.id.student_block).performClick();
        StudyTests.await(() -> home.findViewById(R.id.stt1) != null
                && "学习通知一".equals(((TextView) home.findViewById(R.id.stt1)).getText().toString()));

        home.findViewById(R.id.student_block_info_enter).performClick();
        // The info screen is built from the intent the tap started, so it gets the same extras as
        // on a device.
        StudentInfoActivity info = Robolectric.buildActivity(StudentInfoActivity.class, next(home)).setup().get();
        assertEquals("G1001", ((TextView) info.findViewById(R.id.student_account_show)).getText().toString());
        assertEquals("学分", ((TextView) info.findViewById(R.id.student_info_item_left)).getText().toString());
        assertEquals("12", ((TextView) info.findViewById(R.id.student_info_item_right)).getText().toString());

        home.findViewById(R.id.student_block_wdxxjl).performClick();
        VideoLogActivity records = Robolectric.buildActivity(VideoLogActivity.class, next(home)).setup().get();
        PullToRefreshListView pull = records.findViewById(R.id.videologlistview);
        ListView logs = pull.getRefreshableView();
        // Record rows are maps; the wait ends once a row titled 专题讲座 is shown.
        StudyTests.await(() -> IntStream.range(0, logs.getCount()).mapToObj(logs::getItemAtPosition)
                .anyMatch(row -> row instanceof Map && "专题讲座".equals(((Map<?, ?>) row).get("Title"))));
        // the second page is past the end: nothing more, and the first page's record is not shown again
        pull.onScroll(logs, 0, logs.getCount(), logs.getCount());
        // Going idle at the end is what asks for the next page.
        pull.onScrollStateChanged(logs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StudyTests.await(() -> "没有更多".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one map row remains, so the empty second page neither added rows nor repeated
        // the first.
        assertEquals(1, IntStream.range(0, logs.getCount()).mapToObj(logs::getItemAtPosition).filter(row -> row instanceof Map).count());

        home.findViewById(R.id.student_block_wdpl).performClick();
        PersonalCommentActivity comments = Robolectric.buildActivity(PersonalCommentActivity.class, next(home)).setup().get();
        ListView mine = comments.findViewById(R.id.listview_personal_comment);
        // Comments load asynchronously; more than two entries means the page was filled.
        StudyTests.await(() -> mine.getCount() > 2);

        home.findViewById(R.id.ll_gbxx_my_wojian).performClick();
        Robolectric.buildActivity(GbxxPersonalWojianActivity.class, next(home)).setup();
        // overTls gives null until the request has reached the server, so the wait comes before
        // the check that it is TRUE.
        StudyTests.await(() -> StubServer.current().overTls("get_my_recommend_list") != null);
        assertEquals(Boolean.TRUE, StubServer.current().overTls("get_my_recommend_list"));
    }

    @Test
    public void aStudentInfoAnswerThatDoesNotParseClosesTheLoadingDialog() {
        // Card G1009 is seeded with a text ret, which the screen cannot parse as a student answer.
        StudyTests.cadre().put("gbxx_card_no", "G1009");
        StubServer.current().store().add("cadres", "cardid", new Gson().fromJson("{\"cardid\": \"G1009\", \"ret\": \"系统维护中\"}", JsonObject.class));
        GbxxHomeActivity home = Robolectric.setupActivity(GbxxHomeActivity.class);
        home.findViewById(R.id.student_block).performClick();
        StudyTests.await(() -> "连接超时".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed answer and its 连接超时 toast, the latest dialog, the loading one, must be
        // closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aStudentInfoAnswerThatComesAfterTheScreenIsLeftOpensNothing() throws InterruptedException {
        StudyTests.cadre().put("gbxx_card_no", "G1008");
        // Card G1008 is seeded with a valid answer, so only the timing of the answer differs from
        // a normal load.
        StubServer.current().store().add("cadres", "cardid", new Gson().fromJson("{\"cardid\": \"G1008\", \"ret\": 1}", JsonObject.class));
        ActivityController<GbxxHomeActivity> home = Robolectric.buildActivity(GbxxHomeActivity.class).setup();
        home.get().findViewById(R.id.student_block).performClick();
        // Home is paused, stopped and destroyed right after the tap, before any reply can be
        // handled.
        home.pause().stop().destroy();
        StudyTests.await(() -> StubServer.current().overTls("sinfo.jsp") != null);
        // The request has reached the server, but its reply is handled off the main thread. The
        // short sleep lets it be posted, and idle runs whatever it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // A reply that arrives after the screen is gone must start no activity.
        assertNull(next(home.get()));
    }

    private static Intent next(GbxxHomeActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }
}
