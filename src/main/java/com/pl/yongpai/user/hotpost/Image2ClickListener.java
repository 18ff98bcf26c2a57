/*
 * Click listener that keeps a row position and passes clicks on the second thumbnail to the
 * adapter, which reports image index 1. Instances come from create.
 */
package com.pl.yongpai.user.hotpost;

import android.view.View;

final class Image2ClickListener implements View.OnClickListener {
	private final HotpostAdapter adapter;
	private final int position;

	private Image2ClickListener(HotpostAdapter adapter, int position) {

		this.adapter = adapter;
		this.position = position;
	}

	public static View.OnClickListener create(HotpostAdapter adapter, int position) {
		return new Image2ClickListener(adapter, position);
	}

	@Override
	public void onClick(View v) {
		adapter.onImage2Click(position, v);
	}
}
