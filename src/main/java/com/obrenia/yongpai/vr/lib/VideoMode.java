/*
 * Declares the two constants MODE_LIST and MODE_DETAIL and nothing else.
 */
package com.obrenia.yongpai.vr.lib;

public enum VideoMode {MODE_LIST,MODE_DETAIL}
