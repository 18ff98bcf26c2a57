/*
 * Tests the entrepreneurs' social-insurance subsidy screens under Robolectric with StubServer and
 * user 10001: viewing an approved record, applying through the office chooser, the form's
 * required-field check, a change of founder type, and photo and material uploads. open() reaches
 * the record list from the employment menu, while some tests instead build the declaration form
 * directly with the office code and name extras. fillAllButName fills the shared fields so that
 * tests differ only in name, person category and ID card, and filed() waits for the store to hold
 * a submission before reading it. cropped() answers the system crop request with a small bitmap.
 */
package com.obrenia.yongpai.JobPart;

import static com.obrenia.yongpai.JobPart.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.JobPart.activity.JiuyeChuangyeActivity;
import com.obrenia.yongpai.JobPart.activity.ShebaoAddressActivity;
import com.obrenia.yongpai.JobPart.activity.ShebaoCailiaoActivity;
import com.obrenia.yongpai.JobPart.activity.ShebaoDetailActivity;
import com.obrenia.yongpai.JobPart.activity.ShebaoRecordListActivity;
import com.obrenia.yongpai.JobPart.activity.ShebaoShengbaoActivity;
import com.obrenia.yongpai.JobPart.bean.ShebaoDetailBean;
import com.seldenia.iluqiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Social-insurance subsidy declaration for entrepreneurs (local residents, the unemployed, veterans). */
@RunWith(RobolectricTestRunner.class)
public class ShebaoTest {
    /**
     * Gives access to the store the app writes to and to the record of which calls went over TLS.
     */
    private server.StubServer server;
    private ShebaoRecordListActivity records;

    @Before
    public void open() {
        server = login();
        JiuyeChuangyeActivity menu = Robolectric.buildActivity(JiuyeChuangyeActivity.class).setup().get();
        tap(shown(menu, "创业者社保补贴"));
        records = next(menu, ShebaoRecordListActivity.class);
    }

    /**
     * Sets a form field's text in one step. The id must name a TextView on this form.
     */
    private static void type(ShebaoShengbaoActivity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    /** Fills in the form as far as the applicant's name, which is left to the caller. */
    private static void fillAllButName(ShebaoShengbaoActivity form, String idCard) {
        type(form, R.id.et_shebao_dwqc, "王强个体工作室");
        type(form, R.id.et_shebao_lxfs, "13800000009");
        type(form, R.id.et_shebao_sfz, idCard);
        // Founder type row 0 is picked here, and a test that needs another type picks again
        // afterwards.
        pick(form.findViewById(R.id.tv_shebao_cylx), 0);
        // A null entry confirms the date wheel at its preset value.
        choose(form.findViewById(R.id.tv_shebao_clsj), null);
        // Answers the shushi popup with the entry 是.
        choose(form.findViewById(R.id.ll_shebao_shushi), "是");
    }

    /**
     * Waits until a declaration with this name is stored, then reads it. waitUntil fails the test
     * after 15 seconds.
     */
    private JsonObject filed(String name) {
        waitUntil(name + "'s declaration", () -> server.store().find("shebao", "xm", name) != null);
        return server.store().find("shebao", "xm", name);
    }

    @Test
    public void myRecordAndItsDetail() {
        // The approved record is found by its status text, and it opens in the declaration form.
        tap(shown(records, "审核通过"));
        ShebaoShengbaoActivity detail = next(records, ShebaoShengbaoActivity.class);
        assertEquals("李明", ((TextView) detail.findViewById(R.id.et_shebao_xm)).getText().toString());
        // The start date is shown with dots as separators.
        assertEquals("2018.03.01", ((TextView) detail.findViewById(R.id.tv_shebao_clsj)).getText().toString());
        shown(detail, "宁波市就业管理服务处");
        shown(detail, "个体工商户");
        // The submit button is hidden, so an approved record can't be sent again.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_next).getVisibility());
    }

    @Test
    public void unemployedApplicantChoosesAnOfficeAndApplies() {
        tap(records.findViewById(R.id.btn_shenqing));
        ShebaoAddressActivity address = next(records, ShebaoAddressActivity.class);
        // Picks row 1 of the office wheel, and that row's name must show on the field before
        // moving on.
        pick(address.findViewById(R.id.tv_shebao_jyzs), 1);
        assertEquals("慈溪市就业管理服务处", ((TextView) address.findViewById(R.id.tv_shebao_jyzs)).getText().toString());
        tap(address.findViewById(R.id.btn_next));
        ShebaoShengbaoActivity form = next(address, ShebaoShengbaoActivity.class);
        fillAllButName(form, "330282199201010033");
        type(form, R.id.et_shebao_xm, "王强");
        // Picks person category row 0.
        pick(form.findViewById(R.id.tv_shebao_rylb), 0);
        tap(form.findViewById(R.id.btn_next));
        JsonObject filed = filed("王强");
        // The office is filed by its code, category row 0 as 21, and shzt starts at 1.
        assertEquals("J330282", filed.get("jyzs").getAsString());
        assertEquals("21", filed.get("rylb").getAsString());
        assertEquals(1, filed.get("shzt").getAsInt());
        // The submitShebao call must have reached the server over TLS.
        assertEquals(Boolean.TRUE, server.overTls("submitShebao"));
        waitUntil("the prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        next(form, ShebaoRecordListActivity.class);
        // The applicant's own copy is stored separately, keyed by ID-card number, and may arrive
        // later, so it gets its own wait.
        waitUntil("my copy kept", () -> server.store().find("shebao_saved", "sfz", "330282199201010033") != null);
    }

    @Test
    public void missingNameIsAskedForBeforeAVeteranApplies() {
        // Builds the form with the office code and name as extras, which skips the chooser.
        Intent fromAddress = new Intent(records, ShebaoShengbaoActivity.class)
                .putExtra("selectJyzsCode", "J330282").putExtra("selectJyzsName", "慈溪市就业管理服务处");
        ShebaoShengbaoActivity form = Robolectric.buildActivity(ShebaoShengbaoActivity.class, fromAddress).setup().get();
        fillAllButName(form, "330282198801010044");
        // Person category row 1, expected to be filed as 22.
        pick(form.findViewById(R.id.tv_shebao_rylb), 1);
        tap(form.findViewById(R.id.btn_next));
        // With the name left blank, the form refuses with a toast and files nothing for this ID
        // card.
        waitUntil("the form's check", () -> "请填写完整".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store().find("shebao", "sfz", "330282198801010044"));
        // Filling in only the name and resubmitting succeeds without re-entering the other fields.
        type(form, R.id.et_shebao_xm, "赵军");
        tap(form.findViewById(R.id.btn_next));
        assertEquals("22", filed("赵军").get("rylb").getAsString());
    }

    @Test
    public void onlineFounderAfterChangingTypeNeedsNoCompanyName() {
        Intent fromAddress = new Intent(records, ShebaoShengbaoActivity.class)
                .putExtra("selectJyzsCode", "J330282").putExtra("selectJyzsName", "慈溪市就业管理服务处");
        ShebaoShengbaoActivity form = Robolectric.buildActivity(ShebaoShengbaoActivity.class, fromAddress).setup().get();
        // No company name is typed, because the test expects the final founder type not to require
        // one.
        type(form, R.id.et_shebao_lxfs, "13800000010");
        type(form, R.id.et_shebao_sfz, "330282199001010066");
        type(form, R.id.et_shebao_xm, "周敏");
        pick(form.findViewById(R.id.tv_shebao_cylx), 0);
        // The type is picked twice, row 0 and then row 2, so the check must follow the last
        // choice, and row 2 is filed as cylx 3.
        pick(form.findViewById(R.id.tv_shebao_cylx), 2);
        choose(form.findViewById(R.id.tv_shebao_clsj), null);
        choose(form.findViewById(R.id.ll_shebao_shushi), "是");
        pick(form.findViewById(R.id.tv_shebao_rylb), 0);
        tap(form.findViewById(R.id.btn_next));
        assertEquals("3", filed("周敏").get("cylx").getAsString());
    }

    /** What the system's crop screen hands back: the cropped picture. */
    private static void cropped(android.app.Activity screen) {
        // The screen must have started the system crop action.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Answers the crop with a 30 by 45 bitmap in the data extra, which is where the crop
        // screen returns its picture.
        shadowOf(screen).receiveResult(crop, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 45, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void photoIsUploadedToMyRecord() {
        tap(shown(records, "审核通过"));
        ShebaoShengbaoActivity detail = next(records, ShebaoShengbaoActivity.class);
        // startCrop is called with a file URI directly, which skips the camera and the gallery.
        detail.startCrop(Uri.parse("file:///sdcard/DCIM/shebao.jpg"));
        cropped(detail);
        waitUntil("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The uploaded photo is stored against record number 900001.
        assertEquals("900001", server.store().find("shebao_photos", "nm", "900001").get("nm").getAsString());
    }

    @Test
    public void materialsArePickedForARecord() {
        // An empty detail bean is enough to reach the materials step.
        Intent view = new Intent(records, ShebaoDetailActivity.class).putExtra("data", new ShebaoDetailBean());
        ShebaoDetailActivity detail = Robolectric.buildActivity(ShebaoDetailActivity.class, view).setup().get();
        tap(detail.findViewById(R.id.btn_next));
        ShebaoCailiaoActivity materials = next(detail, ShebaoCailiaoActivity.class);
        // The sfz photo button opens a picker, and its result carries an image URI.
        tap(materials.findViewById(R.id.btn_add_photo_sfz));
        Intent gallery = shadowOf(materials).getNextStartedActivity();
        // Once the picker returns a URI, the screen asks for a crop, which cropped() answers.
        shadowOf(materials).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        cropped(materials);
        // Only the sfz image receives the picture, while iv_photo_hkb stays empty.
        assertNotNull(((ImageView) materials.findViewById(R.id.iv_photo_sfz)).getDrawable());
        assertNull(((ImageView) materials.findViewById(R.id.iv_photo_hkb)).getDrawable());
    }
}
