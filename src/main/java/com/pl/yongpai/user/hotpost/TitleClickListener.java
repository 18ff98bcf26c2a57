/*
 * Click listener that keeps a row position and passes title clicks to the adapter, which reports
 * them as an item click. Instances come only from create.
 */
package com.pl.yongpai.user.hotpost;

import android.view.View;

final class TitleClickListener implements View.OnClickListener {
	private final HotpostAdapter adapter;
	private final int position;

	private TitleClickListener(HotpostAdapter adapter, int position) {

		this.adapter = adapter;
		this.position = position;
	}

	public static View.OnClickListener create(HotpostAdapter adapter, int position) {
		return new TitleClickListener(adapter, position);
	}

	@Override
	public void onClick(View v) {
		adapter.onTitleClick(position, v);
	}
}
