/*
 * Draws one filled dot centered in the view, as a selectable indicator. setCurrent switches
 * between the selected color at full opacity and the normal color at alpha 76 of 255, then
 * redraws. The radius is one fifth of the view height unless setRadius was called. A set radius
 * doubles on the selected dot when setCurrentNeedLarger is on.
 */
package com.obrenia.yongpai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 小圆点
 */
public class PointView extends View {
	private float width;
	private float height;

	private Paint paint = new Paint();

	private float radius; // 半径

	private boolean selected = false;
	private String normalColor = "#ffffff";
	private String selectedColor = "#ffffff";
	private boolean hasRadius = false;
	private boolean currentNeedLarger = false;

	public PointView(Context context) {
		super(context);
	}

	/**
	 * A view 20 px tall with no radius set gives 4. With setRadius(5), a selected dot with
	 * enlarging on gives 10, and every other case gives 5.
	 */
	private float getRadius() {
		if (hasRadius) {
			if (selected) {
				if (currentNeedLarger) {
					return radius * 2;
				} else {
					return radius;
				}
			} else {
				return radius;
			}
		} else {
			return height / 5;
		}
	}

	public void setCurrent(boolean selected) {
		this.selected = selected;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制实心圆
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true); // 抗锯齿
		if (selected) {
			paint.setColor(Color.parseColor(selectedColor));
			canvas.drawCircle(width / 2, height / 2, getRadius(), paint);
		} else {
			paint.setColor(Color.parseColor(normalColor));
			// Alpha 76 of 255 is about 30 percent opacity. It is set after setColor, which
			// replaces the alpha with the color's own.
			paint.setAlpha(76);
			canvas.drawCircle(width / 2, height / 2, getRadius(), paint);
		}

	}

	/**
	 * Keeps the size for onDraw and getRadius. Both stay 0 until the first layout.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	/**
	 * The strings are parsed with Color.parseColor at each draw. Nothing is redrawn here.
	 */
	public void setColor(String normalColor, String selectedColor) {
		this.normalColor = normalColor;
		this.selectedColor = selectedColor;
	}

	public void setCurrentNeedLarger(boolean currentNeedLarger) {
		this.currentNeedLarger = currentNeedLarger;
	}

	/**
	 * Switches getRadius from the height-based default to this value. No redraw happens until the
	 * next invalidate.
	 */
	public void setRadius(float radius) {
		hasRadius = true;
		this.radius = radius;
	}
}
