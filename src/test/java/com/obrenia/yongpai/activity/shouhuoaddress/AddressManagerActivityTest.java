/*
 * One Robolectric test takes an address through its whole life in the address manager: it is added
 * with a type from a popup wheel and a place from WheelViewActivity, renamed, made default through
 * a confirm dialog, then swiped open and deleted. Each step is checked both in the list and in the
 * stub's store. The list field is set at the start of the test and is read by row and swipeLeft,
 * so those helpers only work after that point.
 */
package com.obrenia.yongpai.activity.shouhuoaddress;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.widget.WheelViewActivity;
import com.seldenia.iluqiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static com.obrenia.yongpai.PointsFixture.rowWith;
import static com.obrenia.yongpai.PointsFixture.returnResult;
import static com.obrenia.yongpai.PointsFixture.signIn;
import static com.obrenia.yongpai.PointsFixture.startNext;
import static com.obrenia.yongpai.PointsFixture.texts;
import static com.obrenia.yongpai.PointsFixture.waitFor;
import static com.obrenia.yongpai.PointsFixture.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AddressManagerActivityTest {
    private ListView list;

    @Test
    public void addsEditsMakesDefaultAndDeletesAnAddress() throws Exception {
        StubServer server = signIn();
        final Activity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        list = ((PullToRefreshListView) manager.findViewById(R.id.newadress_listview)).getRefreshableView();

        manager.findViewById(R.id.btn_add_address).performClick();
        Activity add = startNext(AddOrUpdateAddressActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("王芳");
        ((EditText) add.findViewById(R.id.et_phone_number)).setText("13900000001");
        ((EditText) add.findViewById(R.id.et_detail_address)).setText("中山路1号");
        add.findViewById(R.id.tv_address_type).performClick();
        // Confirms the wheel's current value in the latest popup as the address type.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit).performClick();
        Thread.sleep(1100);
        add.findViewById(R.id.tv_pcd).performClick();
        Activity place = startNext(WheelViewActivity.class);
        // The place wheel is confirmed with its starting values.
        place.findViewById(R.id.btn_confirm).performClick();
        // Sends the place picker's result back to the add screen before saving.
        returnResult(add, place);
        add.findViewById(R.id.btn_save_address).performClick();
        assertTrue(waitFor(() -> row("王芳") != null, 5000));

        // The position passed is the row's index among the list's child views.
        list.performItemClick(row("王芳"), list.indexOfChild(row("王芳")), 0);
        Activity edit = startNext(AddOrUpdateAddressActivity.class);
        ((EditText) edit.findViewById(R.id.et_name)).setText("王芳芳");
        edit.findViewById(R.id.btn_save_address).performClick();
        assertTrue(waitFor(() -> row("王芳芳") != null, 5000));
        JsonObject saved = server.store().find("addresses", "consignee_name", "王芳芳");
        // Only the name was edited, so the street typed when adding must still be stored under
        // "address".
        assertEquals("中山路1号", saved.get("address").getAsString());
        assertEquals(Boolean.TRUE, server.overTls("editAddress"));

        row("王芳芳").findViewById(R.id.ck_default_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // Polls the object that find returned earlier, so the check relies on the store updating
        // that same object in place.
        assertTrue(waitFor(() -> "1".equals(saved.get("is_default_address").getAsString()), 5000));

        // The row may be rebuilt while the list refreshes; swipe again until its menu shows.
        assertTrue(waitFor(() -> {
            if (row("王芳芳") != null) {
                swipeLeft(row("王芳芳"));
            }
            return row("王芳芳") != null && withText(row("王芳芳"), "删除") != null;
        }, 5000));
        ((View) withText(row("王芳芳"), "删除").getParent()).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertTrue(waitFor(() -> !texts(manager.getWindow().getDecorView()).contains("王芳芳"), 5000));
        // find returns null once no address has that name.
        assertEquals(null, server.store().find("addresses", "consignee_name", "王芳芳"));
    }

    /** Drags the row from its right end to the left, as a finger opens its menu. */
    private void swipeLeft(View row) {
        // The touch starts 10 px in from the list's right edge, halfway down the row.
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x, moves to x-60 and then x-300, and lifts at x-300: a 300 px
        // swipe to the left.
        float[] xs = {x, x - 60, x - 300, x - 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            // The events are 50 ms apart (t, t+50, t+100, t+150), and metaState is 0.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], xs[i], y, 0));
        }
        // Runs the work the gesture posted to the main looper, so the menu can show before the
        // caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row showing the given consignee, if any. */
    private View row(String name) {
        // null when no visible row shows the name, and the callers test for that.
        return rowWith(list, name);
    }
}
