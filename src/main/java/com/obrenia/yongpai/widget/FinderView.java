/*
 * Draws a scan-window overlay. A square frame is centred in the view and dimmed mask rectangles
 * cover the four areas around it. A corner image is stretched over the frame, a thin line image
 * steps downward through it, and a fixed prompt text sits below. onMeasure works out every
 * rectangle from the measured size. onDraw paints them, moves the line and asks for a redraw of
 * the frame area 10 ms later, so the line keeps animating while the view is drawn. initResources
 * loads the colours, drawables and sizes once per construction.
 */
package com.obrenia.yongpai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.seldenia.iluqiao.R;

public class FinderView extends View{
    /**
     * The rectangles are created once and reset in place by onMeasure and onDraw, so drawing
     * allocates no new Rect.
     */
    private Rect topRect = new Rect();
    private Rect bottomRect = new Rect();
    private Rect rightRect = new Rect();
    private Rect leftRect = new Rect();
    private Rect frameRect = new Rect();
    private Rect scanLineRect = new Rect();

    private Paint maskPaint;
    private Paint textPaint;

    private Drawable cornerDrawable;
    private Drawable lineDrawable;
    /**
     * The line's thickness in pixels, and half of how far it moves each frame.
     */
    private int scanLineStep;
    private int textPadding;

    private int viewWidth;
    private int viewHeight;

    public FinderView(Context context) {
        super(context);
        initResources(context);
    }

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    //获得一些资源
    private void initResources(Context context) {
        int mask = context.getResources().getColor(R.color.finder_mask);
        this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.maskPaint.setColor(mask);
        this.cornerDrawable = context.getResources().getDrawable(R.drawable.zx_code_kuang);
        this.lineDrawable = context.getResources().getDrawable(R.drawable.zx_code_line);
        this.scanLineStep = 4;
        this.textPaint = new Paint();
        this.textPaint.setColor(this.getResources().getColor(R.color.transparent_white_50));
        this.textPaint.setTextSize(this.getResources().getDimensionPixelOffset(R.dimen.text_size_2));
        this.textPadding = this.getResources().getDimensionPixelOffset(R.dimen.zbar_text_padding);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制扫描框四周的阴影
        canvas.drawRect(this.leftRect, this.maskPaint);
        canvas.drawRect(this.topRect, this.maskPaint);
        canvas.drawRect(this.rightRect, this.maskPaint);
        canvas.drawRect(this.bottomRect, this.maskPaint);

        // The corner image is stretched to the frame's bounds on every draw.
        this.cornerDrawable.setBounds(frameRect);
        this.cornerDrawable.draw(canvas);

        // The bounds are set before moving, so each frame draws the line's previous position and
        // then moves it 8 px down. Example with frame top 400: the line is drawn at 400–404 and
        // moves to 408–412. Once its bottom reaches the frame bottom, it goes back to a 4 px strip
        // at the frame top.
        if(this.scanLineRect.bottom < this.frameRect.bottom){
            this.lineDrawable.setBounds(this.scanLineRect);
            this.scanLineRect.top = (this.scanLineRect.top + this.scanLineStep * 2);
            this.scanLineRect.bottom = (this.scanLineRect.bottom + this.scanLineStep * 2);
        }else{
            this.scanLineRect.set(this.frameRect);
            this.scanLineRect.bottom = (this.scanLineRect.top + this.scanLineStep);
            this.lineDrawable.setBounds(this.scanLineRect);
        }
        this.lineDrawable.draw(canvas);

        float width = this.textPaint.measureText("请将二维码放在取景框内");

        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        // Ascent is negative, so descent − ascent is the full text height. It is rounded up and 2
        // px are added.
        int height = (int)(2.0D + Math.ceil(fontMetrics.descent - fontMetrics.ascent));

        // Centres the text horizontally on the frame.
        float x = this.frameRect.centerX() - width / 2.0F;
        int bottom = this.frameRect.bottom;
        // The baseline sits at the frame bottom plus textPadding plus half the text height.
        canvas.drawText("请将二维码放在取景框内", x, height / 2 + bottom + this.textPadding, this.textPaint);
        this.postInvalidateDelayed(10L, this.frameRect.left, this.frameRect.top, this.frameRect.right, this.frameRect.bottom);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both sizes are taken from the specs whatever their mode.
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        //修改二维码扫描框大小
        int frameHeight = this.viewWidth/2+100;
        int frameWidth = this.viewWidth/2+100;
        this.frameRect.set((this.viewWidth - frameWidth) / 2, (this.viewHeight - frameHeight) / 2, (this.viewWidth - frameWidth) / 2 + frameWidth, frameHeight + (this.viewHeight - frameHeight) / 2);
        this.scanLineRect.set(this.frameRect);

        this.scanLineRect.bottom = (this.scanLineRect.top + this.scanLineStep);
        // The left and right masks cover only the frame's rows, and the top and bottom masks cover
        // the full width. Together the four tile the area outside the frame without overlap.
        this.leftRect.set(0, this.frameRect.top, this.frameRect.left, this.frameRect.bottom);
        this.topRect.set(0, 0, this.viewWidth, this.frameRect.top);
        this.rightRect.set(this.frameRect.right, this.frameRect.top, this.viewWidth, this.frameRect.bottom);
        this.bottomRect.set(0, this.frameRect.bottom, this.viewWidth, this.viewHeight);
    }
    
}
