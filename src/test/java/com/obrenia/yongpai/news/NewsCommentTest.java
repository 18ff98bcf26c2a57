/*
 * Robolectric tests of the comment screen reached from an article: reading, posting, replying,
 * liking, and loading a second page. row finds the row for a comment by building the list's rows
 * again from the adapter, write types and submits a comment, and stored finds the record the stub
 * server keeps for a text. Posting needs a login, which NewsScreens.logIn does after the first
 * write tap.
 */
package com.obrenia.yongpai.news;

import static com.obrenia.yongpai.news.NewsScreens.follow;
import static com.obrenia.yongpai.news.NewsScreens.rows;
import static com.obrenia.yongpai.news.NewsScreens.settle;
import static com.obrenia.yongpai.news.NewsScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentTest {

    /** The row of the comment list that shows the text, as the list shows it now. */
    private static View row(ListView list, String text) {
        // Skips header and footer views and builds each row again from the adapter, so the match
        // reflects the data as it is now; with no match the error lists every row.
        for (int p = list.getHeaderViewsCount(); p < list.getCount() - list.getFooterViewsCount(); p++) {
            View v = list.getAdapter().getView(p, null, list);
            if (texts(v).contains(text)) return v;
        }
        throw new AssertionError("no comment '" + text + "' in " + rows(list));
    }

    private static void write(CommentV2Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_write_comment_content)).setText(text);
        screen.findViewById(R.id.rl_write_comment_commit).performClick();
        settle();
    }

    private static JsonObject stored(Store store, String text) {
        // Texts stored under "comment" are looked up first, then those under "content", so a
        // comment posted either way is found.
        for (JsonObject c : store.list("comments")) if (c.has("comment") && text.equals(c.get("comment").getAsString())) return c;
        for (JsonObject c : store.list("comments")) if (c.has("content") && text.equals(c.get("content").getAsString())) return c;
        throw new AssertionError("the server holds no comment '" + text + "'");
    }

    @Test
    public void commentsAreReadPostedRepliedToAndLiked() {
        Store store = NewsScreens.server().store();
        NewsDetailActivity article = NewsScreens.open(NewsDetailActivity.class,
                new Intent().putExtra("news_id", "201900000001"));
        // The show-more link opens the comment screen for this article.
        article.findViewById(R.id.tv_show_more_comment).performClick();
        CommentV2Activity comments = (CommentV2Activity) follow(article);
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.listview_comment)).getRefreshableView();
        assertTrue(texts(row(list, "好消息！")).contains("老王"));

        // The first write tap comes before any login; the second, after logIn, opens the input.
        comments.findViewById(R.id.btn_commentlayout_write_comment).performClick();
        NewsScreens.logIn(comments);
        comments.findViewById(R.id.btn_commentlayout_write_comment).performClick();
        write(comments, "说得好");
        // The new comment shows as the first row after the headers.
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("说得好"));
        assertEquals("201900000001", stored(store, "说得好").get("newsid").getAsString());

        // Tapping an existing comment's area makes the next write a reply to it.
        row(list, "好消息！").findViewById(R.id.rl_comment_area).performClick();
        write(comments, "同意");
        // The reply shows inside its parent's row as "name: text".
        assertTrue(texts(row(list, "好消息！")).contains("小李: 同意"));
        // The reply is stored with its parent's id, "900", as pid.
        assertEquals("900", stored(store, "同意").get("pid").getAsString());
        // overTls tells whether the comment requests reached the server over TLS.
        assertEquals(Boolean.TRUE, NewsScreens.server().overTls("to_comments"));

        // The row view is kept so its count can be read after the like has been processed.
        View liked = row(list, "好消息！");
        liked.findViewById(R.id.rl_comment_item_dianzang).performClick();
        settle();
        assertEquals(List.of("1"), List.of(((android.widget.TextView) liked.findViewById(R.id.tv_comment_item_dianzang_count)).getText().toString()));
    }

    @Test
    public void loadingMoreCommentsKeepsThoseShown() {
        Store store = NewsScreens.server().store();
        // 21 comments on a news item of their own (new on each run): a page of 20, then one more.
        String newsId = String.valueOf(System.nanoTime());
        for (int i = 1; i <= 21; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("of", "news");
            c.addProperty("tid", newsId);
            c.addProperty("newsid", newsId);
            c.addProperty("pid", "0");
            c.addProperty("nickname", "读者" + i);
            c.addProperty("comment", "第" + i + "条");
            c.addProperty("time", "2019-05-03 09:00:00");
            store.add("comments", "id", c);
        }
        CommentV2Activity comments = NewsScreens.open(CommentV2Activity.class, new Intent().putExtra("news_id", newsId));
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.listview_comment)).getRefreshableView();
        // The first page already holds 第21条.
        row(list, "第21条");
        // The last position of the list takes the tap that loads the next page.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        settle();
        // After loading, 第1条 has been added and 第21条 is still there, so the first page was kept.
        row(list, "第1条");
        row(list, "第21条");
    }
}
