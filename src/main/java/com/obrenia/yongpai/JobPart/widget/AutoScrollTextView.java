/*
 * A TextView that draws its own text as a marquee sliding right to left, 2 pixels per frame, and
 * pauses or resumes on each click. prepare or prepareWithColor must run first, because it captures
 * the paint, text and widths that onDraw uses; until then onDraw draws nothing. startScroll,
 * stopScroll and onClick only flip the scrolling flag and request a redraw. onDraw keeps the
 * animation going by invalidating after each moving frame. The scroll offset and the flag survive
 * state saving through SavedState.
 */
package com.obrenia.yongpai.JobPart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 说明：AutoScrollTextView
 */

public class AutoScrollTextView extends TextView implements View.OnClickListener{
	public static final String TAG = AutoScrollTextView.class.getSimpleName();
	
	private float textWidth = 0f;
	private float viewWidth = 0f;
	/**
	 * Offset subtracted from startX to give the text's x position; it runs from textWidth up past
	 * endX and then wraps back to textWidth.
	 */
	private float scrollX = 0f;
	private float baseY = 0f;
	private float startX = 0f;
	private float endX = 0f;
	private Paint paint = null;
	public boolean scrolling = false;
	private String text = "";
	private int textColor = Color.BLACK;

	public AutoScrollTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}
	
	public AutoScrollTextView(Context context) {
		super(context);
		init();
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		setOnClickListener(this);
	}

	public void startScroll() {
		scrolling = true;
		invalidate();
	}

	public void prepare(WindowManager windowManager) {
		prepareWithColor(windowManager, textColor);
	}
	
	/**
	 * 准备滚动
	 */
	public void prepareWithColor(WindowManager windowManager, int textColor) {
		// getPaint returns the TextView's own paint, so the color set here also applies to the
		// paint the TextView itself uses.
		paint = getPaint();
		paint.setColor(textColor);
		text = getText().toString();
		textWidth = paint.measureText(text);

		viewWidth = getWidth();
		/* fall back to the display width when the view has not been laid out yet */
		if (viewWidth == 0 && windowManager != null) {
			viewWidth = windowManager.getDefaultDisplay().getWidth();
		}
		// Worked example: with viewWidth 1080 and textWidth 200, startX is 1280 and scrollX starts
		// at 200, so the first frame draws at x = 1080, just past the right edge. endX is 1480,
		// and once scrollX passes it, x is below -200, so the text has fully left on the left side
		// before it wraps.
		scrollX = textWidth;

		startX = viewWidth + textWidth; // start from the right side
		endX = viewWidth + textWidth * 2; // end at left side

		baseY = getTextSize() + getPaddingTop();
	}

	/**
	 * 停止滚动
	 */
	public void stopScroll() {
		scrolling = false;
		invalidate();
	}
	
	@Override
	public void onClick(View v) {
		if (scrolling) {
			stopScroll();
		} else {
			startScroll();
		}
	}
	
	/**
	 * While scrolling, draws the text at startX - scrollX and then advances scrollX. When paused
	 * it returns before invalidate, so no more frames are requested until startScroll. While paint
	 * is still null it draws nothing but still invalidates, so it keeps redrawing until prepare is
	 * called.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if(paint != null) {
			canvas.drawText(text, startX - scrollX, baseY, paint);

			if (!scrolling) {
				return;
			}

			scrollX += 2;
			// Wrapping to textWidth puts the text back at x = viewWidth, just off the right edge.
			if (scrollX > endX) {
				scrollX = textWidth;
			}
		}
		
		invalidate();
	}
	
	/**
	 * State not produced by onSaveInstanceState goes straight to the superclass. Only scrollX and
	 * scrolling are restored; text, widths and paint have to come from prepare again.
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		scrollX = savedState.scrollX;
		scrolling = savedState.scrolling;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable parcelable = super.onSaveInstanceState();
		SavedState savedState = new SavedState(parcelable);
		savedState.scrollX = scrollX;
		savedState.scrolling = scrolling;
		return savedState;
	}
	
	public static class SavedState extends BaseSavedState {
		public boolean scrolling = false;
		public float scrollX = 0f;

		SavedState(Parcelable parcelable) {
			super(parcelable);
		}
		
		/**
		 * Reads in the same order writeToParcel writes: the one-element boolean array, then the
		 * float. Changing one order without the other corrupts the read.
		 */
		private SavedState(Parcel in) {
			super(in);
			boolean[] scrollings = new boolean[1];
			in.readBooleanArray(scrollings);
			if (scrollings != null && scrollings.length > 0) {
				scrolling = scrollings[0];
			}
			scrollX = in.readFloat();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// The boolean is stored as a one-element array, which the Parcel constructor reads
			// back the same way.
			out.writeBooleanArray(new boolean[] {scrolling});
			out.writeFloat(scrollX);
		}
		
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
