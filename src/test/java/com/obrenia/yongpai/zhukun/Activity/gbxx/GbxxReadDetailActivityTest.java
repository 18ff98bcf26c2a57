/*
 * Follows an article of the reading tab from the study home screen to its detail page and on to
 * its topic list. Along the way it checks in StubServer's store that a praise mark and a comment
 * were recorded under the article id 201900000101. The second test opens the topic list directly
 * from an intent carrying a NewsDetailJson and a topic id, and checks that its header row starts
 * nothing. Background work is observed with StudyTests.await, polling either the views or the
 * server store.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.bean.TopicNews;
import com.obrenia.yongpai.beanJson.NewsDetailJson;
import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
import com.obrenia.yongpai.gbxx.StudyTests;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GbxxReadDetailActivityTest {

    @Test
    public void anArticleOfTheReadingTabIsPraisedCommentedAndLeadsToItsTopic() {
        StudyTests.cadre();
        GbxxHomeActivity home = Robolectric.setupActivity(GbxxHomeActivity.class);
        ((RadioGroup) home.findViewById(R.id.rg_title_tab)).check(1);
        // The null check covers the time before the reading list view exists; more than two rows
        // makes sure the row at position 1, clicked next, is there.
        StudyTests.await(() -> home.findViewById(R.id.xlv_iread) != null && ((ListView) home.findViewById(R.id.xlv_iread)).getCount() > 2);
        ListView articles = home.findViewById(R.id.xlv_iread);
        articles.performItemClick(articles.getChildAt(1), 1, 1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(GbxxReadDetailActivity.class.getName(), open.getComponent().getClassName());

        GbxxReadDetailActivity detail = Robolectric.buildActivity(GbxxReadDetailActivity.class, open).setup().get();
        WebView page = detail.findViewById(R.id.webview_news);
        // The WebView client's page-finished callback is fired by hand with the last loaded URL,
        // and only after that is the topic layer awaited.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        StudyTests.await(() -> detail.findViewById(R.id.ll_topic_news_layer).getVisibility() == View.VISIBLE);
        // Praise comes first; the next clicks open the comment input, fill it and submit it.
        detail.findViewById(R.id.img_news_dianzang).performClick();
        detail.findViewById(R.id.bt_news_write_comment).performClick();
        ((EditText) detail.findViewById(R.id.et_write_comment_content)).setText("认真学习");
        detail.findViewById(R.id.tv_write_comment_commit).performClick();
        StudyTests.await(() -> comment("认真学习") != null);
        // The stored comment's tid is the article id, the same id the praise mark carries below.
        assertEquals("201900000101", comment("认真学习").get("tid").getAsString());
        assertEquals(Boolean.TRUE, StubServer.current().overTls("add_read_comments"));
        // A praise is stored as a marks record of kind praise whose target is the article id.
        assertTrue(StubServer.current().store().list("marks").stream()
                .anyMatch(m -> "praise".equals(m.get("k").getAsString()) && "201900000101".equals(m.get("t").getAsString())));

        detail.findViewById(R.id.rl_topic_news_more).performClick();
        Intent topic = shadowOf(detail).getNextStartedActivity();
        // Clicking the topic row may start other activities first, so intents are taken in turn
        // until the topic list's appears; the loop also stops when the queue runs out and returns
        // null.
        while (topic != null && !GbxxTopicReadListActivity.class.getName().equals(topic.getComponent().getClassName())) {
            topic = shadowOf(detail).getNextStartedActivity();
        }
        GbxxTopicReadListActivity list = Robolectric.buildActivity(GbxxTopicReadListActivity.class, topic).setup().get();
        ListView topicArticles = list.findViewById(R.id.xlv_iread);
        // Position getCount() - 2 skips the trailing row after the items, and the article there
        // must be titled 专题问答.
        StudyTests.await(() -> topicArticles.getCount() > 2
                && "专题问答".equals(((TopicNews) topicArticles.getItemAtPosition(topicArticles.getCount() - 2)).getTitle()));
    }

    @Test
    public void aTapOnTheTopicListsHeaderRowOpensNoArticle() {
        StudyTests.cadre();
        NewsDetailJson topic = new NewsDetailJson();
        topic.setNewsId("201900000101");
        topic.setZtImg("http://img.newsportal.example/img/zt7.png");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GbxxTopicReadListActivity.class)
                .putExtra("topic_news_bean", topic).putExtra("topic_id", 7);
        GbxxTopicReadListActivity list = Robolectric.buildActivity(GbxxTopicReadListActivity.class, open).setup().get();
        ListView articles = list.findViewById(R.id.xlv_iread);
        StudyTests.await(() -> articles.getCount() > 2);
        // Row 0 is the list's header row, and a tap on it must start no activity.
        articles.performItemClick(articles.getChildAt(0), 0, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Returns the first stored comment whose text equals the given one, or null, so that an await
     * can poll until the comment appears.
     */
    private static JsonObject comment(String text) {
        return StubServer.current().store().list("comments").stream()
                .filter(k -> text.equals(k.get("comment").getAsString())).findFirst().orElse(null);
    }
}
