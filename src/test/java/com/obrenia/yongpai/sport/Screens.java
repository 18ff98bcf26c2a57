package com.obrenia.yongpai.sport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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

    /** The stand-in server, and user 10001 logged in as the login screen stores it. */
    public static PreferenceStore login() {
        server.StubServer.start();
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

    /** Taps the view: a list row the way a finger on it would (the row's item click), anything else by its own click. */
    public static void tap(View view) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** Opens the screen the last one started, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to open, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
