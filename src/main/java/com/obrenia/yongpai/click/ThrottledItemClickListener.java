/*
 * AdapterView item listener with the same inherited throttle: an accepted click reaches
 * onThrottledItemClick, and a rejected one shows the frequent-click warning.
 */
package com.obrenia.yongpai.click;

import android.view.View;
import android.widget.AdapterView;

/***
 * 列表点击事件 -- 点击事件完成后需间隔一定间隔才能继续执行
 */
public abstract class ThrottledItemClickListener extends ClickThrottle implements AdapterView.OnItemClickListener {
	public abstract void onThrottledItemClick(AdapterView<?> parent, View view, int position, long id);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// interval starts at 0, so the first check raises it to minInterval (500 ms).
		if (check(interval)) {
			onThrottledItemClick(parent, view, position, id);
		} else {
			showFrequentWarning();
		}
	}
}
