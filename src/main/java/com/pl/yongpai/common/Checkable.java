/*
 * Single-method interface for objects that can report whether they are checked.
 */
package com.pl.yongpai.common;

public interface Checkable {
    boolean isChecked();
}
