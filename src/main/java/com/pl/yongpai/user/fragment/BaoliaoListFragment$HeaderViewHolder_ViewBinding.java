/*
 * Binds the six views of the circle header layout onto a HeaderViewHolder and clears them again on
 * unbind. It is used through ButterKnife.bind(headerHolder, headerView). Every lookup uses
 * findRequiredViewAsType, so a missing id or a view of the wrong class fails binding at once
 * instead of leaving a null field.
 */
package com.pl.yongpai.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seldenia.iluqiao.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BaoliaoListFragment$HeaderViewHolder_ViewBinding<T extends BaoliaoListFragment.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BaoliaoListFragment$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'", LinearLayout.class);
    // The header layout reuses the ids iv_titlebar_left and tv_titlebar_right. Because the search
    // starts from the header's source view, these resolve to the header's copies, not the
    // fragment's own title bar.
    target.iv_titlebar_left_header = Utils.findRequiredViewAsType(source, R.id.iv_titlebar_left, "field 'iv_titlebar_left_header'", ImageView.class);
    target.tv_titlebar_right_header = Utils.findRequiredViewAsType(source, R.id.tv_titlebar_right, "field 'tv_titlebar_right_header'", TextView.class);
    target.iv_circle_icon = Utils.findRequiredViewAsType(source, R.id.iv_circle_icon, "field 'iv_circle_icon'", CircleImageView.class);
    target.tv_circle_name = Utils.findRequiredViewAsType(source, R.id.tv_circle_name, "field 'tv_circle_name'", TextView.class);
    target.tv_circle_desc = Utils.findRequiredViewAsType(source, R.id.tv_circle_desc, "field 'tv_circle_desc'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_title = null;
    target.iv_titlebar_left_header = null;
    target.tv_titlebar_right_header = null;
    target.iv_circle_icon = null;
    target.tv_circle_name = null;
    target.tv_circle_desc = null;

    this.target = null;
  }
}
