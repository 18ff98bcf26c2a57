/*
 * Base fragment that inflates its view once through createView and keeps it across view
 * recreations. On that first build it sets up shared helpers, then the title bar, then the
 * subclass views, in that order. Title bar views are looked up by fixed ids inside the root view,
 * so any of them may be null, and most setters check for that. By default both title buttons
 * finish the host activity unless a subclass overrides bindLeftClick or bindRightClick. The decor
 * view's system UI flags are saved after setup so restoreSystemUi can undo setFullScreen.
 */
package com.obrenia.yongpai.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.seldenia.iluqiao.R;

public abstract class CommonFragment extends Fragment {
	/**
	 * When true, applyTitleBarStyle uses black title text and black-styled icons. It is read when
	 * initTitleBar runs, so a subclass must set it before its view is first created.
	 */
	protected boolean titleBarDark = false;
	protected Context context;
	protected PreferenceStore prefs;
	protected BitmapUtils bitmapUtils;
	protected HttpUtils httpUtils;
	protected DbUtils dbProvider;
	protected View rootView;
	protected RelativeLayout titleBar = null;
	protected View leftButton = null;
	protected View rightButton = null;
	protected View leftIcon = null;

	private void setViewVisibility(View view, int visibility) {
		view.setVisibility(visibility);
	}

	protected View rightIcon = null;
	protected TextView titleText = null;
	protected LoadingDialog loadingDialog = null;

	private Dialog dialog = null;

	/**
	 * Decor view flags captured once, when the root view is first built, and put back by
	 * restoreSystemUi.
	 */
	private int systemUiFlags = 0;

	private Uri imageUri = null;

	private String className;

	/**
	 * Static, so the one-second debounce is shared by every instance of every subclass.
	 */
	private static long lastClickTime = 0;

	/**
	 * Called from onCreateView once rootView exists. Styling runs before the click handlers are
	 * bound, and subclass overrides of bindLeftClick and bindRightClick take effect here.
	 */
	private void initTitleBar() {
		titleBar = (RelativeLayout) rootView.findViewById(R.id.rl_titlebar_title);
		if (titleBar != null) {
			leftButton = titleBar.findViewById(R.id.bt_titlebar_left);
			rightButton = titleBar.findViewById(R.id.bt_titlebar_right);
			titleText = (TextView) titleBar.findViewById(R.id.tv_titlebar_title);
			leftIcon = titleBar.findViewById(R.id.img_titlebar_left);
			rightIcon = titleBar.findViewById(R.id.img_titlebar_right);
		}
		applyTitleBarStyle();
		setupTitleButtons();
		bindLeftClick();
		bindRightClick();
	}

	public abstract View createView(LayoutInflater inflater, ViewGroup container);

	public abstract void initView();

	/**
	 * Default state shows the left button and hides the right one. Subclasses can show the right
	 * button with setRightButtonVisibility.
	 */
	private void setupTitleButtons() {
		if (leftButton != null) {
			leftButton.setVisibility(View.VISIBLE);
		}
		if (rightButton != null) {
			rightButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Has no null check, so call it only when the layout contains the title bar.
	 */
	protected void setTitleBarColor(int color) {
		titleBar.setBackgroundColor(color);
	}

	protected void setTitle(String title) {
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	protected boolean checkNetwork(boolean isTip) {
		if (!AppUtil.isNetworkAvailable(context)) {
			if (isTip)
				ToastUtil.showToast(context, R.string.toast_error_network);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Chooses colors according to titleBarDark. An ImageView icon gets a drawable, and a TextView
	 * icon gets a color state list parsed from an XML resource.
	 */
	protected void applyTitleBarStyle() {
		if (titleBarDark) {
			if (titleBar != null) {
				setTitleBarColor(getResources().getColor(R.color.white));
			}
			if (titleText != null) {
				titleText.setTextColor(getResources().getColor(R.color.black));
			}
			if (leftIcon != null) {
				if (leftIcon instanceof ImageView) {
					setLeftIcon(R.drawable.back_black);
				} else if (leftIcon instanceof TextView) {
					this.setLeftTextColor(R.drawable.titlebar_text_black);
				}
			}
			if (rightIcon != null) {
				if (rightIcon instanceof ImageView) {
					setRightIcon(R.drawable.back_black);
				} else if (rightIcon instanceof TextView) {
					this.setRightTextColor(R.drawable.titlebar_text_black);
				}
			}
		} else {
			if (titleBar != null) {
				setTitleBarColor(getResources().getColor(R.color.white));
			}
			if (titleText != null) {
				titleText.setTextColor(getResources().getColor(R.color.main_title_text));
			}
			if (leftIcon != null) {
				if (leftIcon instanceof ImageView) {
					setLeftIcon(R.drawable.back_black);
				} else if (leftIcon instanceof TextView) {
					this.setLeftTextColor(R.drawable.titlebar_text_white);
				}
			}
			if (rightIcon != null) {
				if (rightIcon instanceof ImageView) {
					setRightIcon(R.drawable.back_white);
				} else if (rightIcon instanceof TextView) {
					this.setRightTextColor(R.drawable.titlebar_text_white);
				}
			}
		}
	}

	/**
	 * Casts to ImageView, so leftIcon must be an ImageView when this is called.
	 */
	protected void setLeftIcon(int iconId) {
		if (leftIcon != null) {
			((ImageView) leftIcon).setImageResource(iconId);
		}
	}

	protected void bindLeftClick() {
		if (leftButton != null) {
			leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
	}

	/**
	 * Parses the XML resource into a ColorStateList so the text color follows the view's state.
	 * leftIcon is cast to TextView. Parse errors are logged and leave the color unchanged.
	 */
	protected void setLeftTextColor(int selectColorResId) {
		if (leftIcon != null) {
			XmlResourceParser colors = getResources().getXml(selectColorResId);
			try {
				ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), colors);
				TextView text = (TextView) leftIcon;
				text.setTextColor(colorStateList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void bindRightClick() {
		if (rightButton != null) {
			rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
	}

	/**
	 * Sets the view's background rather than its image source.
	 */
	protected void setRightIcon(int iconId) {
		if (rightIcon != null) {
			rightIcon.setBackgroundResource(iconId);
		}
	}

	protected void setRightTextColor(int selectColorResId) {
		if (rightIcon != null) {
			XmlResourceParser colors = getResources().getXml(selectColorResId);
			try {
				ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), colors);
				TextView text = (TextView) rightIcon;
				text.setTextColor(colorStateList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True when less than 1000 ms have passed since the last accepted click. Only accepted clicks
	 * update lastClickTime. For example, taps at 0, 600 and 1200 ms give accepted, rejected (600 <
	 * 1000), then accepted (1200 ms since 0). A difference of zero, or a clock that went
	 * backwards, counts as not fast.
	 */
	protected boolean isFastClick() {
		boolean isFastClick = false;
		long currTime = System.currentTimeMillis();
		long lastTime = currTime - lastClickTime;
		if (0 < lastTime && lastTime < 1000) {
			isFastClick = true;
		} else {
			lastClickTime = currTime;
		}
		return isFastClick;
	}

	@SuppressLint("InlinedApi")
	protected void setFullScreen() {
		try {
			// Hides the navigation bar through the decor view. Before Honeycomb nothing happens,
			// and any exception is shown as a toast.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				getActivity()
					.getWindow()
					.getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			ToastUtil.showToast(context, e.toString());
		}
	}

	public void setTitleBarVisibility(int flag) {
		if (titleBar != null)
			setViewVisibility(titleBar, flag);
	}

	protected void restoreSystemUi() {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				// Puts back the flags saved in onCreateView, undoing setFullScreen.
				getActivity().getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
			}
		} catch (Exception e) {
			ToastUtil.showToast(context, e.toString());
		}
	}

	public void setRightButtonVisibility(int flag) {
		if (this.rightButton != null)
			setViewVisibility(this.rightButton, flag);
	}

	public void hideTitleBar() {
		if (titleBar != null) {
			titleBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		className = this.getClass().getSimpleName();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
		@Nullable Bundle savedInstanceState) {
		// The view is built only on the first call. Later calls reuse rootView and its helpers, so
		// createView, initTitleBar and initView run once per fragment instance.
		if (rootView == null) {
			rootView = createView(inflater, container);
			// context comes from getActivity here, so every helper below needs the fragment to be
			// attached.
			context = getActivity();
			prefs = PreferenceStore.getInstance(context);
			loadingDialog = new LoadingDialog(context);
			dbProvider = DbUtilsProvider.getAccountDb(context);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
			// Builds a separate HttpUtils for this fragment, with an 8000 ms connection timeout
			// and the device info as user agent.
			httpUtils = new HttpUtils(8000,
				AppUtil.buildSystemInfo(context));
			initTitleBar();
			initView();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				systemUiFlags = getActivity().getWindow().getDecorView().getSystemUiVisibility();
			}
		}
		// A reused rootView may still belong to the previous container. Android rejects adding a
		// view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Dismisses the dialog so it does not outlive the fragment. Exceptions, such as a null
			// loadingDialog when onCreateView never ran, are only logged.
			loadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
