package com.obrenia.yongpai.fragment.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obrenia.yongpai.utils.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the circle part's tests share: a logged-in user, waiting for replies, finding what a screen shows. */
public final class CircleTestSupport {
    private CircleTestSupport() {
    }

    /** A device (with its id) on which the stand-in server's user 10001 is logged in, as the login screen stores it. */
    public static void login() {
        server.StubServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.put("isLogined", true);
        prefs.put("user_id", "10001");
        prefs.put("user_nickname", "小李");
        prefs.put("accountId", "13800000001");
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

    /** The first view under root showing exactly this text, or null. */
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

    /** Waits until the screen shows the text, then returns its view. */
    public static TextView shown(Activity activity, String text) {
        waitUntil("\"" + text + "\"", () -> text(activity.getWindow().getDecorView(), text) != null);
        return text(activity.getWindow().getDecorView(), text);
    }

    /** Taps a view as a user does, not within a second of the last tap (screens ignore faster taps). */
    public static void tap(View view) {
        pause();
        view.performClick();
    }

    private static void pause() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the stand-in server holds a mark (like, follow, join) of this kind by user 10001 on the target. */
    public static boolean marked(String kind, String target) {
        for (com.google.gson.JsonObject m : server.StubServer.current().store().list("marks")) {
            if (kind.equals(m.get("k").getAsString()) && target.equals(m.get("t").getAsString()) && m.has("u")
                    && "10001".equals(m.get("u").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The list row that holds the view. */
    public static View row(View inRow) {
        View row = inRow;
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the list row that shows the text, as a user does (rows may be rebuilt meanwhile, so it is looked up after the pause). */
    public static void tapRow(View root, String text) {
        pause();
        View row = row(text(root, text));
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Opens the app screen the last one started, as the system would (intents for other apps are passed over). */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to open, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The fragment of the given class shown in the activity (searching child fragments too). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager().getFragments(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
