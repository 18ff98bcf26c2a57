/*
 * Shows or hides a left and a right arrow according to how far this horizontal scroll view has
 * scrolled. The fields it reads are supplied together by setParam: the activity, the width
 * offsetWidth, the direct child and the arrow and neighbour views. Each scroll change runs two
 * checks. The first compares the scroll x with this view's measured width. The second compares it
 * with the child's width plus the positions of the right-hand views. When every view is set, the
 * second check decides what stays visible.
 */
package com.obrenia.yongpai.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private Activity activity;
	private View contentView;
	private ImageView leftArrow, rightArrow;
	private View rightView, rightEdgeView;
	private int offsetWidth = 0;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public void updateArrowVisibility(){
		if(activity.isFinishing() || contentView == null){
			return;
		}

		// A 0 spec means UNSPECIFIED mode with size 0, so the measured width is the width the view
		// wants, not the one it was laid out with.
		measure(0,0);
		// When everything fits within offsetWidth, neither arrow is needed.
		if(offsetWidth >= getMeasuredWidth()){
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
			return;
		}

		// These compare the scroll offset (getScrollX) against the measured content width.
		if (getScrollX() == 0) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.VISIBLE);
		} else if (getScrollX() == getMeasuredWidth()-offsetWidth) {
			// At the far end the scroll x equals the measured width minus offsetWidth; for
			// example, 900 − 600 gives 300.
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.GONE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateArrowVisibility();
		// The second check runs only once setParam has supplied every view it reads.
		if(activity.isFinishing() ||
				contentView == null ||
				leftArrow == null ||
				rightArrow == null ||
				rightView == null ||
				rightEdgeView == null){
			return;
		}

		if(contentView.getWidth() <= offsetWidth){
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
			return;
		}

		// l is the new scroll x, and 0 means the start of the content.
		if (l == 0) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.VISIBLE);
		} else if (contentView.getWidth() -l+ rightView
				.getWidth() + rightEdgeView.getLeft()== offsetWidth) {
			// End test: content width − l + rightView width + rightEdgeView left must equal
			// offsetWidth exactly. For example, 1000 − 500 + 60 + 40 = 600 matches an offsetWidth
			// of 600. Any other sum shows both arrows.
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.GONE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * @param activity  当前Activity
	 * @param widthPixels 偏移值 (px值)
	 * @param contentView  HorizontalScrollView的直接孩子View
	 * @param leftArrow 指示左边的按钮
	 * @param rightArrow 指示右边的按钮
	 * @param rightView 在指示右边的按钮 左边的View
	 * @param rightEdgeView 在指示右边的按钮 右边的View
     */
	public void setParam(Activity activity, int widthPixels, View contentView, ImageView leftArrow, ImageView rightArrow, View rightView, View rightEdgeView) {
		// Only references are stored here. The arrows are not updated until the next scroll
		// change.
		this.activity = activity;
		offsetWidth = widthPixels;
		this.contentView = contentView;
		this.leftArrow=leftArrow;
		this.rightArrow=rightArrow;
		this.rightView=rightView;
		this.rightEdgeView = rightEdgeView;
	}

}
