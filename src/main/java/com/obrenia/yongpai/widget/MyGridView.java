/*
 * A GridView that measures its height with an AT_MOST spec of Integer.MAX_VALUE >> 2 instead of
 * the parent's. It therefore takes the full height of all its rows and does not scroll itself, for
 * example inside a scrolling parent.
 */
package com.obrenia.yongpai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView{

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {   
        // A MeasureSpec keeps the mode in its top two bits, so >> 2 keeps the size within the 30
        // bits left for it.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);   
        super.onMeasure(widthMeasureSpec, expandSpec);   
    }

}
