/*
 * Callback told that a repair has been submitted.
 */
package com.obrenia.yongpai.sport.view;

public interface RefreshCallback {
    void onRepairSubmitted();
}
