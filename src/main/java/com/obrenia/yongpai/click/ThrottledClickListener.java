/*
 * Click listener that runs onThrottledClick only when the inherited throttle passes, and otherwise
 * shows the frequent-click warning.
 */
package com.obrenia.yongpai.click;

import android.view.View;

/***
 * 按键点击事件 -- 间隔一定的时间才能执行点击事件
 */
public abstract class ThrottledClickListener extends ClickThrottle implements View.OnClickListener {
	public abstract void onThrottledClick(View v);

	@Override
	public void onClick(View v) {
		if (check(interval)) {
			onThrottledClick(v);
		} else {
			showFrequentWarning();
		}
	}
}
