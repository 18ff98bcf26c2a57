/*
 * Pull-to-refresh header whose inflated content starts at height 0 and grows as setVisibleHeight
 * is called. Gravity is set to bottom so the content is revealed from its bottom edge. setState
 * switches the hint text and indicator among three states. It flips the arrow with 180 ms
 * rotations between the normal and release states, and swaps the arrow for a progress bar while
 * refreshing.
 */
package com.obrenia.yongpai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

public class XHeaderView extends LinearLayout {

	private LinearLayout contentLayout;//内容布局
	private ImageView arrowImage;//箭头图片
	private ProgressBar progressBar;//进度
	
	private Animation rotateUp;//旋转上动画
	private Animation rotateDown;//旋转下动画
	private final int rotateDegrees = 180;//旋转角度
	
	/**
	 * The last state applied, starting at 0. setState compares against it to choose which arrow
	 * animation to play.
	 */
	private int state = 0;
	private boolean stateFlag;
	
	public XHeaderView(Context context) {
		super(context);
		init(context);
	}

	public XHeaderView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	
	private void init(Context context){
		//初始化标题
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		contentLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.vw_header, null);
		addView(contentLayout,params);
		setGravity(Gravity.BOTTOM);//文字部分底部对齐
		//初始化空间
		arrowImage = (ImageView)findViewById(R.id.header_arrow);
		hintText = (TextView)findViewById(R.id.header_hint_text);
		progressBar = (ProgressBar)findViewById(R.id.header_progressbar);
		//初始化动画
		rotateUp = new RotateAnimation(0, -rotateDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(180);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-rotateDegrees,0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(180);
		rotateDown.setFillAfter(true);
	}
	
	/**
	 * Reports the content layout's laid-out height, which XListView uses both as the pull distance
	 * and for its thresholds.
	 */
	public int getVisibleHeight(){
		return contentLayout.getHeight();
	}
	
	/**
	 * 提示文字
	 */
	private TextView hintText;
	// 状态: 0 正常, 1 松开刷新, 2 刷新中
	public void setState(int sta) {
		if(sta == state && stateFlag) return;
		// State 2 hides the arrow and shows the progress bar; every other state does the reverse.
		if(sta == 2) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}else {
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		switch (sta) {
		case 0:
			// Returning to 0 from 1 rotates the arrow back down. Returning from 2 clears any
			// rotation so the arrow shows unturned.
			if(state == 1) {
				arrowImage.startAnimation(rotateDown);
			}
			if(state == 2) {
				arrowImage.clearAnimation();
			}
			hintText.setText(R.string.header_hint_refresh_normal);
			break;
		case 1:
			// Entering 1 from another state plays the up rotation once. Repeated calls with 1
			// during a drag change nothing, so the animation is not restarted on every move.
			if(state != 1) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUp);
				hintText.setText(R.string.header_hint_refresh_ready);
			}
			break;
		case 2:
			hintText.setText(R.string.header_hint_refresh_loading);
			break;
		}
		// Recorded last so the checks above can compare the old state with the new one.
		state = sta;
	} 
	
	public void setVisibleHeight(int height){
		// Negative heights clamp to 0; for example, -15 becomes 0.
		if(height<0) height = 0;
		LayoutParams params = (LayoutParams)contentLayout.getLayoutParams();
		params.height = height;
		contentLayout.setLayoutParams(params);
	}
	
	
	
}
