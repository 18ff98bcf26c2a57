/*
 * Draws a plus sign: one horizontal and one vertical line through the center, each spanning the
 * full view, drawn over whatever the base View paints. onMeasure forces the view to be square.
 */
package com.obrenia.yongpai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CrossView extends View {
	private Paint paint = new Paint();
	private int color = Color.GRAY;
	private float strokeWidth = 2;
	public CrossView(Context context) {
		super(context);
	}

	public CrossView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CrossView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Overrides draw rather than onDraw, so the lines go on top of the background.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		paint.setStrokeWidth(strokeWidth);
		//启用抗锯齿
		paint.setAntiAlias(true);
		paint.setColor(color);
		//画线
		canvas.drawLine(
				Float.valueOf(String.valueOf(getWidth() / 2.0)) -Float.valueOf(String.valueOf(getWidth() / 2.0))
				, Float.valueOf(String.valueOf(getHeight() / 2.0))
				, Float.valueOf(String.valueOf(getWidth() / 2.0)) +Float.valueOf(String.valueOf(getWidth() / 2.0))
				, Float.valueOf(String.valueOf(getHeight() / 2.0))
				, paint);
		canvas.drawLine(
				Float.valueOf(String.valueOf(getWidth() / 2.0))
				, Float.valueOf(String.valueOf(getHeight() / 2.0)) -Float.valueOf(String.valueOf(getHeight() / 2.0))
				, Float.valueOf(String.valueOf(getWidth() / 2.0))
				, Float.valueOf(String.valueOf(getHeight() / 2.0)) +Float.valueOf(String.valueOf(getHeight() / 2.0))
				, paint);

	}

	/**
	 * Uses the width spec's size for both sides and ignores the height spec and the modes.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(size, size);
	}

	/**
	 * 设置线宽
     */
	public void setPwidth(float pwidth) {
		this.strokeWidth = pwidth;
	}

	/**
	 * The only constructor that sets the color; the others keep gray.
	 */
	public CrossView(Context context, int color) {
		super(context);
		this.color = color;
	}
}
