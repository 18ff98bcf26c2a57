/*
 * Status values set on the controller by VrVideoPlayer3; taps switch between PLAYING and PLAYING2.
 */
package com.obrenia.yongpai.vr.lib;

public enum VideoStatus {NORMAL,PREPARING,PLAYING,PLAYING2,PAUSE,STOP}
