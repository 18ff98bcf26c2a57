/*
 * A RelativeLayout whose measured height is forced to equal its measured width, so its square size
 * is set by the width it gets.
 */
package com.pl.framework.image.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 正方形RelativeLayout
 */
public class SquareRelativeLayout extends RelativeLayout {



    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent first measures itself and its children with the original specs, then only the
        // height is replaced, e.g. 300x120 becomes 300x300; children keep the sizes from that
        // first pass.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
