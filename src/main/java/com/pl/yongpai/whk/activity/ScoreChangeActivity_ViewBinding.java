/*
 * Connects ScoreChangeActivity's views for ButterKnife. The constructor finds the required total
 * score TextView and title bar in source, assigns them to the target's fields, and sends total
 * score clicks through a DebouncingOnClickListener to target.onClick. unbind reverses these steps,
 * clearing the fields and the listener. target is nulled last, so a second unbind throws
 * IllegalStateException.
 */
package com.pl.yongpai.whk.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seldenia.iluqiao.R;
import com.pl.yongpai.widget.CustomTitleBar;

/**
 * 积分兑换界面ViewBinding
 */
public class ScoreChangeActivity_ViewBinding<T extends ScoreChangeActivity> implements Unbinder {

    protected T target;
    /**
     * Kept only so that unbind can remove the listener it set.
     */
    private View clickView;

    @UiThread
    public ScoreChangeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.tv_total_score, "field 'totalScore' and method 'onClick'");
        target.totalScore = Utils.castView(view, R.id.tv_total_score, "field 'totalScore'", TextView.class);
        clickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, so the bindings are not cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.totalScore = null;
        target.titleBar = null;

        clickView.setOnClickListener(null);
        clickView = null;

        this.target = null;
    }
}
