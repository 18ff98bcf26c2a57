package com.obrenia.yongpai.fragment.baoliao;

import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.fragment;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.login;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.next;
import static com.obrenia.yongpai.sport.Screens.shown;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.tapRow;
import static com.obrenia.yongpai.sport.Screens.text;
import static com.obrenia.yongpai.sport.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.reportstuff.ReportStuffBrowseActivity;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.utils.UrlRouter;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BaoliaoFragmentTest {

    @Test
    public void sendReportWithPhotoThenOpenItFromMyReports() throws Exception {
        login();
        // Camera permission and mounted external storage are set before the form is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Routes the app link that opens the report form, then picks up the host it started.
        new UrlRouter(home).handleUrl("yp://baoliao/open");
        FragmentActivity host = next(home, FragmentActivity.class);
        BaoliaoFragment form = fragment(host, BaoliaoFragment.class);

        EditText content = form.rootView.findViewById(R.id.et_content);
        content.requestFocus();
        // Sets the host's current focus to the content field to match the requestFocus above.
        shadowOf(host).setCurrentFocus(content);
        content.setText("东街井盖丢了");
        ((EditText) form.rootView.findViewById(R.id.et_phone)).setText("13800000001");
        GridView photos = form.rootView.findViewById(R.id.gv_photo);
        // An empty photo grid holds a single add cell.
        waitUntil("the add cell", () -> photos.getChildCount() == 1);
        photos.getChildAt(0).findViewById(R.id.crossView).performClick();
        // The add cell's dialog offers picking from the album, which must start an ACTION_PICK
        // request.
        text(form.photoDialog.getContentView(), "从相册上传").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with a file URI of the generated JPEG.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // Two cells now: the photo plus the add cell.
        waitUntil("the photo", () -> photos.getChildCount() == 2);

        form.rootView.findViewById(R.id.bt_submit).performClick();
        // Polls until user 10001's report is in the store.
        waitUntil("the report to be sent", () -> mySent() != null);
        JsonObject sent = mySent();
        assertEquals("13800000001", sent.get("phone").getAsString());
        assertEquals(Boolean.TRUE, server.StubServer.current().overTls("record_source"));
        // "child" holds one entry per attached photo.
        assertEquals(1, sent.getAsJsonArray("child").size());
        // the original-image box is left unticked, so the compressed copy is sent
        assertTrue(sent.getAsJsonArray("child").get(0).getAsJsonObject().get("url").getAsString().contains("compress_"));

        // The my-reports list lives in the same host as the form.
        BaoliaoListFragment mine = fragment(host, BaoliaoListFragment.class);
        waitUntil("my report in my list", () -> text(mine.rootView, "东街井盖丢了") != null);
        assertEquals(Boolean.TRUE, server.StubServer.current().overTls("reported_material_list"));
        tapRow(mine.rootView, "东街井盖丢了");
        ReportStuffBrowseActivity detail = next(host, ReportStuffBrowseActivity.class);
        // The detail shows the text behind its label, with the spaces exactly as given.
        shown(detail, "原        文：东街井盖丢了");
        LinearLayout images = detail.findViewById(R.id.ll_image_group);
        // One image view per stored photo, added asynchronously.
        waitUntil("the report's photo", () -> images.getChildCount() == 1);

        // Reuses the same form; the detail below must show no images, so the earlier photo must
        // not go out with this report.
        content.setText("西街路灯不亮");
        form.rootView.findViewById(R.id.bt_submit).performClick();
        waitUntil("the report without a photo in my list", () -> text(mine.rootView, "西街路灯不亮") != null);
        tapRow(mine.rootView, "西街路灯不亮");
        ReportStuffBrowseActivity bare = next(host, ReportStuffBrowseActivity.class);
        shown(bare, "原        文：西街路灯不亮");
        assertEquals(0, ((LinearLayout) bare.findViewById(R.id.ll_image_group)).getChildCount());
    }

    @Test
    public void reportKeepsItsLineBreaks() {
        login();
        // as user 10002, so that the other case finds its own report among user 10001's
        com.obrenia.yongpai.utils.PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).put("user_id", "10002");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        new UrlRouter(home).handleUrl("yp://baoliao/open");
        BaoliaoFragment form = fragment(next(home, FragmentActivity.class), BaoliaoFragment.class);
        ((EditText) form.rootView.findViewById(R.id.et_content)).setText("东街井盖丢了\n请尽快修好");
        ((EditText) form.rootView.findViewById(R.id.et_phone)).setText("13900000009");
        form.rootView.findViewById(R.id.bt_submit).performClick();
        // Found by a phone number only this test uses.
        waitUntil("the report to be sent", () -> server.StubServer.current().store().find("baoliao", "phone", "13900000009") != null);
        // The stored "data" must keep the newline between the two lines.
        assertEquals("东街井盖丢了\n请尽快修好", server.StubServer.current().store().find("baoliao", "phone", "13900000009").get("data").getAsString());
    }

    private static JsonObject mySent() {
        // Looks up user 10001's report in the store's "baoliao" collection by userid.
        return server.StubServer.current().store().find("baoliao", "userid", "10001");
    }

    /** A photo in the gallery. */
    private static File photo() throws Exception {
        // Writes a 64 by 48 RGB JPEG to the cache directory with ImageIO, so the pick returns a
        // real image file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "street.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
