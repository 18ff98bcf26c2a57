/*
 * Click listener that forwards every click to the activity's selectAll; instances are obtained
 * only through create, since the constructor is private.
 */
package com.obrenia.yongpai.videoCache;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener{
	
	private final VideoCachingActivity activity;

	private SelectAllClickListener(final VideoCachingActivity activity){
		this.activity = activity;
	}

	public static View.OnClickListener create(final VideoCachingActivity activity) {
		return new SelectAllClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		activity.selectAll(view);
	}
	
}
