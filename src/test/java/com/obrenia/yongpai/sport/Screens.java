package com.obrenia.yongpai.sport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obrenia.yongpai.utils.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;

/** What the river and sport tests share: the stand-in server, a logged-in user, waiting for replies, finding what a screen shows. */
public final class Screens {
    private Screens() {
    }

    /** The stand-in server, and a device with its id. */
    public static void start() {
        server.StubServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** As {@link #start()}, with user 10001 logged in as the login screen stores it. */
    public static PreferenceStore login() {
        start();
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.put("isLogined", true);
        prefs.put("user_id", "10001");
        prefs.put("user_nickname", "小李");
        prefs.put("mobile", "13800000001");
        return prefs;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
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
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The first shown view under root with exactly this text, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the view shows the text, then returns the view showing it. */
    public static TextView shown(View root, String text) {
        waitUntil("\"" + text + "\"", () -> text(root, text) != null);
        return text(root, text);
    }

    public static TextView shown(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text);
    }

    /** Waits until a window of the screen (its own, or a popup or dialog over it) shows the text, then returns that view. */
    public static TextView shownAnywhere(Activity activity, String text) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        waitUntil("\"" + text + "\" in a window", () -> {
            for (View root : windows.getViews()) {
                if (text(root, text) != null) {
                    return true;
                }
            }
            return false;
        });
        for (View root : windows.getViews()) {
            if (text(root, text) != null) {
                return text(root, text);
            }
        }
        return null;
    }

    /** The view with this id in any window of the screen (its own, a popup or a dialog over it), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T inWindows(Activity activity, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View root : windows.getViews()) {
            if (root.findViewById(id) != null) {
                return (T) root.findViewById(id);
            }
        }
        return null;
    }

    /** Pulls the list down past its header and lets go, as a finger asking for a refresh. */
    public static void pullDown(View list) {
        float[] ys = {10, 100, 60, 400, 400};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 50, ys[i], 0));
        }
    }

    /** The first shown view of this type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A user's pause between two taps: several screens ignore a tap within a second of the last one. */
    public static void pause() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the view as a finger would: the first clickable view from it up, or the list row it lies in. */
    public static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("nothing to tap at " + view);
    }

    /** Opens the screen the last one started, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitUntil(expected.getSimpleName() + " to be started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to open, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
