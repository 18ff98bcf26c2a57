package com.obrenia.yongpai.gbxx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.videoCache.VideoCacheService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * What the study tests share: the stand-in server, a device with its id, a logged-in reader (seed
 * user 10001) and waiting on the main looper while replies come back.
 */
public final class StudyTests {
    private StudyTests() {
    }

    public static PreferenceStore loggedIn() {
        StubServer.start();
        freshAccountDb();
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1c0a7e9b3f2468");
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.put("isLogined", true);
        prefs.put("user_id", "10001");
        return prefs;
    }

    /** Each test is a new app process: the account database of an earlier test is not reused. */
    private static void freshAccountDb() {
        try {
            Field cached = DbUtilsProvider.class.getDeclaredField("accountDb");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A reader who has bound the seed cadre card G1001. */
    public static PreferenceStore cadre() {
        PreferenceStore prefs = loggedIn();
        prefs.put("is_save_cadre", true);
        prefs.put("gbxx_card_no", "G1001");
        prefs.put("gbxx_user_name", "李明");
        return prefs;
    }

    /** Screens that bind the video cache service reach a running one, as on a device. */
    public static VideoCacheService cacheService() {
        VideoCacheService service = Robolectric.setupService(VideoCacheService.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoCacheService.class), service.onBind(null));
        return service;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
