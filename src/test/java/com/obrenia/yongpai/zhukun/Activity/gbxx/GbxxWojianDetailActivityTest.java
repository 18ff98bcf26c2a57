/*
 * Covers the exchange part of the study home screen: its recommend and write tabs, their editors,
 * and the detail pages of one recommendation and one article. Praise and comments are checked in
 * StubServer's marks and comments lists by kind or family plus target id. One test pages the
 * recommendation list after seeding 24 more records into the store, and another fills the editors'
 * body before the title. Editors are followed only as far as the bottom menu that their submit
 * button shows.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
import com.obrenia.yongpai.gbxx.StudyTests;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.widget.BottomMenuPopup;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GbxxWojianDetailActivityTest {

    @Test
    public void theExchangeTabOpensTheEditorsAndItsRecommendationsAndArticlesTakePraiseAndComments() {
        StudyTests.cadre();
        GbxxHomeActivity home = Robolectric.setupActivity(GbxxHomeActivity.class);
        // Tapping each_block brings up the exchange screen, whose recommend list is awaited next.
        home.findViewById(R.id.each_block).performClick();
        StudyTests.await(() -> home.findViewById(R.id.xlv_wojian) != null && ((ListView) home.findViewById(R.id.xlv_wojian)).getCount() > 2);
        // tv_wojian opens the recommendation editor, checked by the class of the started intent.
        home.findViewById(R.id.tv_wojian).performClick();
        Intent recommendEditor = shadowOf(home).getNextStartedActivity();
        assertEquals(GbxxWoYaoTuiJianActivity.class.getName(), recommendEditor.getComponent().getClassName());
        submitShowsTheMenu(Robolectric.buildActivity(GbxxWoYaoTuiJianActivity.class, recommendEditor).setup().get(),
                R.id.gbxx_wj_title_et, R.id.gbxx_wj_content_et);

        ListView recommends = home.findViewById(R.id.xlv_wojian);
        // The row view is built through the adapter and clicked itself, so the row's own click
        // listener starts the detail screen, not the list's item-click handler.
        recommends.getAdapter().getView(1, null, recommends).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The row at position 1 carries recommendation id 1.
        assertEquals("1", open.getStringExtra("wojian_id"));
        GbxxWojianDetailActivity recommend = Robolectric.buildActivity(GbxxWojianDetailActivity.class, open).setup().get();
        StudyTests.await(() -> "推荐好书".equals(((android.widget.TextView) recommend.findViewById(R.id.tv_recommend_title)).getText().toString()));
        recommend.findViewById(R.id.img_news_dianzang).performClick();
        recommend.findViewById(R.id.bt_news_write_comment).performClick();
        ((EditText) recommend.findViewById(R.id.et_write_comment_content)).setText("值得一读");
        recommend.findViewById(R.id.tv_write_comment_commit).performClick();
        // Recommendation praise is stored with kind rpraise and its comment with family recommend,
        // both with target 1.
        StudyTests.await(() -> marked("rpraise", "1") && commented("recommend", "1", "值得一读"));
        assertEquals(Boolean.TRUE, StubServer.current().overTls("save_recommend_comment"));

        // Walks up the view tree from the recommend list until an ancestor holds the tab group,
        // then checks the write tab in that group.
        View exchange = recommends;
        while (exchange.findViewById(R.id.rg_title_tab) == null) {
            exchange = (View) exchange.getParent();
        }
        ((RadioGroup) exchange.findViewById(R.id.rg_title_tab)).check(1);
        // tv_wosi opens the article editor of the write tab.
        home.findViewById(R.id.tv_wosi).performClick();
        Intent writeEditor = shadowOf(home).getNextStartedActivity();
        assertEquals(GbxxWoYaoXieActivity.class.getName(), writeEditor.getComponent().getClassName());
        submitShowsTheMenu(Robolectric.buildActivity(GbxxWoYaoXieActivity.class, writeEditor).setup().get(),
                R.id.gbxx_wx_title_et, R.id.gbxx_wx_content_et);
        // The write list is looked up again on every poll, since it may not exist until the tab
        // has been switched.
        StudyTests.await(() -> home.findViewById(R.id.xlv_woxie) != null && ((ListView) home.findViewById(R.id.xlv_woxie)).getCount() > 2);
        ListView articles = home.findViewById(R.id.xlv_woxie);
        articles.getAdapter().getView(1, null, articles).performClick();
        Intent article = shadowOf(home).getNextStartedActivity();
        GbxxWoxieDetailActivity write = Robolectric.buildActivity(GbxxWoxieDetailActivity.class, article).setup().get();
        write.findViewById(R.id.img_news_dianzang).performClick();
        write.findViewById(R.id.bt_news_write_comment).performClick();
        ((EditText) write.findViewById(R.id.et_write_comment_content)).setText("很有体会");
        write.findViewById(R.id.tv_write_comment_commit).performClick();
        // Article praise uses kind wpraise and comments use family write; the article at row 1 has
        // target 41.
        StudyTests.await(() -> marked("wpraise", "41") && commented("write", "41", "很有体会"));
    }

    @Test
    public void loadingMoreRecommendationsBringsTheNextPage() {
        StudyTests.cadre();
        try {
            // Ids 2 to 25 add 24 records; with the one already in the store, that makes the 25
            // asserted below.
            for (int i = 2; i <= 25; i++) {
                JsonObject r = new JsonObject();
                r.addProperty("recommendid", "" + i);
                r.addProperty("title", "推荐" + i);
                r.addProperty("nickname", "老王");
                r.addProperty("addtime", "2019-05-02 10:00:00");
                StubServer.current().store().add("recommends", "recommendid", r);
            }
            GbxxWojianListActivity list = Robolectric.setupActivity(GbxxWojianListActivity.class);
            XListView recommends = list.findViewById(R.id.xlv_wojian);
            // Subtracting 2 drops the list's two extra rows; the first page holds 20
            // recommendations.
            StudyTests.await(() -> recommends.getCount() - 2 == 20);
            // The next page brings the remaining 25 - 20 = 5 items, and the count stops at 25.
            recommends.startLoadMore();
            StudyTests.await(() -> recommends.getCount() - 2 > 20);
            assertEquals(25, recommends.getCount() - 2);
        } finally {
            // The 24 added records go with this server; the next test starts one from the seed.
            StubServer.current().stop();
        }
    }

    @Test
    public void theEditorsTakeATitleTypedAfterTheBody() {
        StudyTests.cadre();
        // Both editors are run, recommend first and write second, each with its own title and body
        // ids.
        bodyThenTitleShowsTheMenu(Robolectric.setupActivity(GbxxWoYaoTuiJianActivity.class), R.id.gbxx_wj_title_et, R.id.gbxx_wj_content_et);
        bodyThenTitleShowsTheMenu(Robolectric.setupActivity(GbxxWoYaoXieActivity.class), R.id.gbxx_wx_title_et, R.id.gbxx_wx_content_et);
    }

    /**
     * Body is set before title, and submit must still open the bottom menu; the menu is then
     * dismissed directly, not through its cancel button.
     */
    private static void bodyThenTitleShowsTheMenu(Activity editor, int title, int body) {
        ((EditText) editor.findViewById(body)).setText("这本书讲述了基层干部如何为群众办实事，读后很受启发，值得大家一读。");
        ((EditText) editor.findViewById(title)).setText("读书心得");
        editor.findViewById(R.id.btn_commit).performClick();
        // The menu is found as the application's most recent popup window.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu instanceof BottomMenuPopup && menu.isShowing());
        menu.dismiss();
    }

    /** A title and a body of 30 characters or more: submitting opens the bottom menu, whose cancel closes it. */
    private static void submitShowsTheMenu(Activity editor, int title, int body) {
        ((EditText) editor.findViewById(title)).setText("读书心得");
        ((EditText) editor.findViewById(body)).setText("这本书讲述了基层干部如何为群众办实事，读后很受启发，值得大家一读。");
        editor.findViewById(R.id.btn_commit).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu instanceof BottomMenuPopup && menu.isShowing());
        // The cancel view is looked up inside the popup's own content view.
        menu.getContentView().findViewById(R.id.tv_cancle).performClick();
        assertFalse(menu.isShowing());
    }

    /**
     * True when any marks record has kind k equal to kind and target t equal to target.
     */
    private static boolean marked(String kind, String target) {
        return StubServer.current().store().list("marks").stream()
                .anyMatch(m -> kind.equals(m.get("k").getAsString()) && target.equals(m.get("t").getAsString()));
    }

    /**
     * True when a comment with the given family, target id and text is stored; all three must
     * match, so comments on other items or with other text do not count.
     */
    private static boolean commented(String family, String target, String text) {
        return StubServer.current().store().list("comments").stream()
                .anyMatch(k -> family.equals(k.get("of").getAsString()) && target.equals(k.get("tid").getAsString())
                        && text.equals(k.get("comment").getAsString()));
    }
}
