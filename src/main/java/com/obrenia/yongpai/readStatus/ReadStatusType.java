/*
 * Lists the kinds of content whose read state is tracked; ReadStatusCache maps each one to a
 * numeric code.
 */
package com.obrenia.yongpai.readStatus;

public enum ReadStatusType {
    NES,
    LIVE,
    REPORT
}
