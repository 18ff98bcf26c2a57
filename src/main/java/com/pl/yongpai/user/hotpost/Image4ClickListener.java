/*
 * Click listener that keeps a row position and passes clicks on the fourth thumbnail to the
 * adapter, which reports image index 3. Instances come from create.
 */
package com.pl.yongpai.user.hotpost;

import android.view.View;

final class Image4ClickListener implements View.OnClickListener {
	private final HotpostAdapter adapter;
	private final int position;

	private Image4ClickListener(HotpostAdapter adapter, int position) {

		this.adapter = adapter;
		this.position = position;
	}

	public static View.OnClickListener create(HotpostAdapter adapter, int position) {
		return new Image4ClickListener(adapter, position);
	}

	@Override
	public void onClick(View v) {
		adapter.onImage4Click(position, v);
	}
}
