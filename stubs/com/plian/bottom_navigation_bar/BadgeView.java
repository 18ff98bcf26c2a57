// Stand-in for the plian bottom_navigation_bar library (private, not served): the badge of a tab; its text,
// gravity and visibility show on the tab once the bar is initialised.
package com.plian.bottom_navigation_bar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView {
    private TextView view;
    private CharSequence text;
    private int gravity = android.view.Gravity.TOP | android.view.Gravity.RIGHT;
    private boolean hidden;

    void attach(TextView view) {
        this.view = view;
        update();
    }

    public void setText(CharSequence text) {
        this.text = text;
        update();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        update();
    }

    public void show() {
        hidden = false;
        update();
    }

    public void hide() {
        hidden = true;
        update();
    }

    private void update() {
        if (view != null) {
            view.setText(text);
            ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = gravity;
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
            view.requestLayout();
        }
    }
}
