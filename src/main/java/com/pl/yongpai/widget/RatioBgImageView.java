/*
 * A BgImageView whose height follows its measured width at widthRatio:heightRatio, 4:3 by default.
 * onMeasure measures the inner ImageView at that size itself and does not call the LinearLayout
 * measurement.
 */
package com.pl.yongpai.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

public class RatioBgImageView extends BgImageView {
    private int  widthRatio  = 4;
    private int  heightRatio = 3;


    public RatioBgImageView(Context context) {
        super(context);
    }

    public RatioBgImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioBgImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RatioBgImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The multiply runs in float before the division, so the height is rounded from the exact
        // ratio. A widthRatio of 0 yields an unbounded height.
        int height = Math.round((float) width * heightRatio / widthRatio);
        // getChildMeasureSpec with a non-negative size returns an EXACTLY spec of that size
        // whatever the parent's mode, so the view ends up at the width by the computed height; a
        // width of 400 at 4:3 gives 300.
        int measureWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, width);
        int measureHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, height);
        imageView.measure(measureWidthSpec, measureHeightSpec);
        setMeasuredDimension(MeasureSpec.getSize(measureWidthSpec), MeasureSpec.getSize(measureHeightSpec));
    }


    /**
     * Takes effect the next time the view is measured; this method does not request a layout.
     */
    public void setScale(int widthRatio,int heightRatio){
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }


}
