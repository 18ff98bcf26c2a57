/*
 * A custom View that draws a bitmap through a Matrix and lets the user pan with one finger and
 * pinch-zoom with two. onTouchEvent only records the gesture in mode, the pending translation,
 * scale, scaleStep and the pinch focus, then invalidates. onDraw picks a drawing routine by mode,
 * and each routine rebuilds the matrix and writes back offsetX/offsetY and the displayed size for
 * the next event. Until the first touch, mode is INIT and every draw refits the image: it is
 * centred and shrunk to fit if larger than the view. That fit ratio becomes minScale, and pinching
 * keeps scale between minScale and 4×minScale.
 */
package com.obrenia.yongpai.zhukun.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义图片显示控件
 * 简单的图片编辑包含缩放、移动，很适合作为图片显示界面
 */

public class ZoomImageView extends View {



    /**
     * Rebuilt from reset() in each drawing routine from scale and the offsets; no earlier
     * transform is kept.
     */
    private Matrix matrix = new Matrix();
    private Bitmap image;

    private int viewWidth;//控件宽
    private int viewHeight;//控件高

    /**
     * -1 is the "no previous single-finger point" sentinel, set again on ACTION_UP and when a
     * two-finger gesture lifts.
     */
    private float lastTouchX=-1;//记录最后点击位置
    private float lastTouchY=-1;

    private float focusX;//双点缩放中心点
    private float focusY;

    private float imageDisplayWidth;//缩放或原来大小以后图片真实显示的大小
    private float imageDisplayHeight;

    private float translateDx;//单指移动的偏移量
    private float translateDy;

    /**
     * Top-left of the drawn image in view pixels; written by each drawing routine and read by the
     * pan bounds checks.
     */
    private float offsetX;//图片左上角偏移量
    private float offsetY;

    private float scale;//缩放系数
    private float scaleStep;//每次变换的缩放系数

    /**
     * Set by drawInitial: 1 when the image fits the view, otherwise the fit ratio, below 1.
     */
    private float minScale;
    private double lastSpan;//双点上一次的距离

    /**
     * Never reset to INIT after a gesture, so once the user has touched the view, later redraws
     * keep the current scale and offset.
     */
    private int mode=INIT;
    private final static int INIT=1;//原始位置
    private final static int SCALEIN=2;//放大
    private final static int SCALEOUT=3;//缩小
    private final static int TRANSLATE=4;//移动


    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Mode is not changed here, so a new bitmap is only refit while the view is still in INIT
     * mode.
     */
    public void setImageBitmap(Bitmap image){
        this.image=image;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mode) {
            case INIT:
                drawInitial(canvas);
                // 继续执行默认绘制
            default:
                if (image != null) {
                    canvas.drawBitmap(image, matrix, null);
                }
                break;
            case SCALEIN:
            case SCALEOUT:
                drawFitMode(canvas);
                break;
            case TRANSLATE:
                drawTranslated(canvas);
                break;
        }
    }

    /**
     * View size is cached only when bounds change; the drawing routines and pan checks read these
     * fields, not getWidth().
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {//是否改变了
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX=0;
        float touchY=0;
        double spanCurrent=0;

        switch (event.getActionMasked()){
            case MotionEvent.ACTION_UP:
                lastTouchX=-1;
                lastTouchY=-1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN://当有非主要点按下的时候(第二个点被按下)
                if(event.getPointerCount()==2){//如果是双点的情况进行缩放处理
                    // Baseline distance taken when the second finger lands, so the first
                    // two-finger move compares against it.
                    lastSpan = calculateSpan(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP://有非主要点虽然开始的时候是单数，但是加上之间移动的点就会变成双数，所以不能够以个数作为判断上一个动作是双指操作的条件，所以这两种判断必须要分开。
                if(event.getPointerCount()==2){//双指操作
                    lastTouchX=-1;
                    lastTouchY=-1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(event.getPointerCount()==1){//移动操作
                    touchX = event.getX();
                    touchY = event.getY();

                    // The first move after a reset adopts its own point as the previous one,
                    // giving a zero delta instead of a jump.
                    if(lastTouchX==-1&&lastTouchY==-1){
                        lastTouchX=touchX;
                        lastTouchY=touchY;
                    }
                    mode=TRANSLATE;
                    translateDx=touchX-lastTouchX;
                    translateDy=touchY-lastTouchY;

                    //移动的边界修正
                    if (offsetX+translateDx>0) {//防止左屏黑边
                        translateDx=0;
                    }else if (viewWidth-(offsetX+translateDx) > imageDisplayWidth) {//防止右屏黑边
                        translateDx=0;
                    }

                    if (offsetY+translateDy>0) {//防止上屏黑边
                        translateDy=0;
                    }else if (viewHeight-(offsetY+translateDy) > imageDisplayHeight) {//防止下屏黑边
                        translateDy=0;
                    }

                    invalidate();
                    lastTouchX=touchX;
                    lastTouchY=touchY;
                }else if(event.getPointerCount()==2){//双点缩放情况
                    updateFocus(event);//更新双点中心点
                    spanCurrent = calculateSpan(event);
                    // An equal span counts as SCALEOUT.
                    if(spanCurrent>lastSpan){//span边大表示放大

                        mode=SCALEIN;
                    }else {

                        mode=SCALEOUT;
                    }

                    // Example: minScale 0.5, scale 1.8, span ratio 1.25 gives 2.25, clamped to
                    // 2.0. At the limit, further spreading is ignored.
                    if((mode==SCALEIN && scale<4*minScale) ||(mode==SCALEOUT && scale>minScale)) {//如果是放大的话不允许超过原来的4倍，缩小的话不允许小于最小比例
                        scaleStep = (float) (spanCurrent/lastSpan);//求出距离比
                        scale = scaleStep*scale;
                        if (scale>4*minScale) {
                            scale = 4*minScale;
                        }else if(scale<minScale){
                            scale=minScale;
                        }

                        invalidate();//重新执行图片的缩放图片
                        // lastSpan advances only when a step was applied, so a blocked pinch keeps
                        // comparing against the older span.
                        lastSpan = spanCurrent;
                    }
                }
                break;
        }
        // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    //绘制初始化状态显示
    private void drawInitial(Canvas canvas) {
        if (image != null) {

            matrix.reset();
            int width = image.getWidth();//获得图片的宽
            int height = image.getHeight();//获得图片的高

            //如果图片的宽或高大于控件的宽和高的话
            if (width>viewWidth || height>viewHeight) {
                // Picks the fit axis by the larger overflow ratio. A 2000×1000 image in a 1000×800
                // view overflows by 2 vs 1.25, so scale = 0.5, the display size is 1000×500 and
                // dy = (800 − 500)/2 = 150.
                if(width/(viewWidth*1.0f) > height/(viewHeight*1.0f)) {//图片的宽相对原比例大于高相对原比例即按照宽适配的比例
                    float scale=viewWidth/(width*1.0f);
                    matrix.postScale(scale, scale);//完成第一次按宽适配的图片缩放
                    float dy=(viewHeight-(height*scale))/2;//按比例缩放以后的高宽与控件高宽之间的差值的一半
                    matrix.postTranslate(0, dy);
                    offsetY=dy;//计算出图片绘制的左上角坐标（在控件内）
                    this.minScale=scale;
                    this.scale=minScale;
                }else {
                    float scale=viewHeight/(height*1.0f);
                    matrix.postScale(scale, scale);//同理，按照高适配时的缩放
                    float dx = (viewWidth-(width*scale))/2;
                    matrix.postTranslate(dx, 0);
                    offsetX=dx;
                    this.minScale=scale;
                    this.scale=minScale;
                }
                imageDisplayWidth=width*this.minScale;
                imageDisplayHeight=height*this.minScale;
            }else {
                // Example: a 400×300 image in a 1000×800 view is drawn unscaled at (300, 250).
                float dx = (viewWidth-image.getWidth())/2.0f;//如果图片的宽和高小于等宽和高的话。取出宽高与控件宽高的差值的一半。
                float dy = (viewHeight-image.getHeight())/2.0f;//作为图片在控件中左上角位置

                matrix.postTranslate(dx, dy);//按照宽高差值移动图片

                offsetX=dx;
                offsetY=dy;

                this.minScale=1;
                this.scale=minScale;
                this.imageDisplayWidth=width;
                this.imageDisplayHeight=height;
            }
            canvas.drawBitmap(image, matrix, null);
        }
    }
    //缩放过程中实时绘制即时结果
    private void drawFitMode(Canvas canvas) {
        // Each axis is centred while the image was narrower than the view. Otherwise the pinch
        // focus stays fixed: new offset = offset·step + focus·(1−step). Example: offsetX -200,
        // focusX 500, step 1.1 gives -270, and image pixel 700 stays under x = 500 before and
        // after.
        matrix.reset();
        matrix.postScale(scale, scale);//按照缩放系数，实时重设原来图片大小
        float dx = 0;//图片显示相对于控件的偏移量
        float dy = 0;

        float postDx=0;//图片在双点缩放时的偏移量
        float postDy=0;

        float realScaleWidth = image.getWidth()*scale;//图片实际大小
        float realScaleHeight = image.getHeight()*scale;

        // The test uses the displayed width from the previous draw, so switching between centring
        // and focus-anchoring takes effect one step after the size crosses the view width.
        if(imageDisplayWidth<viewWidth){//图片实际显示的宽如果小于控件宽
            dx=(viewWidth-realScaleWidth)/2;//缩放后预留的黑屏区
        }else{
            postDx=(offsetX)*scaleStep+focusX*(1-scaleStep);//二点中点原来位置相对于位移后的偏移，该位移坐标系与图片原点坐标系重合

            // Clamped here, unlike panning: the offset is pinned to the nearest edge that leaves
            // no gap.
            if (postDx>0) {//防止图片左边黑屏
                postDx=0;
            }else if (viewWidth-postDx > realScaleWidth) {//防止图片右边出现黑屏
                postDx = viewWidth-realScaleWidth;
            }
        }
        if (imageDisplayHeight<viewHeight) {
            dy = (viewHeight-realScaleHeight)/2;
        }else {
            postDy=(offsetY)*scaleStep+focusY*(1-scaleStep);
            //预防上下黑边的出现
            if (postDy>0) {
                postDy=0;
            }else if(viewHeight-postDy>realScaleHeight) {
                postDy=viewHeight-realScaleHeight;
            }
        }

        matrix.postTranslate(dx+postDx, dy+postDy);
        // Written back so the next zoom step or pan starts from what was just drawn.
        this.offsetX=dx+postDx;//重设上次显示的左上角位置
        this.offsetY=dy+postDy;
        this.imageDisplayWidth=realScaleWidth;
        this.imageDisplayHeight=realScaleHeight;
        canvas.drawBitmap(image, matrix, null);
    }
    //绘制移动之后到边界验证以后的显示
    private void drawTranslated(Canvas canvas) {
        matrix.reset();
        // The pending delta is added once and then zeroed, so a later redraw in TRANSLATE mode
        // does not move the image again.
        float dx=offsetX+translateDx;
        float dy=offsetY+translateDy;
        matrix.postScale(scale, scale);
        matrix.postTranslate(dx, dy);
        offsetX=dx;
        offsetY=dy;
        translateDx=0;
        translateDy=0;
        canvas.drawBitmap(image, matrix, null);
    }
    /**
     * Reads pointer indices 0 and 1; both callers run only when exactly two pointers are down.
     */
    private double calculateSpan(MotionEvent event) {
        float x1 = event.getX(0);
        float x2 = event.getX(1);
        float y1 = event.getY(0);
        float y2 = event.getY(1);
        return Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
    }
    private void updateFocus(MotionEvent event){
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);
        this.focusX=(x1+x2)/2;
        this.focusY=(y1+y2)/2;
    }

}
