/*
 * Base fragment for tabs hosted in GbxxHomeActivity. onCreate builds the helpers subclasses share:
 * loading dialog, preference store, account database, bitmap loader, HTTP client, tag and local
 * broadcast manager, so subclasses may use them only after onCreate. Local broadcasts registered
 * through registerActions reach onReceive2, and the receiver is unregistered in onDestroy.
 * loadData runs on each resume and each time the fragment is unhidden, and onVisible runs only on
 * unhide.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.LogUtils;

/**
 * Fragment基类
 * 
 */
public abstract class MyBaseFragment extends Fragment {
	/**
	 * The cast in onCreate requires the host to be a GbxxHomeActivity; any other host throws
	 * ClassCastException.
	 */
	protected GbxxHomeActivity activity;
	public String tag;

	protected LocalBroadcastManager broadcastManager;// 本地广播管理器
	protected LoadingDialog loadingDialog;// 加载框
	protected PreferenceStore prefs;
	protected DbUtils dbUtils;
	protected View rootView;
	protected BitmapUtils bitmapUtils;
	protected HttpUtils httpUtils;

	private FilterReceiver receiver;

	/**
	 * 注册本地广播事件，收到后通知刷新
	 */
	protected final void registerActions(String[] actions) {
		// A null array does nothing. One receiver is created and reused, and each call registers
		// it again with a filter built from the given actions.
		if (actions != null) {
			IntentFilter intentFilter = new IntentFilter();
			for (String action : actions) {
				intentFilter.addAction(action);
			}
			if (receiver == null) {
				receiver = new FilterReceiver();
			}
			broadcastManager.registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * 收到消息后的处理
	 */
	protected void onReceive2(Context context, Intent intent) {

	}

	/**
	 * Undoes registerActions; onDestroy also unregisters, so calling this is optional.
	 */
	protected final void unregisterActions() {
		broadcastManager.unregisterReceiver(receiver);
	}

	public abstract void onVisible();

	public abstract void loadData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (GbxxHomeActivity) getActivity();
		loadingDialog = new LoadingDialog(activity);
		prefs = PreferenceStore.getInstance(activity);
		dbUtils = DbUtilsProvider.getAccountDb(activity);
		bitmapUtils = new BitmapUtils(activity);
		// The first argument is an 8000 ms timeout; the second comes from AppUtil.buildSystemInfo.
		httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(activity));
		// The simple class name, used in log lines and as the statistics page name by subclasses.
		tag = this.getClass().getSimpleName();
		broadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		LogUtils.w(tag + "============onCreate");
	}

	/**
	 * 将带有 action 的本地广播转交给 onReceive2
	 */
	private class FilterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with no action are dropped before reaching onReceive2.
			if (intent == null || intent.getAction() == null) {
				return;
			}

			onReceive2(context, intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any error while unregistering is swallowed so that destruction completes.
		try {
			if (broadcastManager != null && receiver != null) {
				broadcastManager.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
		}
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is shown again it reloads first and then runs onVisible; hiding does
		// neither.
		if (!hidden) {
			loadData();
			onVisible();
		}
		LogUtils.w(tag + "============onHiddenChanged");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a subclass's loadData should tolerate repeated calls.
		loadData();
		LogUtils.w(tag + "============onResume");
	}
}
