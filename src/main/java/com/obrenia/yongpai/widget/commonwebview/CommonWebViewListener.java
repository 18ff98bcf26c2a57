/*
 * Callbacks from CommonWebView to its host: loading progress from 0 to 100, finished and failed
 * page loads, links about to load, and the screen orientation wanted around fullscreen video.
 */
package com.obrenia.yongpai.widget.commonwebview;

public interface CommonWebViewListener {
	public void onProgressChanged(int newprogress);
	public void onPageFinished();
	public void onPageError(); 
	/**
	 * Called only for user-tapped http or https links that UrlRouter did not handle, just before
	 * the view loads them.
	 */
	public void shouldOverrideUrlLoading(String url);
	/**
	 * Receives landscape when fullscreen video starts and portrait when it ends.
	 */
	public void setScreenOrientation(int orientation);
}
