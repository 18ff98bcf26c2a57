/*
 * Robolectric tests of two personal screens, each run against a fresh StubServer that setUp starts
 * and signs user 10001 into. The add helper seeds the stub's store with relaxed JSON before a
 * screen is built, so the screen's first load already sees the data. One test seeds two collect
 * marks, deletes the first from the collections list with a long press and a confirm tap, and
 * checks both the adapter and the store. The other seeds a comment and a reply to it and checks
 * the comments page shows both, and no rows from other sources.
 */
package com.obrenia.yongpai.activity.personal;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldenia.iluqiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import server.StubServer;

import static com.obrenia.yongpai.zhukun.UserScreens.await;
import static com.obrenia.yongpai.zhukun.UserScreens.shows;
import static com.obrenia.yongpai.zhukun.UserScreens.signIn;
import static com.obrenia.yongpai.zhukun.UserScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** My collections (and deleting one); my comments with the replies they got. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PersonalTest {
    /**
     * Replaced before every test by setUp; add and both tests read its store.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = com.obrenia.yongpai.zhukun.UserScreens.start();
        // signIn takes the server, so it has to run after start.
        signIn(server, "10001");
    }

    /**
     * Gson's JsonParser accepts the single quotes and unquoted keys used by the tests. Only
     * "comments" passes "id" as the key field, and the reply test reads that id back from the
     * returned object to set its pid.
     */
    private JsonObject add(String collection, String json) {
        return server.store().add(collection, collection.equals("comments") ? "id" : null, new JsonParser().parse(json).getAsJsonObject());
    }


    @Test
    public void collectionsAreListedAndOneIsDeleted() {
        // Needs at least two news rows already in the stub's store, or get(1) throws.
        String first = server.store().list("news").get(0).get("newsid").getAsString();
        String second = server.store().list("news").get(1).get("newsid").getAsString();
        // Each mark links user 10001, through kind "collect", to one news id.
        add("marks", "{k:'collect',u:'10001',t:'" + first + "'}");
        add("marks", "{k:'collect',u:'10001',t:'" + second + "'}");

        PersonalCollectActivity collect = Robolectric.buildActivity(PersonalCollectActivity.class).setup().get();
        ListView list = collect.findViewById(R.id.swipe_list);
        await(() -> list.getAdapter().getCount() == 2);
        // The view is null and the position is 0; the store check below expects that row to be the
        // mark for the first news id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm, "确定");
        // The adapter is checked at once, but removal from the store is awaited because the delete
        // request finishes later.
        assertEquals(1, list.getAdapter().getCount());
        await(() -> server.store().list("marks").stream().noneMatch(m -> m.get("t").getAsString().equals(first)));
    }

    @Test
    public void myCommentsShowTheRepliesTheyGot() {
        // pid '0' makes this a top-level comment by the signed-in user; its generated id becomes
        // the reply's pid.
        JsonObject mine = add("comments", "{of:'news',tid:'201900000001',newsid:'201900000001',pid:'0',userid:'10001',"
                + "nickname:'小李',comment:'说得好',time:'2019-05-03 10:00:00',title:'城市新闻发布会召开'}");
        // A reply from another user, 10002, points at the comment through its pid.
        add("comments", "{of:'news',tid:'201900000001',pid:'" + mine.get("id").getAsString() + "',userid:'10002',"
                + "nickname:'老王',comment:'同意',time:'2019-05-03 11:00:00'}");

        PersionalCommentNewActivity comments = Robolectric.buildActivity(PersionalCommentNewActivity.class).setup().get();
        ((LinearLayout) comments.findViewById(R.id.mRadioGroupContainer)).getChildAt(1).performClick();
        View page = comments.findViewById(R.id.mViewPager);
        await(() -> shows(page, "说得好"));
        assertFalse(shows(page, "好消息！"));
        ListView list = page.findViewById(R.id.listview_comment); // my cadre-study comment is no news comment
        // getView is called with a null convertView for every adapter position, so rows scrolled
        // out of sight are checked too.
        for (int p = 0; p < list.getAdapter().getCount(); p++) assertFalse(shows(list.getAdapter().getView(p, null, list), "学习心得"));
        // The reply is expected as "nickname: comment", here "老王: 同意".
        await(() -> shows(page, "老王: 同意"));
    }
}
