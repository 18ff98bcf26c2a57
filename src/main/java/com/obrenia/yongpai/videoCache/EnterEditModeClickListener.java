/*
 * Click listener that forwards every click to the activity's enterEditMode; instances are obtained
 * only through create, since the constructor is private.
 */
package com.obrenia.yongpai.videoCache;

import android.view.View;

final class EnterEditModeClickListener implements View.OnClickListener{
	
	private final VideoCachingActivity activity;

	private EnterEditModeClickListener(final VideoCachingActivity activity){
		this.activity = activity;
	}

	public static View.OnClickListener create(final VideoCachingActivity activity) {
		return new EnterEditModeClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		activity.enterEditMode(view);
	}
}
