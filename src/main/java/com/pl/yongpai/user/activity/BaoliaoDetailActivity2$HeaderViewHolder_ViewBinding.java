/*
 * Binds the fourteen header views of the detail screen to the matching fields of a
 * HeaderViewHolder and later clears them. The constructor looks up each view by id in the given
 * source view, casts it to the field's type and stores it in the target. unbind() nulls the same
 * fields and then drops the target, so it can run only once per constructed binding.
 */
package com.pl.yongpai.user.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seldenia.iluqiao.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BaoliaoDetailActivity2$HeaderViewHolder_ViewBinding<T extends BaoliaoDetailActivity2.HeaderViewHolder> implements Unbinder {
  /**
   * Holder whose fields are filled; set to null by unbind(), which is how a second unbind() is
   * detected.
   */
  protected T target;

  @UiThread
  public BaoliaoDetailActivity2$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent from the source layout or the view has another
    // type; the quoted field name is used in that failure's message.
    target.iv_user_icon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'iv_user_icon'", CircleImageView.class);
    target.tv_user_nickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tv_user_nickname'", TextView.class);
    target.tv_circle_name = Utils.findRequiredViewAsType(source, R.id.tv_circle_name, "field 'tv_circle_name'", TextView.class);
    target.tv_circle_time = Utils.findRequiredViewAsType(source, R.id.tv_circle_time, "field 'tv_circle_time'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_body = Utils.findRequiredViewAsType(source, R.id.tv_body, "field 'tv_body'", TextView.class);
    target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
    target.ll_yp_msg = Utils.findRequiredViewAsType(source, R.id.ll_yp_msg, "field 'll_yp_msg'", LinearLayout.class);
    target.tv_yp_msg_time = Utils.findRequiredViewAsType(source, R.id.tv_yp_msg_time, "field 'tv_yp_msg_time'", TextView.class);
    target.tv_yp_msg_content = Utils.findRequiredViewAsType(source, R.id.tv_yp_msg_content, "field 'tv_yp_msg_content'", TextView.class);
    target.ll_sys_msg = Utils.findRequiredViewAsType(source, R.id.ll_sys_msg, "field 'll_sys_msg'", LinearLayout.class);
    target.tv_sys_msg_time = Utils.findRequiredViewAsType(source, R.id.tv_sys_msg_time, "field 'tv_sys_msg_time'", TextView.class);
    target.tv_sys_msg_content = Utils.findRequiredViewAsType(source, R.id.tv_sys_msg_content, "field 'tv_sys_msg_content'", TextView.class);
    target.ll_news_comment = Utils.findRequiredViewAsType(source, R.id.ll_news_comment, "field 'll_news_comment'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind(), so calling it again always ends here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field stops the holder from keeping the header views alive after unbinding.
    target.iv_user_icon = null;
    target.tv_user_nickname = null;
    target.tv_circle_name = null;
    target.tv_circle_time = null;
    target.tv_title = null;
    target.tv_body = null;
    target.ll_container = null;
    target.ll_yp_msg = null;
    target.tv_yp_msg_time = null;
    target.tv_yp_msg_content = null;
    target.ll_sys_msg = null;
    target.tv_sys_msg_time = null;
    target.tv_sys_msg_content = null;
    target.ll_news_comment = null;

    this.target = null;
  }
}
