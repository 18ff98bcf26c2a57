/*
 * Base for fragments that share preferences, the account database, HTTP and bitmap helpers and a
 * local broadcast receiver, all set up in onCreate so subclasses can use them from then on.
 * Subclasses pass action names to registerActions and override onActionReceived to handle matching
 * local broadcasts; the receiver is unregistered in onDestroy. loadData runs on every resume. When
 * the fragment is shown again after being hidden, loadData and then refreshData run.
 */
package com.obrenia.yongpai.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.seldenia.iluqiao.R;

public abstract class BaseFragment extends Fragment {
	protected FragmentActivity activity;
	protected PreferenceStore prefs;
	protected HttpUtils httpUtils;
	protected BitmapUtils bitmapUtils;
	protected DbUtils dbProvider;
	protected LoadingDialog loadingDialog;
	protected LocalBroadcastManager broadcastManager;
	private ActionReceiver actionReceiver;
	protected View rootView;
	public String className;

	public abstract void refreshData();

	public abstract void loadData();

	/**
	 * Returns whether the network is available. When isTip is true, a failure also shows the
	 * network-error toast, so a caller can guard a request with a single call.
	 */
	protected boolean checkNetwork(boolean isTip) {
		if (!AppUtil.isNetworkAvailable(getContext())) {
			if (isTip)
				ToastUtil.showToast(getContext(), R.string.toast_error_network);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		loadingDialog = new LoadingDialog(activity);
		prefs = PreferenceStore.getInstance(activity);
		dbProvider = DbUtilsProvider.getAccountDb(activity);
		bitmapUtils = new BitmapUtils(activity);
		// Limits this fragment's bitmap loading to five threads at once.
		bitmapUtils.configThreadPoolSize(5);
		httpUtils = HttpHelper.getHttpUtils();
		// Sets the user agent from device system info before this fragment sends any request.
		httpUtils.configUserAgent(AppUtil.buildSystemInfo(activity));
		className = this.getClass().getSimpleName();
		broadcastManager = LocalBroadcastManager.getInstance(activity);
	}

	/**
	 * Needs onCreate to have run, since broadcastManager is set there. A null array does nothing.
	 * One receiver instance is reused, so each call adds another registration of it with the new
	 * filter.
	 */
	protected final void registerActions(String[] actions) {
		if (actions != null) {
			IntentFilter filter = new IntentFilter();
			for (String action : actions) {
				filter.addAction(action);
			}
			if (actionReceiver == null) {
				actionReceiver = new ActionReceiver();
			}
			broadcastManager.registerReceiver(actionReceiver, filter);
		}
	}

	protected void onActionReceived(Context context, Intent intent) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// Any exception from unregistering is swallowed, so destruction always completes.
			broadcastManager.unregisterReceiver(actionReceiver);
		} catch (Exception e) {

		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if (!hidden) {
			loadData();
			refreshData();
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		loadData();
	}

	private class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents that are null or have no action never reach onActionReceived.
			if (intent != null && intent.getAction() != null) {
				onActionReceived(context, intent);
			}
		}

	}

}
