/*
 * Robolectric tests of event sign-up across the list at lv_baoming, the detail screen, the sign-up
 * form and then either a success dialog or a hand-off to PayWayActivity. Each test signs in with
 * StudyTests.loggedIn(), waits for enough rows and reads row widgets by calling the adapter's
 * getView directly rather than through the visible children. After a sign-up, pause().resume() on
 * the list controller makes it reload, and the tests poll until a row's button text changes. Row 1
 * is signed up without payment; row 2 leads to payment, and its party_joins record holds the ids
 * the payment intents must carry.
 */
package com.obrenia.yongpai.fansd.activity.Party;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.fansd.activity.dialog.SignUpSuccessDialog;
import com.obrenia.yongpai.gbxx.StudyTests;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PartyListActivityTest {

    @Test
    public void anEventIsListedReadAndSignedUpFor() {
        StudyTests.loggedIn();
        ActivityController<PartyListActivity> controller = Robolectric.buildActivity(PartyListActivity.class).setup();
        PartyListActivity list = controller.get();
        ListView events = list.findViewById(R.id.lv_baoming);
        // More than two rows are needed because index 1 is read; the list fills asynchronously.
        StudyTests.await(() -> events.getCount() > 2);
        // getView with a null convertView inflates a fresh row, so its text shows the adapter's
        // data at call time.
        TextView button = events.getAdapter().getView(1, null, events).findViewById(R.id.bm_btn);
        assertEquals("立即报名", button.getText().toString());

        // The row's poster opens the detail screen; its started intent is reused to build that
        // screen.
        events.getAdapter().getView(1, null, events).findViewById(R.id.bm_haibao).performClick();
        Intent read = shadowOf(list).getNextStartedActivity();
        PartyDetialActivity detail = Robolectric.buildActivity(PartyDetialActivity.class, read).setup().get();
        assertEquals("立即报名", ((TextView) detail.findViewById(R.id.bm_btn_info)).getText().toString());
        detail.findViewById(R.id.bm_btn_info).performClick();

        // The detail's sign-up button starts the form for a result, so the intent comes from the
        // for-result queue.
        Intent signUp = shadowOf(detail).getNextStartedActivityForResult().intent;
        PartyJoinInfoCommitActivity form = Robolectric.buildActivity(PartyJoinInfoCommitActivity.class, signUp).setup().get();
        ((EditText) form.findViewById(R.id.zf_name)).setText("李明");
        ((EditText) form.findViewById(R.id.zf_shouji)).setText("13800000001");
        form.findViewById(R.id.zf_queding).performClick();
        // Polls because the success dialog appears only after the asynchronous submit.
        StudyTests.await(() -> ShadowDialog.getLatestDialog() instanceof SignUpSuccessDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("报名成功", ((TextView) done.findViewById(R.id.succontent)).getText().toString());
        done.findViewById(R.id.more_suc).performClick();
        // 19982 is the result code the form must have set once the dialog's button is pressed.
        assertEquals(19982, shadowOf((Activity) form).getResultCode());
        // Reads the first party_joins record, so this expects no joins stored before the test.
        assertEquals("李明", StubServer.current().store().list("party_joins").get(0).get("realName").getAsString());
        assertEquals(Boolean.TRUE, StubServer.current().overTls("party_join"));

        // Pausing and resuming the list makes it reload; row 1 must then show the signed-up label.
        controller.pause().resume();
        // getAdapter() is null-checked first so the poll cannot throw while the list has no
        // adapter.
        StudyTests.await(() -> events.getAdapter() != null && events.getCount() > 2 && "已报名".equals(((TextView) events.getAdapter()
                .getView(1, null, events).findViewById(R.id.bm_btn)).getText().toString()));
    }

    @Test
    public void aPaidEventSignedUpForAwaitsItsPaymentInTheListAndTheDetail() {
        StudyTests.loggedIn();
        ActivityController<PartyListActivity> controller = Robolectric.buildActivity(PartyListActivity.class).setup();
        PartyListActivity list = controller.get();
        ListView events = list.findViewById(R.id.lv_baoming);
        // More than three rows are awaited because index 2 is read.
        StudyTests.await(() -> events.getCount() > 3);
        assertEquals("书法体验课", ((TextView) events.getAdapter().getView(2, null, events).findViewById(R.id.bm_title)).getText().toString());
        // The row's rl_bm_btn area opens the form directly, skipping the detail screen.
        events.getAdapter().getView(2, null, events).findViewById(R.id.rl_bm_btn).performClick();
        Intent signUp = shadowOf(list).getNextStartedActivityForResult().intent;
        PartyJoinInfoCommitActivity form = Robolectric.buildActivity(PartyJoinInfoCommitActivity.class, signUp).setup().get();
        ((EditText) form.findViewById(R.id.zf_name)).setText("李明");
        ((EditText) form.findViewById(R.id.zf_shouji)).setText("13800000001");
        form.findViewById(R.id.zf_queding).performClick();
        // peek leaves the intent in the queue, so the next line can still take it.
        StudyTests.await(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        // For this paid event the form hands off to PayWayActivity instead of the success dialog.
        assertEquals(PayWayActivity.class.getName(), shadowOf(form).getNextStartedActivityForResult().intent.getComponent().getClassName());

        controller.pause().resume();
        // After the reload, row 2 must show the awaiting-payment label.
        StudyTests.await(() -> events.getAdapter() != null && events.getCount() > 3 && "待支付".equals(((TextView) events.getAdapter()
                .getView(2, null, events).findViewById(R.id.bm_btn)).getText().toString()));
        events.getAdapter().getView(2, null, events).findViewById(R.id.rl_bm_btn).performClick();
        // Tapping the same row again now goes straight to payment.
        Intent payLater = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PayWayActivity.class.getName(), payLater.getComponent().getClassName());
        JsonObject joined = null;
        // Picks the join for party 2; with several the last one in the list wins, and with none
        // joined stays null and the next line throws.
        for (JsonObject j : StubServer.current().store().list("party_joins")) if ("2".equals(j.get("partyid").getAsString())) joined = j;
        assertEquals(joined.get("id").getAsString(), payLater.getStringExtra("bmid"));
        assertEquals(joined.get("oid").getAsString(), payLater.getStringExtra("oid"));
        // The detail extra joins the typed name and phone in a fixed labelled form.
        assertEquals("姓名：李明；手机号码：13800000001", payLater.getStringExtra("detail"));
        events.getAdapter().getView(2, null, events).findViewById(R.id.bm_haibao).performClick();
        PartyDetialActivity detail = Robolectric.buildActivity(PartyDetialActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail screen loads its state asynchronously, so the test waits for the payment
        // label.
        StudyTests.await(() -> "待支付".equals(((TextView) detail.findViewById(R.id.bm_btn_info)).getText().toString()));
        detail.findViewById(R.id.bm_btn_info).performClick();
        Intent payFromDetail = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(PayWayActivity.class.getName(), payFromDetail.getComponent().getClassName());
        // The detail's payment intent must carry the same join id as the list's.
        assertEquals(joined.get("id").getAsString(), payFromDetail.getStringExtra("bmid"));
    }

    @Test
    public void theListRefreshedOnResumeStaysInStepWithItsRows() {
        StudyTests.loggedIn();
        ActivityController<PartyListActivity> controller = Robolectric.buildActivity(PartyListActivity.class).setup();
        ListView events = controller.get().findViewById(R.id.lv_baoming);
        StudyTests.await(() -> events.getCount() > 3);
        // Right after resume, and again once the reload finishes, the ListView's count must equal
        // its adapter's count.
        controller.pause().resume();
        assertEquals(events.getAdapter().getCount(), events.getCount());
        StudyTests.await(() -> events.getCount() > 3);
        assertEquals(events.getAdapter().getCount(), events.getCount());
    }
}
