/*
 * Receives the page icon and title as CommonWebView's chrome client gets them.
 */
package com.obrenia.yongpai.widget.commonwebview;

import android.graphics.Bitmap;

public interface CommonWebViewTitleReceiveListener {
	public void onReceivedIcon(Bitmap icon);
	public void onReceivedTitle(String title);
}
