/*
 * A RelativeLayout title bar that holds a left button, two right buttons, a caller-placed custom
 * view and a centred title. Each setter first removes the view it held before. A null argument
 * stops there; otherwise the new view is remembered and added with fixed layout params. The left
 * and right buttons are squares of buttonSize against the matching edge. The second right button
 * is also on the right, shifted left by one button plus 5 px. The title is centred, at full width
 * and button height. buttonSize is set once, in every constructor, from the screen height.
 */
package com.obrenia.yongpai.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.utils.AppUtil;

public class CustomTitleBar extends RelativeLayout {
	/**
	 * 按钮默认大小
	 */
	private int buttonSize;
	
	private TextView tv_center;
	private View bt_left, bt_right, bt_right2, bt_custom;

	public CustomTitleBar(Context context) {
		super(context);
		initButtonSize(context);
	}

	public CustomTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initButtonSize(context);
	}

	public CustomTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initButtonSize(context);
	}

	@SuppressLint("NewApi")
	public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr,
						  int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initButtonSize(context);
	}

	/**
	 * 设置左、右、自定义按钮的大小
	 * @param context
	 */
	private void initButtonSize(Context context) {
		// For example, a screen height of 1920 gives 160 px buttons.
		buttonSize = AppUtil.getScreenHeight(context) / 12;
	}
	
	 public View getBt_custom() {
		return bt_custom;
	}

	public View getBt_left() {
		return bt_left;
	}

	public View getBt_right() {
		return bt_right;
	}

	public View getBt_right2() {
		return bt_right2;
	}

	public TextView getTv_center() {
		return tv_center;
	}
	
	public void setBt_custom(View bt_custom, LayoutParams params) {
		// Removing first means repeated calls replace the view instead of stacking new ones.
		if (this.bt_custom != null) {
			this.removeView(this.bt_custom);
		}
		
		if(bt_custom == null){
			return;
		}
		
		this.bt_custom = bt_custom;
		// Only this setter uses the caller's params; the other setters build their own.
		this.addView(bt_custom, params);
	}
	
	public void setBt_left(View bt_left) {
		if(this.bt_left != null){
			this.removeView(this.bt_left);
		}
		
		if (bt_left == null) {
			return;
		}
		
		this.bt_left = bt_left;
		//单独设置宽度高度
		LayoutParams params = new LayoutParams(buttonSize, buttonSize);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		this.addView(bt_left, params);
	}

	public void setBt_right(View bt_right) {
		
		if (this.bt_right != null) {
			this.removeView(this.bt_right);
		}
		
		if (bt_right == null) {
			return;
		}
		this.bt_right = bt_right;
		//单独设置宽度高度
		LayoutParams params = new LayoutParams(buttonSize, buttonSize);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		this.addView(bt_right, params);
	}
	
	public void setBt_right2(View bt_right2) {
		
		if (this.bt_right2 != null) {
			this.removeView(this.bt_right2);
		}
		
		if (bt_right2 == null) {
			return;
		}
		this.bt_right2 = bt_right2;
		//单独设置宽度高度
		LayoutParams params = new LayoutParams(buttonSize, buttonSize);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// With buttonSize 160, the 165 px right margin places this button just left of the first
		// right button.
		params.setMargins(0, 0, buttonSize+5, 0);
		
		this.addView(bt_right2, params);
	}
	

	/**
	 * 中间标题
	 * @param tv_center
	 */
	public void setTv_center(TextView tv_center) {
		if(this.tv_center != null) {
			this.removeView(this.tv_center);
		}
		
		if (tv_center == null) {
			return;
		}
		this.tv_center = tv_center;
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, buttonSize);
		
		// margins are computed but not applied to params
		int rightMargin = buttonSize;
		if(bt_right2 != null) {
			rightMargin = rightMargin + buttonSize + 5;
		}
		
		int leftMargin = buttonSize;
		if(bt_left != null) {
			leftMargin = leftMargin + buttonSize / 2;
		}
		
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// A single line of at most 10 ems, shortened in the middle, so long titles keep their
		// start and end.
		tv_center.setSingleLine(true);
		tv_center.setMaxEms(10);
		tv_center.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		
		this.addView(tv_center, params);
	}
	
	
}
