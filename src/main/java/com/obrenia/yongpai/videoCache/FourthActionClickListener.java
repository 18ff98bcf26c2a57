package com.obrenia.yongpai.videoCache;

import android.view.View;

/**
 * Forwards a click to the activity's exitEditMode. Instances are made only through create().
 */
final class FourthActionClickListener implements View.OnClickListener{
	
	private final VideoCachingActivity activity;

	private FourthActionClickListener(final VideoCachingActivity activity){
		this.activity = activity;
	}

	public static View.OnClickListener create(final VideoCachingActivity activity) {
		return new FourthActionClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		activity.exitEditMode(view);
	}
	
}
