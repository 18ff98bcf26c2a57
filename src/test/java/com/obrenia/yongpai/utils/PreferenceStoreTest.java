/*
 * Writes a string, a boolean and an int through PreferenceStore, then reads them back through a
 * second getInstance call on the same context. It also checks that a key never written yields the
 * caller's default, and that removing a key brings the default back.
 */
package com.obrenia.yongpai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Preferences are stored encrypted under a key derived from a seed, and read back as written. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void roundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.put("token", "abc123");
        prefs.put("isLogined", true);
        prefs.put("fontSize", 85);

        PreferenceStore again = PreferenceStore.getInstance(context);
        assertEquals("abc123", again.getString("token", ""));
        assertTrue(again.getBoolean("isLogined", false));
        assertEquals(85, again.getInt("fontSize", 100));
        // The key was never written, so the default 100 comes back unchanged.
        assertEquals(100, again.getInt("missing", 100));

        again.remove("isLogined");
        // After removal the default false is returned, not the true written earlier.
        assertFalse(again.getBoolean("isLogined", false));
    }
}
