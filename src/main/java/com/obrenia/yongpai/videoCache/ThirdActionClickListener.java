package com.obrenia.yongpai.videoCache;

import android.view.View;

/**
 * Forwards a click to the activity's enterEditMode. Instances are made only through create().
 */
final class ThirdActionClickListener implements View.OnClickListener{
	
	private final VideoCachingActivity activity;

	private ThirdActionClickListener(final VideoCachingActivity activity){
		this.activity = activity;
	}

	public static View.OnClickListener create(final VideoCachingActivity activity) {
		return new ThirdActionClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		activity.enterEditMode(view);
	}
}
