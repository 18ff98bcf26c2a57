/*
 * Rate-limits clicks by storing the last accepted time: check passes only when more than the
 * interval, raised to at least minInterval, has elapsed, and then records that time.
 */
package com.obrenia.yongpai.click;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.ToastUtil;

/***
 * 按键点击节流
 */
public class ClickThrottle {
	protected long lastClickTime;
	protected long minInterval = 500;
	protected long interval;

	protected void showFrequentWarning() {
		showToast("请不要频繁点击");
	}

	protected void showToast(String msg) {
		ToastUtil.showToast(AppApplication.getContext(), msg);
	}

	protected boolean check() {
		return check(minInterval);
	}

	protected boolean check(long inputInterval) {
		// Example: minInterval 500 and input 200 give interval 500, so a click 400 ms after the
		// last accepted one is rejected.
		interval = inputInterval < minInterval ? minInterval : inputInterval;
		boolean result = false;
		long current = System.currentTimeMillis();
		if (current - lastClickTime > interval) {
			lastClickTime = current;
			result = true;
		}
		return result;
	}
}
