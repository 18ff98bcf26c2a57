/*
 * Click listener that forwards every click to the activity's exitEditMode; instances are obtained
 * only through create, since the constructor is private.
 */
package com.obrenia.yongpai.videoCache;

import android.view.View;

final class ExitEditModeClickListener implements View.OnClickListener{
	
	private final VideoCachingActivity activity;

	private ExitEditModeClickListener(final VideoCachingActivity activity){
		this.activity = activity;
	}

	public static View.OnClickListener create(final VideoCachingActivity activity) {
		return new ExitEditModeClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		activity.exitEditMode(view);
	}
	
}
