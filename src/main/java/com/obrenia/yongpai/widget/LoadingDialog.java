/*
 * Shows a translucent, titleless loading dialog with an optional message and an animated image.
 * onCreate inflates the layout, keeps the image's background as a frame animation if it is an
 * AnimationDrawable, and loads a rotate animation. show() applies the message and starts both
 * animations 50 ms later, and dismiss() stops them. setMessage must be called before show() for
 * the text to appear.
 */
package com.obrenia.yongpai.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

public class LoadingDialog extends Dialog {
	private Context context;
	private TextView messageView;
	private ImageView loadingImage;
	private AnimationDrawable frameAnimation;
	private Animation rotateAnimation;
	private Handler handler = new Handler();
	/**
	 * -1 means the image keeps the background defined in the layout.
	 */
	private int backgroundRes = -1;
	private String message = null;

	public LoadingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	public void setMessage(String msg) {
		this.message = msg;
	}

	@Override
	public void dismiss() {
		// Both null checks let dismiss run before onCreate has created the animations.
		super.dismiss();
		if (frameAnimation != null) {
			frameAnimation.stop();
		}
		if (rotateAnimation != null) {
			loadingImage.clearAnimation();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customprogressdialog);
		loadingImage = (ImageView) findViewById(R.id.loadingImageView);
		messageView = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (loadingImage.getBackground() instanceof AnimationDrawable) {
			frameAnimation = (AnimationDrawable) loadingImage.getBackground();
		}
		rotateAnimation = AnimationUtils.loadAnimation(context,
				R.anim.anim_loading);
	}

	@Override
	public void show() {
		// super.show() runs first because the first show triggers onCreate, which looks up
		// loadingImage and messageView used below.
		super.show();
		if (backgroundRes != -1) {
			loadingImage.setBackgroundResource(backgroundRes);
		}
		if (message != null) {
			messageView.setText(message);
		}
		// Starting is posted with a 50 ms delay on this dialog's Handler, so it happens after
		// show() has returned.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (frameAnimation != null) {
					frameAnimation.start();
				}
				if (rotateAnimation != null) {
					loadingImage.startAnimation(rotateAnimation);
				}
			}
		}, 50);
	}
}
