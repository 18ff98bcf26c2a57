/*
 * Lets the user pick one of four reading font sizes, stored as percentages 125, 110, 100 and 85.
 * onResume reads the saved value and highlights its option, and each option click updates fontSize
 * and the highlight. The confirm button saves the value to PreferenceStore under "fontSize",
 * returns it to the caller in the result intent and finishes; cancel finishes without saving.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.obrenia.yongpai.utils.PreferenceStore;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;

/**
 * 
 *字体大小
 */
public class FontSizeActivity extends Activity implements View.OnClickListener {

	public static int currentIndex = 1;
	private ArrayList<ImageView> optionIcons = new ArrayList<ImageView>();

	protected PreferenceStore preferences;
	private int fontSize;

	@ViewInject(R.id.iv_fontsize_verylarge)
	ImageView verylargeView;

	@ViewInject(R.id.iv_fontsize_large)
	ImageView largeView;

	@ViewInject(R.id.iv_fontsize_normal)
	ImageView normalView;

	@ViewInject(R.id.iv_fontsize_small)
	ImageView smallView;

	@Override
	@OnClick({ R.id.ll_fontsize_verylarge, R.id.ll_fontsize_large,
			R.id.ll_fontsize_normal, R.id.ll_fontsize_small,
			R.id.tv_mini_font_queding, R.id.tv_mini_font_quxiao })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_fontsize_verylarge:
			// Option numbers 1 to 4 run from largest to smallest and match the order in which
			// onResume adds the icons.
			highlightSelection(1);
			fontSize = 125;
			break;
		case R.id.ll_fontsize_large:
			highlightSelection(2);
			fontSize = 110;
			break;
		case R.id.ll_fontsize_normal:
			highlightSelection(3);
			fontSize = 100;
			break;
		case R.id.ll_fontsize_small:
			highlightSelection(4);
			fontSize = 85;
			break;
		case R.id.tv_mini_font_queding:
			// preferences is assigned in onResume, which runs before any click can arrive.
			preferences.put("fontSize", fontSize);
			Intent i = new Intent();
			// The caller reads the chosen percentage from the "fontSize" extra.
			i.putExtra("fontSize", fontSize);
			this.setResult(2015110201, i);
			finish();
			break;
		case R.id.tv_mini_font_quxiao:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.minilayout_font);
		ViewUtils.inject(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		preferences = PreferenceStore.getInstance(this);
		// Defaults to 100 when nothing is saved; a stored value other than the four highlights
		// option 3 while fontSize keeps that stored value.
		fontSize = preferences.getInt("fontSize", 100);
		int currentIndex = 3;
		switch (fontSize) {
		case 125:
			currentIndex = 1;
			break;
		case 110:
			currentIndex = 2;
			break;
		case 100:
			currentIndex = 3;
			break;
		case 85:
			currentIndex = 4;
			break;
		}
		// Cleared first because onResume runs on every return to the activity; otherwise the list
		// would keep growing.
		optionIcons.clear();
		optionIcons.add(verylargeView);
		optionIcons.add(largeView);
		optionIcons.add(normalView);
		optionIcons.add(smallView);
		highlightSelection(currentIndex);
	}

	private void highlightSelection(int position) {
		// 改变前一个选中图标为默认图标
		// 改变当前选中图标为选中状态图标
		for (int i = 0; i < optionIcons.size(); i++) {
			// position is 1-based, so option 2 highlights list index 1.
			if (i + 1 == position)
				optionIcons.get(i).setImageResource(R.drawable.fontset_p);
			else
				optionIcons.get(i).setImageResource(R.drawable.fontset_n);
		}
	}

}
