package com.obrenia.yongpai.fragment.circle;

import static com.obrenia.yongpai.sport.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.obrenia.yongpai.sport.Screens;
import com.obrenia.yongpai.utils.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the circle part's tests share beside sport.Screens: a logged-in user, taps, rows, marks and fragments. */
public final class CircleTestSupport {
    private CircleTestSupport() {
    }

    /** A device (with its id) on which the stand-in server's user 10001 is logged in, as the login screen stores it. */
    public static void login() {
        Screens.start();
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.put("isLogined", true);
        prefs.put("user_id", "10001");
        prefs.put("user_nickname", "小李");
        prefs.put("accountId", "13800000001");
    }

    /** Taps a view as a user does, not within a second of the last tap (screens ignore faster taps). */
    public static void tap(View view) {
        pause();
        view.performClick();
    }

    private static void pause() {
        Screens.pause();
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
