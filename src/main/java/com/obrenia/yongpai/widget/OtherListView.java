/*
 * A ListView that measures its height with an AT_MOST spec of Integer.MAX_VALUE >> 2 instead of
 * the parent's, so it takes the full height of all its items and does not scroll inside a
 * scrolling parent.
 */
package com.obrenia.yongpai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class OtherListView extends ListView {

	public OtherListView(Context context) {
		super(context);
	}

	public OtherListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public OtherListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The shift keeps the size within the 30 bits below a MeasureSpec's two mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);

	}

}
