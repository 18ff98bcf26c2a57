package com.obrenia.yongpai.zhukun.Activity.gbxx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
import com.obrenia.yongpai.gbxx.StudyTests;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GbxxWojianDetailActivityTest {

    @Test
    public void theExchangeTabOpensTheEditorsAndItsRecommendationsAndArticlesTakePraiseAndComments() {
        StudyTests.cadre();
        GbxxHomeActivity home = Robolectric.setupActivity(GbxxHomeActivity.class);
        home.findViewById(R.id.each_block).performClick();
        StudyTests.await(() -> home.findViewById(R.id.xlv_wojian) != null && ((ListView) home.findViewById(R.id.xlv_wojian)).getCount() > 2);
        home.findViewById(R.id.tv_wojian).performClick();
        assertEquals(GbxxWoYaoTuiJianActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ListView recommends = home.findViewById(R.id.xlv_wojian);
        recommends.getAdapter().getView(1, null, recommends).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("wojian_id"));
        GbxxWojianDetailActivity recommend = Robolectric.buildActivity(GbxxWojianDetailActivity.class, open).setup().get();
        StudyTests.await(() -> "推荐好书".equals(((android.widget.TextView) recommend.findViewById(R.id.tv_recommend_title)).getText().toString()));
        recommend.findViewById(R.id.img_news_dianzang).performClick();
        recommend.findViewById(R.id.bt_news_write_comment).performClick();
        ((EditText) recommend.findViewById(R.id.et_write_comment_content)).setText("值得一读");
        recommend.findViewById(R.id.tv_write_comment_commit).performClick();
        StudyTests.await(() -> marked("rpraise", "1") && commented("recommend", "1", "值得一读"));

        View exchange = recommends;
        while (exchange.findViewById(R.id.rg_title_tab) == null) {
            exchange = (View) exchange.getParent();
        }
        ((RadioGroup) exchange.findViewById(R.id.rg_title_tab)).check(1);
        home.findViewById(R.id.tv_wosi).performClick();
        assertEquals(GbxxWoYaoXieActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        StudyTests.await(() -> home.findViewById(R.id.xlv_woxie) != null && ((ListView) home.findViewById(R.id.xlv_woxie)).getCount() > 2);
        ListView articles = home.findViewById(R.id.xlv_woxie);
        articles.getAdapter().getView(1, null, articles).performClick();
        Intent article = shadowOf(home).getNextStartedActivity();
        GbxxWoxieDetailActivity write = Robolectric.buildActivity(GbxxWoxieDetailActivity.class, article).setup().get();
        write.findViewById(R.id.img_news_dianzang).performClick();
        write.findViewById(R.id.bt_news_write_comment).performClick();
        ((EditText) write.findViewById(R.id.et_write_comment_content)).setText("很有体会");
        write.findViewById(R.id.tv_write_comment_commit).performClick();
        StudyTests.await(() -> marked("wpraise", "41") && commented("write", "41", "很有体会"));
    }

    private static boolean marked(String kind, String target) {
        return StubServer.current().store().list("marks").stream()
                .anyMatch(m -> kind.equals(m.get("k").getAsString()) && target.equals(m.get("t").getAsString()));
    }

    private static boolean commented(String family, String target, String text) {
        return StubServer.current().store().list("comments").stream()
                .anyMatch(k -> family.equals(k.get("of").getAsString()) && target.equals(k.get("tid").getAsString())
                        && text.equals(k.get("comment").getAsString()));
    }
}
