/*
 * Custom view that draws a pill-shaped button with centered text. onMeasure makes the height half
 * the width. onSizeChanged rebuilds the rounded outline 2 px inside the bounds and computes the
 * text center, and onDraw fills or strokes that outline with bgPaint and then draws the text.
 * setSelect switches between a blue outlined look and a grey filled look. setText must be called
 * before the first draw, because onDraw passes the text straight to drawText.
 */
package com.obrenia.yongpai.zhukun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class CustomButton extends View {
	private final Paint bgPaint = new Paint();
	private final Path outlinePath = new Path();
	private float top, left, right, bottom;
	private String text;
	private int textAscent;
	private Paint textPaint;
	private float centerX;
	private float centerY;
	private int viewHeight;
	private int viewWidth;

	public CustomButton(Context context) {
		super(context);
		// 初始化背景画笔
		initBgPaint();
		// 初始化文本画笔
		initTextPaint();
	}

	/**
	 * 初始化背景画笔
	 */
	private final void initBgPaint() {
		this.bgPaint.setStyle(Style.FILL);
		bgPaint.setStrokeWidth(3);
		bgPaint.setColor(0xfff1f1f1);
	}

	/**
	 * 初始化文本画笔
	 */
	private final void initTextPaint() {
		this.textPaint = new Paint();
		this.textPaint.setAntiAlias(true);
		// 乘以密度做字体大小适配
		this.textPaint.setTextSize(16f * getResources().getDisplayMetrics().density);
		this.textPaint.setColor(0xff666666);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 消除锯齿
		bgPaint.setAntiAlias(true);
		// 绘制背景
		canvas.drawPath(outlinePath, bgPaint);

		// textAscent为负，y轴向下为正
		textAscent = (int) textPaint.ascent();
		Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
		// Baseline that centers the font box between the outline's top and bottom. With h = 100
		// (top 2, bottom 98) and metrics top -40 and bottom 10, the baseline is (98 + 2 - 10 + 40)
		// / 2 = 65.
		float top = (bottom+this.top-metricsInt.bottom-metricsInt.top)/2;
		// 绘制文本
		textPaint.setTextAlign(Align.CENTER);
		canvas.drawText(text, centerX, top, textPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height spec is ignored: a width of 300 gives a height of 150.
		int height = (int) (width * 0.5f);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;

		top = 2;
		left = 2;
		right = viewWidth - 2;
		bottom  = viewHeight-2;
		
		centerX = (left+right)/2;
		centerY = (top+bottom)/2;

		// 清除旧尺寸的轮廓
		outlinePath.reset();
		// Left cap: a square from x = 2 to bottom, whose side equals the inner height because left
		// and top are both 2. Sweeping 180 degrees clockwise from 90 traces its left half from
		// bottom to top.
		RectF bounds = new RectF(left, top, bottom, bottom);
		outlinePath.arcTo(bounds, 90, 180);

		// Right cap: the same-size square moved flush against right. Sweeping from 270 traces its
		// right half from top to bottom, and arcTo joins the two arcs with the top edge. For w =
		// 300 and h = 150, the squares span x 2 to 148 and 152 to 298.
		bounds.left = right - (bottom - top);
		bounds.right = right;
		outlinePath.arcTo(bounds, 270, 180);
		// Connecting path is implicit.
		outlinePath.close();
	}
	
	/**
	 * 设置背景颜色
	 */
	public void setLayoutColor(int color) {
		this.bgPaint.setColor(color);
		invalidate();
	}

	/**
	 * 设置背景样式
	 */
	public void setLayoutStyle(Style style) {
		this.bgPaint.setStyle(style);
	}

	/**
	 * Selected shows blue text and a blue outline only; unselected shows grey text on a light grey
	 * filled shape.
	 */
	public void setSelect(boolean select){
		if(select){
			setTextColor(0xff1b8bbf);
			setLayoutColor(0xff1b8bbf);
			setLayoutStyle(Style.STROKE);
		}else{
			setTextColor(0xff666666);
			setLayoutColor(0xfff1f1f1);
			setLayoutStyle(Style.FILL);
		}
	}
	
	/**
	 * 设置文本
	 */
	public void setText(String text) {
		this.text = text;
		// requestLayout re-runs measuring, although the measured size depends only on the width.
		requestLayout();
		invalidate();
	}

	/**
	 * 设置文本颜色
	 */
	public void setTextColor(int color) {
		this.textPaint.setColor(color);
		invalidate();
	}

	/**
	 * 设置文本大小
	 */
	public void setTextSize(int size) {
		this.textPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

}
