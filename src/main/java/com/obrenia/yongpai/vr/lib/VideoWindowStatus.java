/*
 * The two window states that the players switch between when they enter and leave fullscreen.
 */
package com.obrenia.yongpai.vr.lib;

public enum VideoWindowStatus {FULLSCREEN,NORMAL}
