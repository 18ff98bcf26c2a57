/*
 * Reads a post from the home screen's third tab and then likes it, follows its author, writes a
 * comment, replies to an existing comment and likes that comment. Each action is checked against
 * the stub server's store through the CircleTestSupport helpers and on screen. The write helper
 * sends a comment and waits until the server holds it and the input bar is hidden, so the next
 * step starts with the bar closed.
 */
package com.obrenia.yongpai.activity.interactnew;

import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.login;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.marked;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.next;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.row;
import static com.obrenia.yongpai.sport.Screens.shown;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.tap;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.tapRow;
import static com.obrenia.yongpai.sport.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.activity.HomeActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PostDetailActivityTest {

    @Test
    public void readPostThenLikeFollowCommentReplyAndLikeComment() {
        login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((FragmentTabHost) home.findViewById(R.id.main_tabhost)).setCurrentTab(2);
        // Tab index 2 was chosen on the line above; the post titled 晚霞 is listed on that tab.
        shown(home, "晚霞").performClick();
        PostDetailActivity post = next(home, PostDetailActivity.class);
        shown(post, "今天的晚霞很美");
        shown(post, "拍得真好");

        tap(post.findViewById(R.id.img_news_dianzang));
        // Polls until the "marked" helper passes for key "ppraise" and "500".
        waitUntil("the post liked", () -> marked("ppraise", "500"));
        tap(shown(post, "关注"));
        shown(post, "取消关注");

        tap(post.findViewById(R.id.ll_commentlayout_write_comment));
        write(post, "同感");
        shown(post, "同感");
        // Tapping the comment's row opens the input as a reply to it; the reply is then stored
        // with pid "901", the id checked below.
        tapRow(post.getWindow().getDecorView(), "拍得真好");
        write(post, "谢谢分享");
        JsonObject reply = server.StubServer.current().store().find("comments", "comment", "谢谢分享");
        assertEquals("901", reply.get("pid").getAsString());

        row(shown(post, "拍得真好")).findViewById(R.id.rl_comment_item_dianzang).performClick();
        // The comment's like button sits in the comment's row; the like is checked on the server
        // with key "praise" and "901".
        waitUntil("the comment liked", () -> marked("praise", "901"));
    }

    /**
     * Sets the text, commits it and waits for two things: the server's "comments" store holds that
     * exact text, and the write-comment bar is GONE. The text is matched exactly, so each call in
     * the test uses a different comment.
     */
    private static void write(PostDetailActivity post, String text) {
        ((EditText) post.findViewById(R.id.et_write_comment_content)).setText(text);
        tap(post.findViewById(R.id.rl_write_comment_commit));
        waitUntil("the comment sent", () -> server.StubServer.current().store().find("comments", "comment", text) != null
                && post.findViewById(R.id.ll_write_comment).getVisibility() == View.GONE);
    }
}
