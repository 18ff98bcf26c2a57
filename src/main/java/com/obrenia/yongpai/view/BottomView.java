/*
 * Draws one filled shape in its bounds: a circle, or a rounded rectangle with fully rounded ends.
 * The shape comes from the first BottomView styleable attribute. The color starts fully
 * transparent, and setColor changes it and redraws.
 */
package com.obrenia.yongpai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obrenia.yongpai.utils.DensityUtils;
import com.seldenia.iluqiao.R;

/**
 * 底部
 */
public class BottomView extends View {
	private Paint paint = new Paint();
	private int color = Color.parseColor("#00FFFFFF");
	/**
	 * Maps the attribute's integer to a shape: 0 is CIRCLE, 1 is ROUNDRECT, and any other value
	 * falls back to CIRCLE.
	 */
	enum Mode {
		CIRCLE(0), ROUNDRECT(1);
		public static Mode Crircle = Mode.CIRCLE;
		public static Mode RoundRect = Mode.ROUNDRECT;
		private int mIntValue;

		Mode(int value) {
			mIntValue = value;
		}

		int getIntValue() {
			return mIntValue;
		}

		static Mode mapIntToValue(final int modeInt) {
			for (Mode value : Mode.values()) {
				if (modeInt == value.getIntValue()) {
					return value;
				}
			}
			return getDefault();
		}

		static Mode getDefault() {
			return Mode.Crircle;
		}
	}

	private Mode mode = Mode.getDefault();

	public BottomView(Context context) {
		super(context);
		applyAttributes(context, null);
	}

	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.BottomView);

		// Index 0 is the first attribute of the BottomView styleable. When it is absent, the mode
		// stays CIRCLE.
		if (a.hasValue(0)) {
			mode = Mode.mapIntToValue(a.getInteger(0, 0));
		}
		a.recycle();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// One dp is taken off each side length. If one dp is 3 px, a 100 by 60 view gives width 97
		// and height 57.
		int width = getWidth()-DensityUtils.dpToPx(this.getContext(), 1);
		int height = getHeight()-DensityUtils.dpToPx(this.getContext(), 1);
		// 启用抗锯齿
		paint.setAntiAlias(true);

		paint.setColor(color);
		// Centered on the full view, with a radius of half the smaller reduced side. For 97 and 57
		// that is 28.5.
		if(mode == Mode.CIRCLE){
			//绘圆
			canvas.drawCircle((float) (getWidth() / 2.0), (float) (getHeight() / 2.0),
					(float) ((width < height ? width : height) / 2.0), paint);
		}else if(mode == Mode.ROUNDRECT){
			//绘实心圆角矩形
			paint.setStyle(Paint.Style.FILL);
			// Insets the already reduced size by one more dp on each side. With 3 px per dp and
			// height 57, the rectangle spans 3 to 54 vertically with corner radius 27, so the ends
			// are fully round.
			canvas.drawRoundRect(
					new RectF(
							DensityUtils.dpToPx(this.getContext(), 1),
							DensityUtils.dpToPx(this.getContext(), 1),
							width-DensityUtils.dpToPx(this.getContext(), 1),
							height-DensityUtils.dpToPx(this.getContext(), 1)),
					(float) ((height-DensityUtils.dpToPx(this.getContext(), 1)) / 2.0),
					(float) ((height-DensityUtils.dpToPx(this.getContext(), 1)) / 2.0),
					paint);
		}
	}

	/**
	 * Takes a packed ARGB color and redraws at once.
	 */
	public void setColor(int color) {
		this.color = color;
		invalidate();
	}
}
