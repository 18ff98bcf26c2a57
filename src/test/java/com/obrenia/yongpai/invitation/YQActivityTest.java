/*
 * Robolectric tests of the invitation screen and the web page screen it opens: the invited-friends
 * list, sharing the user's code, the rules and prize-detail rows, and saving a contact for a
 * prize. Each test first calls signIn, which returns the StubServer the screens talk to; the third
 * test reads that server's store back after the save. The screens load their data in the
 * background, so the checks go through waitFor with a bound of 5000 rather than reading the views
 * at once.
 */
package com.obrenia.yongpai.invitation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import server.StubServer;

import static com.obrenia.yongpai.PointsFixture.signIn;
import static com.obrenia.yongpai.PointsFixture.startNext;
import static com.obrenia.yongpai.PointsFixture.texts;
import static com.obrenia.yongpai.PointsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class YQActivityTest {

    @Test
    public void showsMyInvitedFriendsSharesMyCodeAndOpensTheRules() throws Exception {
        signIn();
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first request has been sent before the waits below.
        final Activity invite = Robolectric.buildActivity(YQActivity.class).setup().get();
        // waitFor repeats the check until it holds or the bound runs out and returns a boolean, so
        // a missing title or friend name fails the assertion instead of blocking the test.
        assertTrue(waitFor(() -> texts(invite.getWindow().getDecorView()).containsAll(Arrays.asList("邀请好友得好礼", "老王")), 5000));

        // The bottom bar opens a dialog of share targets; getLatestAlertDialog picks up that
        // dialog.
        invite.findViewById(R.id.activity_yaoqing_bottom).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem needs a position, so the item is looked up by its label; a label that is not
        // there gives -1.
        shadowOf(board).clickOnItem(Arrays.asList(shadowOf(board).getItems()).indexOf("复制链接"));
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link must end with the code of the signed-in account.
        assertTrue(clipboard.getText().toString().endsWith("mycode=AB12"));

        invite.findViewById(R.id.yaoqing_header_ll_roles).performClick();
        // The rules row opens InvitationWebViewActivity, which startNext hands back as the started
        // screen.
        final Activity rules = startNext(InvitationWebViewActivity.class);
        // String.valueOf turns a null URL (nothing loaded yet) into "null", so endsWith keeps
        // polling instead of throwing.
        assertTrue(waitFor(() -> String.valueOf(shadowOf((WebView) rules.findViewById(R.id.webview_string)).getLastLoadedUrl()).endsWith("/recommend/rule/1"), 5000));
    }

    @Test
    public void theActivityDetailRowOpensThePrizeDetail() throws Exception {
        signIn();
        final Activity invite = Robolectric.buildActivity(YQActivity.class).setup().get();
        assertTrue(waitFor(() -> texts(invite.getWindow().getDecorView()).contains("邀请好友得好礼"), 5000));
        invite.findViewById(R.id.yaoqing_header_ll_detail).performClick();
        // The detail row tells the web screen its title through the "title" extra.
        assertEquals("奖品详情", startNext(InvitationWebViewActivity.class).getIntent().getStringExtra("title"));
    }

    @Test
    public void theContactSavedForAPrizeIsKeptOnThatPrize() throws Exception {
        // The returned server is kept so the stored prize can be checked after the screen closes.
        StubServer server = signIn();
        // as a prize row of the list opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InvitationWebViewActivity.class)
                .putExtra("oid", "1").putExtra("title", "礼品详情").putExtra("need_phone", 1).putExtra("type", 2);
        // The intent is passed to buildActivity so the extras are already there when onCreate
        // reads them.
        final InvitationWebViewActivity prize = Robolectric.buildActivity(InvitationWebViewActivity.class, open).setup().get();
        ((EditText) prize.findViewById(R.id.et_invitation_concat_name)).setText("李明");
        ((EditText) prize.findViewById(R.id.et_invitation_concat_phone)).setText("13800000001");
        // The right button of the title bar submits the name and phone; the screen finishes once
        // the save has gone through.
        prize.getTitlebar().getBt_right().performClick();
        assertTrue(waitFor(prize::isFinishing, 5000));
        // The phone is stored on the prize record whose id is "1", the same value as the "oid"
        // extra.
        assertEquals("13800000001", server.store().find("invite_prizes", "id", "1").get("phone").getAsString());
    }
}
