// Stand-in for the plian bottom_navigation_bar library (private, not served): a row of tabs (icon, title, badge);
// tapping a tab selects it, tinting it with its active colour, and tells the OnTabSelectedListener.
package com.plian.bottom_navigation_bar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final List<TabItem> items = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int selected = -1;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomNavigationBar addItem(TabItem item) {
        items.add(item);
        return this;
    }

    /** Tabs look the same in every mode and background style, and the bar never hides itself. */
    public BottomNavigationBar setMode(int mode) {
        return this;
    }

    public BottomNavigationBar setBackgroundStyle(int backgroundStyle) {
        return this;
    }

    public void setAutoHideEnabled(boolean autoHide) {
    }

    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the tabs and selects the first one. */
    public void initialise() {
        removeAllViews();
        titles.clear();
        for (int i = 0; i < items.size(); i++) {
            TabItem item = items.get(i);
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(VERTICAL);
            content.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.iconRes);
            content.addView(icon);
            TextView title = new TextView(getContext());
            title.setText(item.title);
            content.addView(title);
            titles.add(title);
            tab.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            if (item.badge != null) {
                TextView badge = new TextView(getContext());
                badge.setTextColor(Color.WHITE);
                badge.setBackgroundColor(Color.RED);
                tab.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                item.badge.attach(badge);
            }
            final int position = i;
            tab.setOnClickListener(v -> selectTab(position));
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        selected = -1;
        if (!items.isEmpty()) {
            selectTab(0);
        }
    }

    private void selectTab(int position) {
        int old = selected;
        selected = position;
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setTextColor(i == position ? ContextCompat.getColor(getContext(), items.get(i).activeColorRes) : Color.GRAY);
        }
        if (listener == null) {
            return;
        }
        if (old == position) {
            listener.onTabReselected(position);
        } else {
            if (old >= 0) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(position);
        }
    }
}
