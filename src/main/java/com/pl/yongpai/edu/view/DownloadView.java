/*
 * Declares the callbacks that report download progress, completion, errors and messages to a
 * screen.
 */
package com.pl.yongpai.edu.view;

import com.pl.yongpai.base.NetworkErrorHandler;

public interface DownloadView extends NetworkErrorHandler {

    void setProgress(float percent);

    void onFinish();

    void showError(int error, String s);

    void showMessage(String message);

}
