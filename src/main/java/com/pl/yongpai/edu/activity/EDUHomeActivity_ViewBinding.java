/*
 * Connects EDUHomeActivity's two view fields to views found by id under a source view, and clears
 * them on unbind. The constructor fills both fields. unbind nulls the fields and the stored
 * target, so a second call throws.
 */
package com.pl.yongpai.edu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seldenia.iluqiao.R;
import com.pl.yongpai.widget.CustomTitleBar;
import com.plian.bottom_navigation_bar.BottomNavigationBar;

public class EDUHomeActivity_ViewBinding<T extends EDUHomeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public EDUHomeActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view has another type. The
        // quoted field name is used in that error.
        target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", CustomTitleBar.class);
        target.bottom_navigation_bar = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_bar, "field 'bottom_navigation_bar'", BottomNavigationBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title_bar = null;
        target.bottom_navigation_bar = null;

        this.target = null;
    }
}
