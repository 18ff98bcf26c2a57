/*
 * Hooks ExpandTabView calls on popup content when shown or hidden.
 */
package com.ht.expandtabview;

public abstract interface PopupContent
{
  public abstract void onHide();

  public abstract void onShow();
}
