package com.obrenia.yongpai.sport.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.seldenia.iluqiao.R;

/**
 * Base of the sport screens and the shake prize orders. setContentView(int) puts the layout under
 * a title bar: back arrow, getTitleText and the view of getRightButton, coloured by the colour
 * resources of getTitleBarColor and getTitleColor. A screen that sets hideTitleBar before
 * setContentView draws its own bar. bindClicks sends the clicks of the given views to onClick.
 */
public abstract class BaseActivityV2 extends Activity {
	protected Context context;
	protected PreferenceStore prefs;
	protected BitmapUtils bitmapUtils;
	protected LoadingDialog loadingDialog;
	protected boolean hideTitleBar = false;

	protected abstract String getTitleText();

	protected abstract View getRightButton();

	protected int getTitleBarColor() {
		return R.color.red;
	}

	protected int getTitleTextColor() {
		return R.color.white;
	}

	/** true: the dark back arrow for the light title bars. */
	protected boolean useDetailBackIcon() {
		return false;
	}

	protected void onClick(View v) {
	}

	protected void bindClicks(int[] ids) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivityV2.this.onClick(v);
			}
		};
		for (int id : ids) {
			findViewById(id).setOnClickListener(listener);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		prefs = PreferenceStore.getInstance(this);
		bitmapUtils = new BitmapUtils(this);
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (hideTitleBar) {
			super.setContentView(layoutResID);
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(getResources().getColor(getTitleBarColor()));
		int height = (int) (48 * getResources().getDisplayMetrics().density);
		ImageView back = new ImageView(this);
		back.setImageResource(useDetailBackIcon() ? R.drawable.back_black : R.drawable.back_white);
		back.setScaleType(ImageView.ScaleType.CENTER);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		bar.addView(back, new LinearLayout.LayoutParams(height, height));
		TextView title = new TextView(this);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		title.setTextColor(getResources().getColor(getTitleTextColor()));
		title.setText(getTitleText());
		bar.addView(title, new LinearLayout.LayoutParams(0, height, 1));
		View right = getRightButton();
		bar.addView(right != null ? right : new View(this), new LinearLayout.LayoutParams(height, height));
		root.addView(bar);
		root.addView(LayoutInflater.from(this).inflate(layoutResID, root, false),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
	}

	@Override
	protected void onDestroy() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
