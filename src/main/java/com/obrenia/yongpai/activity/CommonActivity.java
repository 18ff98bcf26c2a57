/*
 * Builds the same kinds of helpers as BaseActivity under other names; prefs, preferences and
 * spUtils all point to one PreferenceStore. setContentView inflates the title bar from a layout,
 * caches its views in fields, applies the colour scheme and hides the right button, all before any
 * subclass hook runs, so the hooks can use and change those views. It also records the window's
 * system-UI flags, which restoreSystemUi brings back after hideSystemUi or showSystemUi.
 * isFastClick's timestamp is static, so one accepted click on any screen blocks clicks on every
 * screen for a second.
 */
package com.obrenia.yongpai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.seldenia.iluqiao.R;

/**
 * Activity twin of CommonFragment: setContentView(int) puts the layout under the common title bar
 * (layout_common_titlebar), then runs initViews, bindLeftButton, bindRightButton and initListeners.
 * commonFlag (set before setContentView) picks the light bar over the red one.
 */
public abstract class CommonActivity extends Activity {
	/**
	 * Read only inside setContentView; changing it afterwards does not recolour the bar.
	 */
	protected boolean commonFlag = false;
	protected Context context;
	protected PreferenceStore prefs;
	protected PreferenceStore preferences;
	protected PreferenceStore spUtils;
	protected BitmapUtils bitmapUtils;
	protected HttpUtils httpUtils;
	protected DbUtils dbUtils;
	protected LoadingDialog loadingDialog;
	protected RelativeLayout titleBar;
	protected View leftButton;
	protected View rightButton;
	/**
	 * Same view as rightButton.
	 */
	protected View rightLayout;
	protected ImageView leftIcon;
	protected TextView titleText;
	protected TextView rightIcon;
	/**
	 * Same TextView as rightIcon, so text, colour and background set through either name land on
	 * one view.
	 */
	protected TextView rightText;
	private int systemUiFlags = 0;

	/**
	 * Shared by every screen: a second click within one second is rejected.
	 */
	private static long lastClickTime = 0;

	/**
	 * Called from setContentView once every title-bar field is set. It runs before bindLeftButton,
	 * whose default listener replaces any left-button listener set here.
	 */
	public abstract void initViews();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		prefs = PreferenceStore.getInstance(this);
		preferences = prefs;
		spUtils = prefs;
		loadingDialog = new LoadingDialog(this);
		dbUtils = DbUtilsProvider.getAccountDb(this);
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
		httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
	}

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(this);
		titleBar = (RelativeLayout) inflater.inflate(R.layout.layout_common_titlebar, root, false);
		root.addView(titleBar);
		root.addView(inflater.inflate(layoutResID, root, false),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
		// Read right after the content is set, so restoreSystemUi returns to the flags the window
		// had at this point, not at onCreate.
		systemUiFlags = getWindow().getDecorView().getSystemUiVisibility();

		leftButton = titleBar.findViewById(R.id.bt_titlebar_left);
		leftIcon = (ImageView) titleBar.findViewById(R.id.img_titlebar_left);
		titleText = (TextView) titleBar.findViewById(R.id.tv_titlebar_title);
		rightButton = titleBar.findViewById(R.id.bt_titlebar_right);
		rightLayout = rightButton;
		rightIcon = (TextView) titleBar.findViewById(R.id.tv_titlebar_right);
		rightText = rightIcon;
		// The light scheme leaves rightIcon's text colour as the layout defines it; only the red
		// scheme sets it to white.
		if (commonFlag) {
			setTitleBarColor(getResources().getColor(R.color.white));
			titleText.setTextColor(getResources().getColor(R.color.main_title_text));
			setLeftImage(R.drawable.back_black);
		} else {
			setTitleBarColor(getResources().getColor(R.color.red));
			titleText.setTextColor(getResources().getColor(R.color.white));
			setLeftImage(R.drawable.back_white);
			rightIcon.setTextColor(getResources().getColor(R.color.white));
		}
		// Hidden on every screen; a subclass shows it through setRightVisibility.
		rightButton.setVisibility(View.GONE);

		initViews();
		bindLeftButton();
		bindRightButton();
		initListeners();
	}

	/**
	 * The default closes the screen; an override replaces it entirely.
	 */
	protected void bindLeftButton() {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void bindRightButton() {
	}

	protected void initListeners() {
	}

	protected void setTitleText(String title) {
		titleText.setText(title);
	}

	protected void setTitleBarColor(int color) {
		titleBar.setBackgroundColor(color);
	}

	protected void setTitleVisibility(int visibility) {
		titleBar.setVisibility(visibility);
	}

	protected void setLeftImage(int resId) {
		leftIcon.setImageResource(resId);
	}

	protected void setRightVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}

	protected void setRightBackground(int resId) {
		rightIcon.setBackgroundResource(resId);
	}

	protected void setViewText(TextView view, String text) {
		view.setText(text);
	}

	/**
	 * Expects an XML colour-state list; a parse failure leaves the colour as it was.
	 */
	protected void setRightTextColor(int selectColorResId) {
		try {
			XmlResourceParser colors = getResources().getXml(selectColorResId);
			rightIcon.setTextColor(ColorStateList.createFromXml(getResources(), colors));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fades the title bar in as the header scrolls under it: transparent while the area above
	 * descY sits below the bar, opaque once descY reaches the bar's bottom edge.
	 */
	protected void updateTitleAlpha(int descY, int topY) {
		int[] location = new int[2];
		titleBar.getLocationOnScreen(location);
		int span = descY - topY;
		// descY cancels out, so scrolled is the bar's bottom edge minus topY. E.g. with the bar's
		// bottom at 100, topY 0 and descY 200, span is 200, scrolled is 100 and alpha is
		// 255*100/200 = 127. At topY -100 and descY 100, scrolled reaches 200 and alpha is 255.
		int scrolled = span - (descY - location[1] - titleBar.getHeight());
		int alpha = 0;
		// If descY is not below topY, span is not positive and alpha stays 0.
		if (span > 0 && scrolled > 0) {
			alpha = scrolled >= span ? 255 : 255 * scrolled / span;
		}
		titleBar.getBackground().setAlpha(alpha);
	}

	protected boolean checkNetwork(boolean isTip) {
		// Returns false without a network; isTip only decides whether a toast is shown.
		if (!AppUtil.isNetworkAvailable(context)) {
			if (isTip)
				ToastUtil.showToast(context, R.string.toast_error_network);
			return false;
		}
		return true;
	}

	protected boolean isFastClick() {
		long currTime = System.currentTimeMillis();
		long gap = currTime - lastClickTime;
		// A gap of 0, or a clock that went back, counts as a fresh click. A rejected click leaves
		// lastClickTime alone, so timing runs from the last accepted click: accepted at 1000,
		// rejected at 1500, accepted at 2100.
		if (0 < gap && gap < 1000) {
			return true;
		}
		lastClickTime = currTime;
		return false;
	}

	protected void hideKeyboard() {
		View focus = getCurrentFocus();
		// With no focused view there is no window token, and the keyboard is left as it is.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	protected void hideSystemUi() {
		// Replaces every flag with hide-navigation alone, dropping any others the window had.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	protected void showSystemUi() {
		// The visible constant is zero, so this clears every flag rather than only showing
		// navigation.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	/**
	 * Back to the flags the window had when the layout was set.
	 */
	protected void restoreSystemUi() {
		getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
	}

	@Override
	protected void onDestroy() {
		// loadingDialog is set in onCreate, so it is not null here once onCreate has run.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
