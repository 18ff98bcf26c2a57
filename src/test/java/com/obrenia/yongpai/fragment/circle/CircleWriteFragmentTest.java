package com.obrenia.yongpai.fragment.circle;

import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.fragment;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.login;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.next;
import static com.obrenia.yongpai.sport.Screens.shown;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.tap;
import static com.obrenia.yongpai.fragment.circle.CircleTestSupport.tapRow;
import static com.obrenia.yongpai.sport.Screens.text;
import static com.obrenia.yongpai.sport.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.interactnew.LocationNearActivity;
import com.obrenia.yongpai.gbxx.FragmentActivity;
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
public class CircleWriteFragmentTest {

    @Test
    public void writePostWithPhotoAndLocationFromTheCircleTab() throws Exception {
        login();
        // A place is seeded about 1.3 degrees of latitude north of the fix set below (29.905
        // against 28.58), so it must stay out of the nearby list.
        server.StubServer.current().store().add("pois", null, new com.google.gson.JsonParser().parse(
                "{uid:'p9',name:'江北码头',address:'江北大道9号',location:{lat:29.905,lng:121.555}}").getAsJsonObject());
        Application app = RuntimeEnvironment.getApplication();
        // The photo popup and the nearby-places screen are reached only with these permissions
        // already granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((FragmentTabHost) home.findViewById(R.id.main_tabhost)).setCurrentTab(2);
        shown(home, "晚霞");
        tap(shown(home, "发帖"));
        FragmentActivity host = next(home, FragmentActivity.class);
        CircleWriteFragment write = fragment(host, CircleWriteFragment.class);

        EditText title = write.rootView.findViewById(R.id.et_title);
        title.requestFocus();
        // The title field is also reported as the activity's current focus, as a real window would
        // report it.
        shadowOf(host).setCurrentFocus(title);
        title.setText("落日");
        ((EditText) write.rootView.findViewById(R.id.et_content)).setText("江边的落日");
        GridView photos = write.rootView.findViewById(R.id.gv_photo);
        // An empty post shows a single add cell in the grid, so one child must be present before
        // it is tapped.
        waitUntil("the add cell", () -> photos.getChildCount() == 1);
        photos.getChildAt(0).findViewById(R.id.crossView).performClick();
        text(shadowOf(app).getLatestPopupWindow().getContentView(), "从相册上传").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The picker's result is handed back as the system would, carrying a file URI to the JPEG
        // made by photo(); the grid then holds the photo plus the add cell.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        waitUntil("the photo", () -> photos.getChildCount() == 2);

        tap(write.rootView.findViewById(R.id.rl_location));
        // The location screen is started for a result, and its intent is reused to build that
        // screen.
        ShadowActivity.IntentForResult locate = shadowOf(host).getNextStartedActivityForResult();
        LocationNearActivity near = Robolectric.buildActivity(LocationNearActivity.class, locate.intent).setup().get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(28.58);
        fix.setLongitude(121.37);
        fix.setTime(System.currentTimeMillis());
        // The fix is given to the location manager only after the screen is set up, so the nearby
        // list is loaded for these coordinates.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shown(near, "市民广场");
        shown(near, "图书馆");
        assertNull(text(near.getWindow().getDecorView(), "江北码头"));
        tapRow(near.getWindow().getDecorView(), "市民广场");
        // The nearby screen's result code and intent are passed back by hand, and the write screen
        // then shows the place with its leading dot.
        shadowOf(host).receiveResult(locate.intent, shadowOf(near).getResultCode(), shadowOf(near).getResultIntent());
        shown(host, "·市民广场");

        tap(write.rootView.findViewById(R.id.tv_titlebar_right));
        // Sending is asynchronous, so the post is looked up only after the store holds a post with
        // this title.
        waitUntil("the post to be sent", () -> server.StubServer.current().store().find("posts", "title", "落日") != null);
        JsonObject post = server.StubServer.current().store().find("posts", "title", "落日");
        assertEquals("1", post.get("circleId").getAsString());
        assertEquals("·市民广场", post.get("position").getAsString());
        assertEquals(1, post.getAsJsonArray("images").size());
        // the original-image box is left unticked, so the compressed copy is sent
        assertTrue(post.getAsJsonArray("images").get(0).getAsJsonObject().get("image").getAsString().contains("compress_"));
        waitUntil("the write screen to close", host::isFinishing);
        // The write screen's result is handed to home, which then shows the new post in the feed.
        shadowOf(home).receiveResult(host.getIntent(), shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
        shown(home, "落日");
    }

    /** A photo in the gallery. */
    private static File photo() throws Exception {
        // An 80×60 black JPEG in the app's cache directory stands for the gallery photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset.jpg");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
