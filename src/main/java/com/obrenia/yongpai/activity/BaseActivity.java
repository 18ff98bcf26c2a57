/*
 * Gives each screen its own set of helpers and a title bar assembled in code. onCreate builds the
 * helpers, so they are usable only after super.onCreate. setContentView calls the three initTitle
 * hooks while it builds the bar, so bCommonFlag, isHideTitlebar and any state those hooks read
 * must be set before it runs. Every action passed to registerReceiver goes to one shared
 * BroadcastReceiver. onDestroy unregisters that receiver and dismisses the loading dialog.
 */
package com.obrenia.yongpai.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.seldenia.iluqiao.R;

/**
 * Base of the title-bar screens. setContentView(int) puts the layout under a CustomTitleBar built
 * from initTitleLeftButton / initTitleCenterString / initTitleRightButton (unless isHideTitlebar);
 * bCommonFlag picks the light bar (dark text) over the red one. The helpers sp, pd, hu, bu, db are
 * ready after onCreate.
 */
public abstract class BaseActivity extends Activity {
	protected Context mContext;
	protected PreferenceStore sp;
	protected LoadingDialog pd;
	protected HttpUtils hu;
	protected BitmapUtils bu;
	/**
	 * Same object as bu, kept under a second name.
	 */
	protected BitmapUtils bitmapUtils;
	protected DbUtils db;
	protected boolean bCommonFlag = false;
	protected boolean isHideTitlebar = false;
	private CustomTitleBar titlebar;
	/**
	 * Created on the first registerReceiver call and reused by later calls.
	 */
	private BroadcastReceiver receiver;

	protected abstract String initTitleCenterString();

	protected abstract View initTitleRightButton();

	/**
	 * Default left button: back arrow that closes the screen.
	 */
	protected View initTitleLeftButton() {
		ImageView back = new ImageView(this);
		// Reads bCommonFlag when setContentView calls this method, so the flag must already be
		// set.
		back.setImageResource(bCommonFlag ? R.drawable.back_icon : R.drawable.back_white_n);
		back.setScaleType(ImageView.ScaleType.CENTER);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return back;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		sp = PreferenceStore.getInstance(this);
		pd = new LoadingDialog(this);
		// Each activity builds its own HttpUtils, BitmapUtils and LoadingDialog rather than
		// sharing one.
		hu = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
		bu = new BitmapUtils(this);
		bu.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
		bitmapUtils = bu;
		db = DbUtilsProvider.getAccountDb(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// With the flag set, titlebar stays null, so the change methods would throw;
		// doSetScreenOrientation checks for null.
		if (isHideTitlebar) {
			super.setContentView(layoutResID);
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titlebar = new CustomTitleBar(this);
		titlebar.setBackgroundColor(getResources().getColor(bCommonFlag ? R.color.white : R.color.red));
		// Bar height is one twelfth of the screen height, e.g. 1920 px gives 160 px.
		root.addView(titlebar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtil.getScreenHeight(this) / 12));
		titlebar.setBt_left(initTitleLeftButton());
		TextView center = new TextView(this);
		center.setGravity(Gravity.CENTER);
		center.setTextSize(18);
		center.setTextColor(getResources().getColor(bCommonFlag ? R.color.main_title_text : R.color.white));
		center.setText(initTitleCenterString());
		titlebar.setTv_center(center);
		titlebar.setBt_right(initTitleRightButton());
		// Inflating against root without attaching lets the layout resolve LinearLayout
		// parameters; the params given to addView then replace them.
		View content = LayoutInflater.from(this).inflate(layoutResID, root, false);
		// Height 0 with weight 1 makes the content fill all height left under the bar.
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
	}

	public CustomTitleBar getTitlebar() {
		return titlebar;
	}

	protected void changeTitleText(String text) {
		titlebar.getTv_center().setText(text);
	}

	protected void changeTitleTextColor(int color) {
		titlebar.getTv_center().setTextColor(color);
	}

	/**
	 * Assumes the left view is an ImageView, as the default is; an override that returns another
	 * view type makes this cast throw.
	 */
	protected void changeLeftButtonImage(int resId) {
		((ImageView) titlebar.getBt_left()).setImageResource(resId);
	}

	/**
	 * Landscape (full-screen video in a page) hides the title bar and status bar; portrait brings
	 * them back.
	 */
	protected void doSetScreenOrientation(int orientation) {
		setRequestedOrientation(orientation);
		// Only the exact landscape constant counts; any other value, sensor landscape included,
		// takes the portrait branch.
		boolean landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		if (titlebar != null) {
			titlebar.setVisibility(landscape ? View.GONE : View.VISIBLE);
		}
		if (landscape) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Listens for the given local-broadcast actions; each arrives at handleReceiver.
	 */
	protected void registerReceiver(String[] actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					handleReceiver(context, intent);
				}
			};
		}
		// Each call adds another filter to the same receiver, so actions accumulate; the one
		// unregister in onDestroy removes them all.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	/**
	 * Empty by default; subclasses override it to react to the registered actions.
	 */
	protected void handleReceiver(Context context, Intent intent) {
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		}
		// Dismissed before super.onDestroy, so the dialog is not left showing over a destroyed
		// activity.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
	}
}
