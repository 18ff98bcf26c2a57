/*
 * Typed result callback: onSuccess gets the value, onFailure a code and message.
 */
package com.pl.yongpai.callback;

public abstract interface ResponseListener<T>
{
  public abstract void onFailure(int code, String message);
  
  public abstract void onSuccess(T result);
}
