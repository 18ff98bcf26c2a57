package com.obrenia.yongpai;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrenia.yongpai.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not part of the plain test run; see README): runs the app in Robolectric as
 * the host would launch it, with the stand-in server, prints each screen that opens (activity and
 * the texts it shows) and saves a PNG of the last one still open.
 * <pre>
 *   mvn -B -o test -Dtest=AppStart                                        launcher
 *   mvn -B -o test -Dtest=AppStart -Dintent='yongpai://app?type=news&amp;id=1'  deep link to the launcher
 *   mvn -B -o test -Dtest=AppStart -Dintent='com.obrenia.yongpai.activity.CommonWebViewActivity url=http://x.example/ title=T'
 * </pre>
 * -Dscreenshot=FILE names the PNG (default target/app-start.png), -Dsettle=MS the wait per screen,
 * -Dguide=show starts as on first install (with the guide) instead of as a returning user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        server.StubServer.start();
        if (!"show".equals(System.getProperty("guide"))) {
            // a returning user; -Dguide=show starts as on first install, with the guide
            com.obrenia.yongpai.utils.PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).put("isFirstLogin", false);
        }
        long settle = Long.getLong("settle", 4000);
        // the device's Android id, as a host has one
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f1c0a2b3d4e6f70");
        java.util.LinkedList<Intent> queue = new java.util.LinkedList<Intent>();
        queue.add(hostIntent(System.getProperty("intent", "")));
        List<Activity> opened = new ArrayList<Activity>();
        for (int i = 0; !queue.isEmpty() && i < 20; i++) {
            Intent intent = queue.removeFirst();
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle(settle);
            opened.add(activity);
            System.out.println("== " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
            System.out.println("   " + texts(activity.getWindow().getDecorView()));
            // the shadow hands out the latest start first; follow them in the order the app made them
            List<Intent> started = new ArrayList<Intent>();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            queue.addAll(started);
        }
        Activity last = null;
        for (Activity activity : opened) {
            if (!activity.isFinishing()) {
                last = activity;
            }
        }
        if (last != null) {
            File png = new File(System.getProperty("screenshot", "target/app-start.png"));
            screenshot(last, png);
            System.out.println("screenshot of " + last.getClass().getName() + ": " + png.getAbsolutePath());
        }
    }

    /**
     * A URI goes to the launcher as a VIEW intent; "class key=value ..." names a component and its
     * string extras; nothing means the launcher's MAIN intent.
     */
    static Intent hostIntent(String spec) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        spec = spec.trim();
        if (spec.isEmpty()) {
            return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(pkg, SplashActivity.class.getName()));
        }
        if (spec.split("\\s+")[0].contains(":")) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(spec))
                    .setComponent(new ComponentName(pkg, SplashActivity.class.getName()));
        }
        String[] parts = spec.split("\\s+");
        Intent intent = new Intent().setComponent(new ComponentName(pkg, parts[0]));
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            intent.putExtra(parts[i].substring(0, eq), parts[i].substring(eq + 1));
        }
        return intent;
    }

    /**
     * Runs the main looper while background work (HTTP, timers) posts back to it; the looper's clock
     * moves on with real time, so delayed posts and frames run too.
     */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds (true) or the time is up (false). */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        if (w == 0 || h == 0) {
            w = activity.getResources().getDisplayMetrics().widthPixels;
            h = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
