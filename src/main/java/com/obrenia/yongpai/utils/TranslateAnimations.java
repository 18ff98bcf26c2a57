/*
 * Builds a pair of 200 ms vertical slides that hold their end position, returned as [ta,
 * translateAnimation]. Offsets are RELATIVE_TO_SELF, so height is a fraction of each view's own
 * height: with slideIn and height 1, the first moves from -1 to 0 and the second from 1 to 0;
 * sliding out reverses both, ending at -1 and 1.
 */
package com.obrenia.yongpai.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

public class TranslateAnimations {
	public static List<TranslateAnimation> createSlideAnimations(boolean slideIn, float height) {
		float startOffset = slideIn ? height : 0.0F;
		float endOffset = slideIn ? 0 : height;
		float startY = slideIn ?  -height : 0.0F;
		float endY = slideIn ? 0.0F : -height;

		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, startY, Animation.RELATIVE_TO_SELF, endY);
	    ta.setDuration(200);
	    // setFillAfter keeps the view at its end offset once the 200 ms run finishes.
	    ta.setFillAfter(true);

	    TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, startOffset, Animation.RELATIVE_TO_SELF, endOffset);
			translateAnimation.setDuration(200);
			translateAnimation.setFillAfter(true);

			if (slideIn) {
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			           @Override
			           public void onAnimationEnd(Animation animation) {
			           }
			           @Override
			           public void onAnimationRepeat(Animation animation) {
			           }
			           @Override
			           public void onAnimationStart(Animation animation) {
			           }
		       	});
			}

			ArrayList<TranslateAnimation> animations = new ArrayList<TranslateAnimation>();
			animations.add(ta);
			animations.add(translateAnimation);
			return animations;
		}
}
