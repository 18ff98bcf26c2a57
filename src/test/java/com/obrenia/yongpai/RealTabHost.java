package com.obrenia.yongpai;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host set-up for the home screen's tabs: Robolectric's default TabHost shadow puts the tab
 * indicators into the host itself, not its TabWidget; these empty shadows let the framework's own
 * TabHost and TabSpec code run, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
