/*
 * One end-to-end Robolectric test of filing a river complaint as a user who has not registered
 * yet. From the river home screen the complaint tab asks for phone registration; the test
 * registers with the code it reads from the stub server's "codes" store, picks a river, fills the
 * form, adds one photo through a faked camera result and submits. It then checks the stored
 * complaint, the upload count and both the user's own and the public complaint lists. Screens
 * helpers find text, tap views and follow the next started activity; the RealTabHost shadows from
 * this package keep the tab indicators tappable.
 */
package com.obrenia.yongpai.activity.environment;

import static com.obrenia.yongpai.sport.Screens.inWindows;
import static com.obrenia.yongpai.sport.Screens.next;
import static com.obrenia.yongpai.sport.Screens.shown;
import static com.obrenia.yongpai.sport.Screens.shownAnywhere;
import static com.obrenia.yongpai.sport.Screens.tap;
import static com.obrenia.yongpai.sport.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.sport.Screens;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class RiverWayComplaintFragmentTest {

    @Test
    public void registerAPhoneThenComplainWithAPhotoAndFindItInMineAndInPublic() throws Exception {
        Screens.start();
        // Set before any screen is built, so any storage check the app makes during the photo step
        // sees a mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RiverWayHomeActivity home = Robolectric.buildActivity(RiverWayHomeActivity.class).setup().get();
        shown(home, "东河");
        tap(shown(home, "投诉"));
        tap(shown(home, "我要投诉"));
        // The registration prompt is a dialog, so its text and its OK button are looked up across
        // windows, not in the activity's own view tree.
        shownAnywhere(home, "首次投诉建议，需进行手机号注册!");
        inWindows(home, R.id.btn_ok).performClick();

        RiverWayLoginActivity register = next(home, RiverWayLoginActivity.class);
        ((EditText) register.findViewById(R.id.et_phone)).setText("13900000009");
        register.findViewById(R.id.tv_getcheckcode).performClick();
        // The code is sent asynchronously; the test waits until the server has stored one for this
        // phone and then reads that same code back to type it in.
        waitUntil("the code to be sent", () -> server.StubServer.current().store().find("codes", "phone", "13900000009") != null);
        String code = server.StubServer.current().store().find("codes", "phone", "13900000009").get("code").getAsString();
        ((EditText) register.findViewById(R.id.et_checkcode)).setText(code);
        Screens.pause();
        register.findViewById(R.id.btn_submit).performClick();
        RiverWayRiverQueryActivity rivers = next(register, RiverWayRiverQueryActivity.class);
        tap(shown(rivers, "东河"));
        RiverWayRiverContainerActivity river = next(rivers, RiverWayRiverContainerActivity.class);
        river.findViewById(R.id.ll_complaint).performClick();
        RiverWayReportComplaintActivity form = next(river, RiverWayReportComplaintActivity.class);

        // The form is pre-filled with the phone number registered above.
        assertEquals("13900000009", ((EditText) form.findViewById(R.id.et_tel)).getText().toString());
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_title)).setText("河边堆放垃圾");
        ((EditText) form.findViewById(R.id.et_content)).setText("东河桥北侧有建筑垃圾");
        GridView photos = form.findViewById(R.id.gv_photo);
        // Before any photo is added, the grid holds one cell, whose image opens the photo menu.
        waitUntil("the add cell", () -> photos.getChildCount() == 1);
        photos.getChildAt(0).findViewById(R.id.rv_crossImg).performClick();
        waitUntil("the photo menu", () -> inWindows(form, R.id.ll_takephoto) != null);
        inWindows(form, R.id.ll_takephoto).performClick();
        // The form starts the camera for a result; polled because it does so after the menu click
        // has been handled.
        waitUntil("the camera", () -> shadowOf(form).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // No camera runs under Robolectric, so the test writes a small 64 by 48 JPEG itself to the
        // file the form named in EXTRA_OUTPUT.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(shot.getPath()));
        // Returns RESULT_OK with an empty intent, so the form has to take the picture from the
        // output file, not from the result data.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // One more cell in the grid means the photo was taken in.
        waitUntil("the photo", () -> photos.getChildCount() == 2);
        Screens.pause();
        // Counted before submitting, so the check below proves exactly one new upload for this
        // complaint.
        int uploads = server.StubServer.current().store().list("uploads").size();
        form.findViewById(R.id.bt_titlebar_right).performClick();
        // The form closes itself once the complaint has been sent.
        waitUntil("the complaint to be sent", form::isFinishing);

        JsonObject sent = server.StubServer.current().store().list("complaints").get(0);
        assertEquals("河边堆放垃圾", sent.get("topic").getAsString());
        assertEquals("东河", sent.get("RiverName").getAsString());
        // One picture in the stored complaint, matching the one photo added.
        assertEquals(1, sent.getAsJsonArray("picList").size());
        assertEquals(uploads + 1, server.StubServer.current().store().list("uploads").size());
        tap(shown(home, "我的投诉"));
        // The own-complaints list shows the new entry only after a pull-down refresh.
        Screens.pullDown(Screens.find(home.getWindow().getDecorView(), PullToRefreshScrollView.class));
        shown(home, "河边堆放垃圾");
        tap(shown(home, "首页"));
        tap(shown(home, "投诉公开"));
        RiverWayComplaintPublicActivity everyone = next(home, RiverWayComplaintPublicActivity.class);
        shown(everyone, "河边堆放垃圾");
        // The public list shows this complaint next to one already held by the server.
        shown(everyone, "河面漂浮物");
    }
}
