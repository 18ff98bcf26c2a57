/*
 * A LinearLayout that holds one ImageView, which fills it and is cropped to its center, over a
 * fixed placeholder background. Every constructor ends in initView, and the image setters forward
 * to that inner view, so the placeholder shows until an image covering the bounds is set. The
 * ImageView is public so the subclass RatioBgImageView can measure it directly.
 */
package com.pl.yongpai.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldenia.iluqiao.R;

public class BgImageView   extends LinearLayout {


    public ImageView imageView;
    private Context  context;

    public BgImageView(Context context) {
        this(context, null);
    }

    public BgImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BgImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BgImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView( Context context){
        this.context = context;
        imageView = new ImageView(this.context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This goes through the override below, so any padding the placeholder drawable carries is
        // dropped.
        setBackgroundResource(R.drawable.default_news_img_1);
        LayoutParams  layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(imageView, layoutParams);
    }


    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        // A background drawable can carry padding that the view takes on; zeroing it afterwards
        // keeps the ImageView flush with every edge.
        setPadding(0, 0, 0, 0);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Sets a drawable as the content of the inner ImageView.
     *
     * @param drawable
     *            The drawable to set or null to clear the content
     */
    public void setImageDrawable(@Nullable Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setImageResource(@DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Replaces the CENTER_CROP set in initView.
     */
    public void setScaleType(ImageView.ScaleType scaleType){
        imageView.setScaleType(scaleType);
    }
}
