/*
 * Drives MySettingActivity and the screens it opens against a StubServer started afresh before
 * each test. Results are checked through the saved preferences, view texts and visibility, toasts,
 * dialogs and the next started activity. Sessions are created with UserScreens.signIn rather than
 * through the login screen. Updates are checked from both ends: the offer dialog and download
 * screen reached from settings, and UpdateService stopping itself when a download fails.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.Service.UpdateService;
import com.obrenia.yongpai.zhukun.UserScreens;
import com.seldenia.iluqiao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

import server.StubServer;

import static com.obrenia.yongpai.zhukun.UserScreens.await;
import static com.obrenia.yongpai.zhukun.UserScreens.next;
import static com.obrenia.yongpai.zhukun.UserScreens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: log out, log in from the user info entry, font size, push switch, no images without Wi-Fi, clear the cache, check for an update, a failed download. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsTest {
    /**
     * Replaced by setUp before every test, so no test sees another's store.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = com.obrenia.yongpai.zhukun.UserScreens.start();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void logOutEndsTheSession() {
        UserScreens.signIn(server, "10001");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_btn_logout).performClick();
        // With true as the default, the login flag must have been written as false, not merely
        // left out.
        assertFalse(prefs().getBoolean("isLogined", true));
        assertEquals("", prefs().getString("user_id", ""));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void loggingInFromTheUserInfoEntryUnlocksIt() {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.settings_rl_userinfo).performClick();
        // Without a session, the user info entry opens the login screen.
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(MyUserLoginActivity.class.getName(), login.getComponent().getClassName());
        UserScreens.signIn(server, "10001");
        // The login result is delivered by hand with request code 1214 and no data, after signIn
        // has already created a session for the screen to find.
        shadowOf(settings).receiveResult(login, 1214, null);
        // With the session in place, the logout button shows and the same entry now opens the user
        // info screen.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_btn_logout).getVisibility());
        settings.findViewById(R.id.settings_rl_userinfo).performClick();
        assertEquals(UserInfoSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedUpdateDownloadStopsTheServiceAndSaysSo() {
        Intent download = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
                .putExtra("down_url", "http://api.newsapp.example/apk/missing.apk").putExtra("apk_name", "iluqiao2.0");
        // The download intent is handed to the service with flags 0 and start id 1.
        UpdateService service = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1).get();
        // The service stops itself once the download fails, and the test polls until it has.
        await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("下载更新文件失败", UserScreens.toast());
    }

    @Test
    public void chosenFontSizeIsKeptAndShown() {
        ActivityController<MySettingActivity> controller = Robolectric.buildActivity(MySettingActivity.class).setup();
        // Before any choice the size label reads 中.
        assertEquals("中", text(controller.get(), R.id.tv_font_size));
        controller.get().findViewById(R.id.settings_rl_font).performClick();
        FontSettingActivity font = next(FontSettingActivity.class);
        font.findViewById(R.id.rl_font_size1).performClick();
        // rl_font_size1 stores 125 and marks its own row with img_font_1; the settings screen
        // later shows 125 as 特大.
        assertEquals(125, prefs().getInt("fontSize", 100));
        assertEquals(View.VISIBLE, font.findViewById(R.id.img_font_1).getVisibility());
        // The font screen stays open while the settings screen goes through pause, stop, restart,
        // start and resume, and only then is its label read.
        controller.pause().stop().restart().start().resume();
        assertEquals("特大", text(controller.get(), R.id.tv_font_size));
    }

    @Test
    public void pushAndWifiImageSwitchesKeepTheChoice() {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.switch_tuisong).performClick();
        settings.findViewById(R.id.switch_wifi).performClick();
        // Each default is the opposite of the expected value, so each switch must have written its
        // new state after a single tap.
        assertFalse(prefs().getBoolean("is_tuisong", true));
        assertTrue(prefs().getBoolean("down_img_without_wifi", false));
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // The first instance is only created, not set up, and serves just to reach the cache
        // directory; a second, fully set-up instance then measures the file.
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).create().get();
        File cached = new File(settings.getCacheDir(), "pages.bin");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // The file is 3 × 1024 × 1024 = 3,145,728 bytes, which the label shows as 3.00MB, that
            // is in 1024-based megabytes with two decimals.
            file.setLength(3 * 1024 * 1024);
        }
        settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        assertEquals("3.00MB", text(settings, R.id.tv_cache_size));
        settings.findViewById(R.id.rl_cache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming with 确定 deletes the file, after which the label reads 无缓存.
        UserScreens.tap(confirm, "确定");
        assertFalse(cached.exists());
        assertEquals("无缓存", text(settings, R.id.tv_cache_size));
    }

    @Test
    public void updateCheckOffersTheNewerVersionForDownload() {
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        // The update check runs during set-up, and the new-version marker becoming visible shows
        // that a newer version was offered.
        await(() -> settings.findViewById(R.id.img_version_update).getVisibility() == View.VISIBLE);
        assertEquals(Boolean.TRUE, server.overTls("get_update"));
        settings.findViewById(R.id.rl_version_update).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer dialog shows the offered version 2.0 as its title.
        assertEquals("2.0", ((TextView) offer.findViewById(R.id.tv_version_title)).getText().toString());
        offer.findViewById(R.id.btn_version_update).performClick();
        // Confirming starts DownloadActivity, which shows the same version and sets its static
        // isRunning flag.
        DownloadActivity download = next(DownloadActivity.class);
        assertEquals("2.0", text(download, R.id.tv_download_name));
        assertTrue(DownloadActivity.isRunning);
    }
}
