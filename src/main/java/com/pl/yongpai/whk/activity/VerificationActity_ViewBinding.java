/*
 * Links VerificationActity's bound fields and its onClick handler to the views of an inflated
 * layout, and unbind undoes those links. The constructor looks up each required view by id and
 * assigns it to the activity's package-visible field. It gives the confirm and cancel views click
 * listeners that forward to target.onClick. It also keeps those two views so that unbind can
 * remove the listeners. unbind clears everything and nulls target, so a second call throws.
 */
package com.pl.yongpai.whk.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seldenia.iluqiao.R;
import com.pl.yongpai.widget.CustomTitleBar;

public class VerificationActity_ViewBinding<T extends VerificationActity> implements Unbinder {
  /**
   * Set to null by unbind and used there to detect that the bindings were already cleared.
   */
  protected T target;

  /**
   * Holds the tv_confim view so that unbind can detach its listener.
   */
  private View view2131756016;

  /**
   * Holds the tv_cancle view for the same reason.
   */
  private View view2131756017;

  @UiThread
  public VerificationActity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is not in the
    // layout or the view has another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CustomTitleBar.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.llSeat = Utils.findRequiredViewAsType(source, R.id.ll_seat, "field 'llSeat'", LinearLayout.class);
    target.tvSeatGrade = Utils.findRequiredViewAsType(source, R.id.tv_seat_grade, "field 'tvSeatGrade'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOrganizer = Utils.findRequiredViewAsType(source, R.id.tv_organizer, "field 'tvOrganizer'", TextView.class);
    target.tvCard = Utils.findRequiredViewAsType(source, R.id.tv_card, "field 'tvCard'", TextView.class);
    // This view is bound as a plain View, so no cast is needed.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.tvDateRemind = Utils.findRequiredViewAsType(source, R.id.tv_date_remind, "field 'tvDateRemind'", TextView.class);
    target.tvSeatMsg = Utils.findRequiredViewAsType(source, R.id.tv_seat_msg, "field 'tvSeatMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confim, "method 'onClick'");
    view2131756016 = view;
    // DebouncingOnClickListener drops further clicks until the main thread has run once more, so a
    // fast double tap on confirm normally reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancle, "method 'onClick'");
    view2131756017 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tvType = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvAddress = null;
    target.llSeat = null;
    target.tvSeatGrade = null;
    target.tvPrice = null;
    target.tvOrganizer = null;
    target.tvCard = null;
    target.view = null;
    target.tvDateRemind = null;
    target.tvSeatMsg = null;

    view2131756016.setOnClickListener(null);
    view2131756016 = null;
    view2131756017.setOnClickListener(null);
    view2131756017 = null;

    this.target = null;
  }
}
