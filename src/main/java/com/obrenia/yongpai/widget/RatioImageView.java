/*
 * An ImageView whose measured height is derived only from the width it is offered, at
 * ratioWidth:ratioHeight, 4:3 by default, with setScale to change it.
 */
package com.obrenia.yongpai.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {

	private int ratioWidth = 4;
	private int ratioHeight = 3;

	public RatioImageView(Context context) {
		super(context);
	}
	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr,
						  int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec's size is used whatever its mode, and super.onMeasure is skipped, so the
		// drawable's own size has no effect.
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Example: width 400 gives 400 / 4 × 3 = 300. Float division keeps fractions before
		// rounding. ratioWidth must be non-zero.
		int measuredHeight = Math.round((float) measuredWidth / ratioWidth * ratioHeight);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	//设置宽高比;
	public void setScale(int ratioWidth, int ratioHeight) {
		// Only stores the ratio; no layout is requested, so the new height appears at the next
		// measure pass.
		this.ratioWidth = ratioWidth;
		this.ratioHeight = ratioHeight;
	}
}
