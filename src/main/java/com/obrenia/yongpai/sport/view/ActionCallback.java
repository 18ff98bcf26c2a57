/*
 * Callback for an action's success, error message, finish and title bar setup.
 */
package com.obrenia.yongpai.sport.view;

public interface ActionCallback {
    void onSuccess();

    void onError(String message);

    void onFinish();

    void initTitleBar();
}
