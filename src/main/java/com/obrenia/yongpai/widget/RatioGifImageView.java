/*
 * A GIF view whose measured height is derived only from the width it is offered, using
 * ratioWidth:ratioHeight. The ratio can be replaced with setScale.
 */
package com.obrenia.yongpai.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

/**
 * Gif ImageView，等比例高度，用法和ImageView一样
 */
public class RatioGifImageView extends GifImageView {

	private int ratioWidth = 4;
	private int ratioHeight = 3;
	
	public RatioGifImageView(Context context) {
		super(context);
	}
	public RatioGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RatioGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RatioGifImageView(Context context, AttributeSet attrs, int defStyleAttr,
							 int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	// 按比例计算高度，默认4：3
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec's size is used whatever its mode, and super.onMeasure is never called.
		// The image's own size therefore plays no part, and an UNSPECIFIED width of 0 gives 0 × 0.
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Dividing as floats before multiplying keeps fractions: width 401 gives 300.75, which
		// rounds to 301. ratioWidth must be non-zero.
		int measuredHeight = Math.round((float) measuredWidth / ratioWidth * ratioHeight);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	/**
	 * Only stores the ratio; no layout is requested, so the new height appears at the next measure
	 * pass.
	 */
	public void setScale(int ratioWidth, int ratioHeight) {
		this.ratioWidth = ratioWidth;
		this.ratioHeight = ratioHeight;
	}
}
