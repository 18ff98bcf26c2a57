/*
 * Click listener that keeps a row position and passes each praise-text click, with the clicked
 * view, to the adapter's praise handler. Instances come from create.
 */
package com.pl.yongpai.user.hotpost;

import android.view.View;

final class PraiseClickListener implements View.OnClickListener {
	private final HotpostAdapter adapter;
	private final int position;

	private PraiseClickListener(HotpostAdapter adapter, int position) {

		this.adapter = adapter;
		this.position = position;
	}

	public static View.OnClickListener create(HotpostAdapter adapter, int position) {
		return new PraiseClickListener(adapter, position);
	}

	@Override
	public void onClick(View v) {
		adapter.onPraiseClick(position, v);
	}
}
