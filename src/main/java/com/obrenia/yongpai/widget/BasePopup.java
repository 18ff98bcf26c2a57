/*
 * Wraps a framework PopupWindow so subclasses such as QuickActionPopup can keep a content view and
 * configure the window before showing it. The constructor creates the window, adds a touch
 * interceptor and gets the window manager. setContentView must run before initPopup, which calls
 * the onPrepare hook, installs the background and fixes size, touch and focus flags. The window,
 * content view, context and window manager reach subclasses through protected fields.
 */
package com.obrenia.yongpai.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopup {

    protected PopupWindow popupWindow;

    protected View contentView;

    protected Context context;

    protected WindowManager windowManager;

    /**
     * Optional drawable for initPopup; when it is left null an empty BitmapDrawable is installed
     * instead, so the window always gets a non-null background.
     */
    protected Drawable background = null;

    public BasePopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            // A touch outside the window dismisses it and is consumed; any other touch returns
            // false, so the content view handles it normally.
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }

        });
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
    }

    protected void onPrepare() {

    }

    public void setContentView(View root) {
        contentView = root;
        popupWindow.setContentView(root);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    protected void initPopup() {
        if (contentView == null) {
            throw new IllegalStateException(
                    "setContentView was not called with a view to display.");
        }
        // onPrepare runs before the background is chosen, so a subclass can assign background
        // there and have it applied.
        onPrepare();
        if (background == null) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    protected void onDismiss() {

    }
}
