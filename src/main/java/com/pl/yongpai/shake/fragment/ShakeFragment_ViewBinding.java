/*
 * Connects ShakeFragment's annotated fields to views found in the given root view, and sends
 * clicks on the icon and introduction views to the fragment's onClick. unbind clears every field
 * and listener it set and can run only once.
 */
package com.pl.yongpai.shake.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrenia.yongpai.JobPart.widget.AutoScrollTextView;
import com.seldenia.iluqiao.R;

public class ShakeFragment_ViewBinding<T extends ShakeFragment> implements Unbinder {
    protected T target;
    /**
     * Kept so unbind can detach the click listeners it installed.
     */
    private View iconView;
    private View introductionView;

    /**
     * Each findRequired call throws if the id is missing from source, and the description string
     * names the field in that error. The click listeners are DebouncingOnClickListener, which
     * ignores clicks repeated in quick succession.
     */
    @UiThread
    public ShakeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.tv_Notic = Utils.findRequiredViewAsType(source, R.id.tv_Notic, "field 'tv_Notic'", AutoScrollTextView.class);
        View view = Utils.findRequiredView(source, com.pl.base.R.id.icon, "field 'icon' and method 'onClick'");
        target.icon = Utils.castView(view, com.pl.base.R.id.icon, "field 'icon'", ImageView.class);
        iconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ll_distance = Utils.findRequiredViewAsType(source, R.id.ll_distance, "field 'll_distance'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_introduction, "field 'tv_introduction' and method 'onClick'");
        target.tv_introduction = Utils.castView(view, R.id.tv_introduction, "field 'tv_introduction'", TextView.class);
        introductionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.fl_up = Utils.findRequiredViewAsType(source, R.id.ll_up, "field 'fl_up'", LinearLayout.class);
        target.bg_down = Utils.findRequiredViewAsType(source, R.id.rl_down, "field 'bg_down'", RelativeLayout.class);
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
        target.tv_distance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tv_distance'", TextView.class);
        target.tv_remind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tv_remind'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_Notic = null;
        target.icon = null;
        target.ll_distance = null;
        target.tv_introduction = null;
        target.fl_up = null;
        target.bg_down = null;
        target.tv_status = null;
        target.tv_distance = null;
        target.tv_remind = null;

        // Removing the listeners stops these views from calling onClick on a fragment whose fields
        // are now null.
        iconView.setOnClickListener(null);
        iconView = null;
        introductionView.setOnClickListener(null);
        introductionView = null;

        this.target = null;
    }
}
