package com.obrenia.yongpai.videoCache;

import android.view.View;

/**
 * Forwards a click to the activity's onEditButtonClick. Instances are made only through create().
 */
final class FirstActionClickListener implements View.OnClickListener{
	
	private final VideoCachingActivity activity;

	private FirstActionClickListener(final VideoCachingActivity activity){
		this.activity = activity;
	}

	public static View.OnClickListener create(final VideoCachingActivity activity) {
		return new FirstActionClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		activity.onEditButtonClick(view);
	}
	
}
