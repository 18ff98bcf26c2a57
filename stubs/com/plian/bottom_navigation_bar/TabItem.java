// Stand-in for the plian bottom_navigation_bar library (private, not served): one tab of a BottomNavigationBar.
package com.plian.bottom_navigation_bar;

public class TabItem {
    final int iconRes;
    final String title;
    int activeColorRes;
    BadgeView badge;

    public TabItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public TabItem setActiveColorResource(int colorRes) {
        activeColorRes = colorRes;
        return this;
    }

    public TabItem setBadgeItem(BadgeView badge) {
        this.badge = badge;
        return this;
    }
}
