/*
 * Draws a five-star rating from a double: full stars for the whole part and at most one half star
 * for any fraction. onMeasure decodes both star bitmaps and sizes the view to five stars with
 * 2-pixel gaps. onDraw reads those bitmaps, so it needs a measure pass first. setStarNum stores
 * the rating and invalidates the view so it is redrawn.
 */
package com.obrenia.yongpai.sport.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.seldenia.iluqiao.R;

public class Star extends View{

	private Context context;
	Bitmap starPressedBitmap;
	Bitmap starNormalBitmap;
	private double starNum;
	public Star(Context context) {
		super(context);
		this.context = context;
	}
	public Star(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		Log.i("Star", "画星星");
		Paint mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		boolean pointer = true;
		int left = 0;
		int width = starPressedBitmap.getWidth();
		int height = starPressedBitmap.getHeight();
		for (int i = 0; i < 5; i++) {
			// Example for 3.7: slots 0 to 2 are full, slot 3 is half and slot 4 is empty. For 3.0,
			// slot 3 is empty instead. A rating above 5 fills all five slots.
			if(i < (int)starNum){
				//调整图片之间的间距
				canvas.drawBitmap(starPressedBitmap, left, 0, mPaint);
				left += starPressedBitmap.getWidth()+2;
			}else{	
				// 仅在有小数部分时画半颗星
				if(starNum == (int)starNum || !pointer){
					canvas.drawBitmap(starNormalBitmap, left, 0, mPaint);
				}else{
					canvas.drawBitmap(starNormalBitmap, left, 0, mPaint);
					// The normal star is drawn first, then the pressed star clipped to its left
					// half. save and restore keep the clip to this one star. Any fraction draws
					// exactly half, so 3.1 and 3.9 look the same.
					canvas.save();
					canvas.clipRect(new Rect(left, 0, left+width/2, height));
					canvas.drawBitmap(starPressedBitmap, left, 0, mPaint);
					canvas.restore();
					// Clearing pointer makes the later slots draw empty, so only one half star
					// appears.
					pointer = false;
				}
				left += starPressedBitmap.getWidth()+2;
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		starPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pingjia_press);
		starNormalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pingjia_normal);
		// Five star widths plus four 2-pixel gaps, which give the extra 8.
		int width = 5 * starPressedBitmap.getWidth()+8;
		int height = starPressedBitmap.getHeight();
		setMeasuredDimension(width, height);
	}
	public void setStarNum(double starNum) {
		this.starNum = starNum;
		invalidate();
		Log.i("Star", "获得星星");
	}
	
	
}
