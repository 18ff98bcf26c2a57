/*
 * Click listener that keeps a row position and passes clicks on the third thumbnail to the
 * adapter, which reports image index 2. Instances come from create.
 */
package com.pl.yongpai.user.hotpost;

import android.view.View;

final class Image3ClickListener implements View.OnClickListener {
	private final HotpostAdapter adapter;
	private final int position;

	private Image3ClickListener(HotpostAdapter adapter, int position) {

		this.adapter = adapter;
		this.position = position;
	}

	public static View.OnClickListener create(HotpostAdapter adapter, int position) {
		return new Image3ClickListener(adapter, position);
	}

	@Override
	public void onClick(View v) {
		adapter.onImage3Click(position, v);
	}
}
