/*
 * A title bar built entirely in code: a vertical LinearLayout stacking a RelativeLayout row over a
 * one-pixel divider. The row holds left and right horizontal containers for views supplied by
 * callers, and a single-line centered title spanning the full width. onMeasure gives the title
 * equal side margins as wide as the wider container, so adding views through setBt_left or
 * setBt_right narrows the title symmetrically. The back-button helpers build an ImageView whose
 * listener finishes the given Activity through the static handlers here.
 */
package com.pl.yongpai.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenia.iluqiao.R;
import com.pl.base.util.DensityUtil2;

/**
 * 类描述：标题栏
 */

public class CustomTitleBar extends LinearLayout {

    private Context          context;
    //布局
    private RelativeLayout   titleContainer;
    private View             divider;
    private LinearLayout     leftContainer;
    private LinearLayout     rightContainer;
    private TextView         centerText;
    private int              padding;

    public CustomTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    @SuppressLint("NewApi")
    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor calls this, and it builds the whole view tree, so all the view fields are
     * set once construction finishes.
     */
    private void initView(Context context) {
        this.context = context;
        // Used as the title's top and bottom padding; together with the 18sp text it sets the row
        // height unless a side container is taller.
        padding = DensityUtil2.dpToPx(this.context, 10);
        //布局
        setOrientation(VERTICAL);
        titleContainer = new RelativeLayout(context);
        titleContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.bg));
        addView(titleContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        divider = new View(context);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
        // The height is 1 raw pixel, not scaled by density.
        addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        //左边内容
        leftContainer = new LinearLayout(context);
        leftContainer.setOrientation(HORIZONTAL);
        leftContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        RelativeLayout.LayoutParams leftContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleContainer.addView(leftContainer, leftContainerParams);

        //右边内容
        rightContainer = new LinearLayout(context);
        rightContainer.setOrientation(HORIZONTAL);
        rightContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        rightContainer.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams rightContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleContainer.addView(rightContainer, rightContainerParams);

        //中间内容
        centerText = new TextView(context);
        centerText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerText.setTextColor(ContextCompat.getColor(context, R.color.black));
        centerText.setPadding(0, padding, 0, padding);
        centerText.setSingleLine(true);
        centerText.setGravity(Gravity.CENTER);
        centerText.setEllipsize(TextUtils.TruncateAt.END);
        // Full width, so gravity CENTER centers the text across the whole bar; added last, it is
        // drawn above the side containers, and the margins set in onMeasure keep its text clear of
        // them.
        RelativeLayout.LayoutParams centerTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleContainer.addView(centerText, centerTextParams);
    }



    public void clearLeft(){
        if (leftContainer.getChildCount() <= 0)
            return;
        leftContainer.removeAllViews();
    }
    public void clearRight(){
        if (rightContainer.getChildCount() <= 0)
            return;
        rightContainer.removeAllViews();
    }
    /**
     * Only the divider goes GONE, so the bar loses that one pixel of height.
     */
    public void hideDivider(){
        divider.setVisibility(GONE);
    }

    public View getDivider(){
        return this.divider;
    }

    public TextView getTv_center(){
        return this.centerText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int leftContainerWidth = leftContainer.getMeasuredWidth();
        int rightContainerWidth = rightContainer.getMeasuredWidth();
        RelativeLayout.LayoutParams centerTextParams = (RelativeLayout.LayoutParams) this.centerText.getLayoutParams();
        // The wider side sets both margins so the text stays centered: a 48px left button and a
        // 120px right group give 120px on each side, leaving the width minus 240 for the title.
        // The margins are written after super.onMeasure has run, so the pass that uses them is a
        // later one.
        int offset = Math.max(leftContainerWidth, rightContainerWidth);
        centerTextParams.setMargins(offset, 0, offset, 0);
    }

    /**
     * Colors only the row, so the divider keeps its own color and the outer LinearLayout's
     * background is not changed.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        titleContainer.setBackgroundColor(color);
    }


    public void setBt_left(View child){
        setBt_left(child,false);
    }

    /**
     * A null child is ignored entirely, including the clear; otherwise the child is appended after
     * any existing ones at its wrap-content size.
     */
    public void setBt_left(View child,boolean iscolear){
        if (null != child){
            if (iscolear)leftContainer.removeAllViews();
            leftContainer.addView(child, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Pads the icon by the value DensityUtil2.dpToPx returns for 10 and finishes the activity
     * through BackClickListener.
     */
    public void setBt_left_back(Activity activity, int backIcon){
        int padding = DensityUtil2.dpToPx(activity, 10);
        ImageView btBack = new ImageView(activity);
        btBack.setPadding(padding, padding, padding, padding);
        btBack.setImageResource(backIcon);
        btBack.setScaleType(ImageView.ScaleType.CENTER);
        btBack.setOnClickListener(BackClickListener.create(activity));
        setBt_left(btBack);
    }
    public void setBt_left_back(Activity activity, Drawable backIcon){
        // A fixed 20 pixels, not passed through DensityUtil2 as in the other overload; the click
        // goes through CloseClickListener, which also finishes the activity.
        int padding = 20;
        ImageView btBack = new ImageView(activity);
        btBack.setPadding(padding, padding, padding, padding);
        btBack.setImageDrawable(backIcon);
        btBack.setScaleType(ImageView.ScaleType.CENTER);
        btBack.setOnClickListener(CloseClickListener.create(activity));
        setBt_left(btBack);
    }

    public void setBt_right(View child){
        setBt_right(child,false);
    }

    /**
     * The same rules as setBt_left, applied to the container aligned to the row's right edge.
     */
    public void setBt_right(View child,boolean isColear){
        if (null != child){
            if (isColear)rightContainer.removeAllViews();
            rightContainer.addView(child, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Both static handlers only finish the activity; the clicked view is not used.
     */
    static void onCloseClicked(Activity activity, View view) {
        activity.finish();
    }
    static void onBackClicked(Activity activity, View view) {
        activity.finish();
    }

    /**
     * Text longer than the space between the margins is cut with an ellipsis at the end.
     */
    public void setCenterText(String centerText){
        this.centerText.setText(centerText);
    }

    public void setDividerColor(int color){
        divider.setBackgroundColor(color);
    }
}
