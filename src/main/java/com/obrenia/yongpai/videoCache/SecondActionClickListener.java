package com.obrenia.yongpai.videoCache;

import android.view.View;

/**
 * Forwards a click to the activity's selectAll. Instances are made only through create().
 */
final class SecondActionClickListener implements View.OnClickListener{
	
	private final VideoCachingActivity activity;

	private SecondActionClickListener(final VideoCachingActivity activity){
		this.activity = activity;
	}

	public static View.OnClickListener create(final VideoCachingActivity activity) {
		return new SecondActionClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		activity.selectAll(view);
	}
	
}
