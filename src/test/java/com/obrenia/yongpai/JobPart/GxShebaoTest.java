/*
 * Drives the college-graduate employment-subsidy screens under Robolectric against StubServer,
 * signed in as user 10001 through login(). open() reaches the record list from the employment
 * menu, and each test goes on from there: it opens an existing record read-only, shows the empty
 * notice for a user with no records, or chooses an office, then fills and submits a declaration.
 * Checks look both at the screen and at the server's store, where the declaration and the
 * applicant's saved copy land in separate collections. Replies arrive off the main thread, so
 * every check goes through waitUntil or shown instead of reading once.
 */
package com.obrenia.yongpai.JobPart;

import static com.obrenia.yongpai.JobPart.JobTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.JobPart.activity.GxShebaoAddressActivity;
import com.obrenia.yongpai.JobPart.activity.GxShebaoRecordListActivity;
import com.obrenia.yongpai.JobPart.activity.GxShebaoShengbaoActivity;
import com.obrenia.yongpai.JobPart.activity.JiuyeChuangyeActivity;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.seldenia.iluqiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Employment subsidy declaration for college graduates. */
@RunWith(RobolectricTestRunner.class)
public class GxShebaoTest {
    /**
     * Kept from login() so that tests can look up, in the server's store, what the app filed.
     */
    private server.StubServer server;
    /**
     * The logged-in user's record list, opened by open() for the tests that start from it.
     */
    private GxShebaoRecordListActivity records;

    @Before
    public void open() {
        // login() runs first so that the server is up and the login preferences are stored before
        // any screen is built.
        server = login();
        JiuyeChuangyeActivity menu = Robolectric.buildActivity(JiuyeChuangyeActivity.class).setup().get();
        // shown waits up to 15 seconds for the entry to appear, and tap then climbs to the
        // clickable view or list row that holds the text.
        tap(shown(menu, "高校毕业生就业补贴"));
        // next fails unless the menu started exactly this activity, and then builds that activity
        // with the started intent.
        records = next(menu, GxShebaoRecordListActivity.class);
    }

    /**
     * Sets a field's text in one step. The id must name a TextView on this form, or the cast
     * fails.
     */
    private static void type(GxShebaoShengbaoActivity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    @Test
    public void myRecordAndItsDetail() {
        // The record is found by its status text, and it opens in the same declaration form that
        // new applications use.
        tap(shown(records, "预审补件"));
        GxShebaoShengbaoActivity detail = next(records, GxShebaoShengbaoActivity.class);
        assertEquals("李华", ((TextView) detail.findViewById(R.id.et_shebao_xm)).getText().toString());
        assertEquals("大学", ((TextView) detail.findViewById(R.id.tv_shebao_xl)).getText().toString());
        shown(detail, "宁波市人才服务中心");
        // The submit button is hidden, so an existing record can be viewed but not sent again.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_next).getVisibility());
    }

    @Test
    public void noRecordYetIsSaid() {
        // Switching the stored user id after login() makes the next list load as user 10002, who
        // is expected to have no records.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).put("user_id", "10002");
        // A fresh menu is built so that the list is fetched with the changed id, because the list
        // from open() was loaded for 10001.
        JiuyeChuangyeActivity menu = Robolectric.buildActivity(JiuyeChuangyeActivity.class).setup().get();
        tap(shown(menu, "高校毕业生就业补贴"));
        GxShebaoRecordListActivity mine = next(menu, GxShebaoRecordListActivity.class);
        // isShown also requires every ancestor to be visible, so this waits until the notice is
        // really on screen and not merely inflated.
        waitUntil("the no-record notice", () -> mine.findViewById(R.id.ll_no_record).isShown());
    }

    @Test
    public void graduateChoosesAnOfficeAndApplies() {
        // Starts a new application from the list instead of opening a record.
        tap(records.findViewById(R.id.btn_shenqing));
        GxShebaoAddressActivity address = next(records, GxShebaoAddressActivity.class);
        // pick keeps tapping the office field until its wheel popup has rows, then selects row 1
        // and confirms.
        pick(address.findViewById(R.id.tv_shebao_jyzs), 1);
        ((TextView) address.findViewById(R.id.et_shebao_byyx)).setText("宁波示例大学");
        tap(address.findViewById(R.id.btn_next));
        GxShebaoShengbaoActivity form = next(address, GxShebaoShengbaoActivity.class);
        // The office chosen on the address screen is carried into the form, so row 1's name must
        // appear here.
        assertEquals("余姚市就业管理服务处", ((TextView) form.findViewById(R.id.tv_shebao_jyzs)).getText().toString());
        type(form, R.id.et_shebao_dwqc, "余姚示例科技有限公司");
        type(form, R.id.et_shebao_yyzz, "91330281000000005E");
        type(form, R.id.et_shebao_sfz, "330281199801010055");
        type(form, R.id.et_shebao_xm, "孙悦");
        pick(form.findViewById(R.id.tv_shebao_xl), 2);
        // A null entry confirms the date wheel at its preset value.
        choose(form.findViewById(R.id.tv_shebao_byrq), null);
        pick(form.findViewById(R.id.tv_shebao_rylb), 0);
        tap(form.findViewById(R.id.rl_shebao_shushi));
        tap(form.findViewById(R.id.btn_next));
        // Submission is asynchronous, so the test waits for the filed record by name before
        // reading it.
        waitUntil("the declaration", () -> server.store().find("gx_shebao", "xm", "孙悦") != null);
        JsonObject filed = server.store().find("gx_shebao", "xm", "孙悦");
        // The office is filed by its code, not its name, and the education row at index 2 is
        // expected to arrive as code 21.
        assertEquals("G330281", filed.get("sbarea").getAsString());
        assertEquals("21", filed.get("xl").getAsString());
        assertEquals("宁波示例大学", filed.get("byxx").getAsString());
        // A successful submit shows a dialog, and confirming it leads back to the record list.
        waitUntil("the prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // next also checks that the form, not the address screen, started the list.
        next(form, GxShebaoRecordListActivity.class);
        // The saved copy is stored under its own collection and keyed by ID-card number, and it
        // may arrive later, so it gets its own wait.
        waitUntil("my copy kept", () -> server.store().find("gx_shebao_saved", "sfz", "330281199801010055") != null);
    }
}
