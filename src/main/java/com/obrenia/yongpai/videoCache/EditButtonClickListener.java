/*
 * Click listener that forwards every click to the activity's onEditButtonClick; instances are
 * obtained only through create, since the constructor is private.
 */
package com.obrenia.yongpai.videoCache;

import android.view.View;

final class EditButtonClickListener implements View.OnClickListener{
	
	private final VideoCachingActivity activity;

	private EditButtonClickListener(final VideoCachingActivity activity){
		this.activity = activity;
	}

	public static View.OnClickListener create(final VideoCachingActivity activity) {
		return new EditButtonClickListener(activity);
	}

	@Override
	public void onClick(View view) {
		activity.onEditButtonClick(view);
	}
	
}
