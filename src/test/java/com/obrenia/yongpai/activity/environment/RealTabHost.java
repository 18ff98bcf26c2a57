package com.obrenia.yongpai.activity.environment;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code (tab indicators in the TabWidget, tab switching)
 * in place of Robolectric's default shadows, which keep tabs in a list of their own and leave the
 * widget empty.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
