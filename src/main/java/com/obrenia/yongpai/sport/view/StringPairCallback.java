/*
 * Callback delivering a result made of two strings.
 */
package com.obrenia.yongpai.sport.view;

public interface StringPairCallback {
    void onResult(String first, String second);
}
