package com.obrenia.yongpai.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** What the news tests share: the stand-in server, the device id a phone has, and ways to look at and touch screens. */
final class NewsScreens {
    private NewsScreens() {
    }

    static StubServer server() {
        StubServer s = StubServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        return s;
    }

    /** Lets the main looper run (and its clock advance) while replies come back from the server. */
    static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return a;
    }

    /** Opens the screen that the given one started last, as the system would. */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing was opened from " + from);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return open(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The shown view whose text is the given one. */
    static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = text(((ViewGroup) root).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the shown text, or the nearest clickable view around it. */
    static void tap(View root, String label) {
        View v = text(root, label);
        if (v == null) throw new AssertionError("no '" + label + "' on screen: " + texts(root));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** Rows of a list (headers and footers left out), each as the texts it shows. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        for (int p = list.getHeaderViewsCount(); p < list.getCount() - list.getFooterViewsCount(); p++) {
            out.add(texts(list.getAdapter().getView(p, null, list)));
        }
        return out;
    }

    /** Taps the row that shows the given text. */
    static void tapRow(android.widget.AdapterView<?> list, String label) {
        int head = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int foot = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        for (int p = head; p < list.getCount() - foot; p++) {
            View row = list.getAdapter().getView(p, null, list);
            if (text(row, label) != null) {
                list.performItemClick(row, p, list.getAdapter().getItemId(p));
                settle();
                return;
            }
        }
        throw new AssertionError("no row '" + label + "'");
    }

    /** What the row with the given title shows in its video frame: the player while it plays, else the cover. */
    static View videoFrame(ListView list, String title) {
        for (int p = list.getHeaderViewsCount(); p < list.getCount() - list.getFooterViewsCount(); p++) {
            View row = list.getAdapter().getView(p, null, list);
            if (text(row, title) != null) return ((ViewGroup) row.findViewById(com.seldenia.iluqiao.R.id.fl_video)).getChildAt(0);
        }
        throw new AssertionError("no row '" + title + "'");
    }

    /** Signs in on the login screen that the given screen opened, as the user 13800000001, and goes back. */
    static void logIn(Activity from) {
        Activity login = follow(from);
        ((TextView) login.findViewById(com.seldenia.iluqiao.R.id.login_et_username)).setText("13800000001");
        ((TextView) login.findViewById(com.seldenia.iluqiao.R.id.login_et_password)).setText("123456");
        login.findViewById(com.seldenia.iluqiao.R.id.login_bt_login).performClick();
        settle();
        if (!com.obrenia.yongpai.utils.AppUtil.isLoggedIn(login)) throw new AssertionError("not signed in: " + texts(login.getWindow().getDecorView()));
        if (!login.isFinishing()) login.onBackPressed();
    }
}
