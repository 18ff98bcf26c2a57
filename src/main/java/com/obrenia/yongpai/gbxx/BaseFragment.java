/*
 * Base fragment that puts off its first data load until the fragment is both resumed and visible
 * to the user. onCreate builds the helpers subclasses share: a loading dialog, preferences, the
 * account database, an image loader limited to five threads, and an HTTP client whose user agent
 * carries device info. It then sets the pending-refresh flag. Whichever of onResume or
 * setUserVisibleHint first sees the fragment visible with that flag set clears it and calls
 * loadData and then updateViews. That happens once after each onCreate.
 */
package com.obrenia.yongpai.gbxx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.LogUtils;

public abstract class BaseFragment extends Fragment {


	protected android.support.v4.app.FragmentActivity activity;

	protected PreferenceStore sharedPrefs;

	protected LoadingDialog loadingDialog;

	protected DbUtils dbUtils;

	protected HttpUtils httpUtils;


	protected BitmapUtils bitmapUtils;


	public String logTag;

	public View rootView;


	/**
	 * 判断自身界面是否被遮挡，当它能被用户可见时刷新数据
	 */
	private boolean pendingRefresh;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();

		loadingDialog = new LoadingDialog(activity);

		sharedPrefs = PreferenceStore.getInstance(activity);

		dbUtils = DbUtilsProvider.getAccountDb(activity);

		bitmapUtils = new BitmapUtils(activity);
		bitmapUtils.configThreadPoolSize(5);


		httpUtils = HttpHelper.getHttpUtils();
		httpUtils.configUserAgent(AppUtil.buildSystemInfo(activity));

		logTag = getClass().getSimpleName();
		// Set last. The flag defaults to false, so a visibility hint that arrives before onCreate
		// cannot start a load before the helpers above exist.
		pendingRefresh = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint() && pendingRefresh) {// 自身可视，且有待刷新时，刷新
			pendingRefresh = false;
			loadData();
			updateViews();
			LogUtils.w(logTag + ":onResume:refreshData");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && pendingRefresh) {// 最终显示在ViewPager中，自身可见
			// The flag is cleared before loading so that the other callback, firing later, does
			// not refresh a second time.
			pendingRefresh = false;
			loadData();
			updateViews();
			LogUtils.w(logTag + ":setUserVisibleHint:refreshData");
		}
	}


	/**
	 * 加载局部界面需要的数据，如 网络请求，数据库查询
	 */
	public abstract void loadData();

	/**
	 * 刷新界面
	 */
	public abstract void updateViews();


}
