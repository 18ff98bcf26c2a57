/*
 * Click listener that keeps a row position and passes each click, with the clicked view, to the
 * adapter's comment handler. Instances come only from create, since the constructor is private.
 */
package com.pl.yongpai.user.hotpost;

import android.view.View;

final class CommentClickListener implements View.OnClickListener {
	private final HotpostAdapter adapter;
	private final int position;

	private CommentClickListener(HotpostAdapter adapter, int position) {

		this.adapter = adapter;
		this.position = position;
	}

	public static View.OnClickListener create(HotpostAdapter adapter, int position) {
		return new CommentClickListener(adapter, position);
	}

	@Override
	public void onClick(View v) {
		adapter.onCommentClick(position, v);
	}
}
