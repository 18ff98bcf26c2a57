/*
 * Binds the favorite row holder. The constructor finds the checkbox, image and title views by id
 * in source and assigns them to the holder, throwing if any is missing or of another class. unbind
 * clears those fields, and a second unbind finds target null and throws.
 */
package com.pl.yongpai.edu.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seldenia.iluqiao.R;

public class EDUFavoriteAdapter$ViewHolder_ViewBinding<T extends EDUFavoriteAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public EDUFavoriteAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cb = null;
    target.iv = null;
    target.tv_title = null;

    this.target = null;
  }
}
