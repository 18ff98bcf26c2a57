/*
 * Binds EDUUserFragment's annotated view fields and routes clicks on four views to its onClick
 * method. The constructor looks up each id in the source view with ButterKnife's required lookups,
 * which throw when an id is missing or has the wrong type. It stores the clickable views so that
 * unbind can detach their listeners. unbind nulls the target's fields and works only once.
 */
package com.pl.yongpai.edu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seldenia.iluqiao.R;

public class EDUUserFragment_ViewBinding<T extends EDUUserFragment> implements Unbinder {
    protected T target;

    /**
     * These are kept only so that unbind can remove the listeners set in the constructor.
     */
    private View viewTvLogout;
    private View viewIvHeaderUnlogin;
    private View viewTvHistory;
    private View viewRlFavorite;

    @UiThread
    public EDUUserFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.rl_header_unlogin = Utils.findRequiredViewAsType(source, R.id.rl_header_unlogin, "field 'rl_header_unlogin'", RelativeLayout.class);
        target.ll_header_login = Utils.findRequiredViewAsType(source, R.id.ll_header_login, "field 'll_header_login'", LinearLayout.class);
        target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
        target.tv_user_school = Utils.findRequiredViewAsType(source, R.id.tv_user_school, "field 'tv_user_school'", TextView.class);
        target.tv_user_institute = Utils.findRequiredViewAsType(source, R.id.tv_user_institute, "field 'tv_user_institute'", TextView.class);
        target.tv_user_card = Utils.findRequiredViewAsType(source, R.id.tv_user_card, "field 'tv_user_card'", TextView.class);
        target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
        // tv_logout is both an injected field and a click target, so it is found once and then
        // cast for the field.
        viewTvLogout = Utils.findRequiredView(source, R.id.tv_logout, "field 'tv_logout' and method 'onClick'");
        target.tv_logout = Utils.castView(viewTvLogout, R.id.tv_logout, "field 'tv_logout'", TextView.class);
        // ButterKnife's debouncing listener drops rapid repeat clicks, then forwards the click
        // with the view so that onClick can switch on its id.
        viewTvLogout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        // iv_header_unlogin, tv_history and rl_favorite have no fields; they are looked up only to
        // attach click forwarding.
        viewIvHeaderUnlogin = Utils.findRequiredView(source, R.id.iv_header_unlogin, "method 'onClick'");
        viewIvHeaderUnlogin.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewTvHistory = Utils.findRequiredView(source, R.id.tv_history, "method 'onClick'");
        viewTvHistory.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        viewRlFavorite = Utils.findRequiredView(source, R.id.rl_favorite, "method 'onClick'");
        viewRlFavorite.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * The target reference is cleared first, so a second call throws instead of nulling the fields
     * again.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_header_unlogin = null;
        target.ll_header_login = null;
        target.tv_user_name = null;
        target.tv_user_school = null;
        target.tv_user_institute = null;
        target.tv_user_card = null;
        target.tv_score = null;
        target.tv_logout = null;
        target.llBottom = null;

        // Removing the listeners drops the views' references to the anonymous listeners, which
        // hold the fragment.
        viewTvLogout.setOnClickListener(null);
        viewTvLogout = null;
        viewIvHeaderUnlogin.setOnClickListener(null);
        viewIvHeaderUnlogin = null;
        viewTvHistory.setOnClickListener(null);
        viewTvHistory = null;
        viewRlFavorite.setOnClickListener(null);
        viewRlFavorite = null;
    }
}
