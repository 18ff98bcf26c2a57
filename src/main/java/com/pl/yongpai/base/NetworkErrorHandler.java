/*
 * Callback a screen implements to react to a network failure.
 */
package com.pl.yongpai.base;

public interface NetworkErrorHandler {

    void resetState();
}
