/*
 * Drives one item through PraiseHelper's like cycle: first with no saved state, then with a saved
 * like, then with a saved unlike. After each step it checks the count text and icon that
 * updatePraiseTextImage sets. The helper is built on the application context with a second
 * argument of 3. A new helper built with 3 reads the saved state back, while one built with 4 does
 * not, so saved states are kept apart by that argument.
 */
package com.obrenia.yongpai.utils;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A like the user set since the item was loaded wins over the server's state, and the count follows it. */
@RunWith(RobolectricTestRunner.class)
public class PraiseHelperTest {

    @Test
    public void savedStateAdjustsTheShownCount() {
        PraiseHelper helper = new PraiseHelper(RuntimeEnvironment.getApplication(), 3);
        TextView count = new TextView(RuntimeEnvironment.getApplication());
        ImageView icon = new ImageView(RuntimeEnvironment.getApplication());
        // -1 is the answer for an item with no saved state.
        assertEquals(-1, helper.getPraiseState("p1"));

        // With nothing saved, the server values are shown as they are: state 0 with count 7 gives
        // the text 7 and the off icon.
        helper.updatePraiseTextImage("p1", 0, 7, count, icon, android.R.drawable.star_on, android.R.drawable.star_off);
        assertEquals("7", count.getText().toString());
        assertEquals(android.R.drawable.star_off, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());

        helper.savePraise("p1", 1);
        helper.updatePraiseTextImage("p1", 0, 7, count, icon, android.R.drawable.star_on, android.R.drawable.star_off);
        // A saved like over a server state of 0 adds one, so 7 becomes 8, and the on icon is
        // shown.
        assertEquals("8", count.getText().toString());
        assertEquals(android.R.drawable.star_on, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());

        helper.savePraise("p1", 0);
        // A saved unlike over a server state of 1 takes one away, so 8 becomes 7.
        helper.updatePraiseTextImage("p1", 1, 8, count, icon, android.R.drawable.star_on, android.R.drawable.star_off);
        assertEquals("7", count.getText().toString());
        // The saved state outlives the helper that wrote it.
        assertEquals(0, new PraiseHelper(RuntimeEnvironment.getApplication(), 3).getPraiseState("p1"));
        assertEquals(-1, new PraiseHelper(RuntimeEnvironment.getApplication(), 4).getPraiseState("p1"));
    }
}
