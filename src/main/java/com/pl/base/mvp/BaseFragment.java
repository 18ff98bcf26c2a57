/*
 * Base fragment that registers with EventBus only while it is visible, and calls lazyLoad once, on
 * its first visible moment. Visibility arrives by three routes: onViewCreated for the first view,
 * setUserVisibleHint for pager-style hints, and onHiddenChanged for show and hide. The firstLoad
 * and eventRegistered flags are shared by all three, are set by resetState in onCreate and are
 * reset again in onDestroy. While registered, onEventBusHttpInterrupt turns a NET_WORK_ERROR
 * InterruptEvent into an onNetError call on the main thread.
 */
package com.pl.base.mvp;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pl.base.event.InterruptEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

	private boolean firstLoad;

	private boolean eventRegistered;

	private View cachedView;

	private boolean keepView;

	protected View contentView;

	protected Activity hostActivity;

	private void resetState() {
		firstLoad = true;
		eventRegistered = false;
		cachedView = null;
		keepView = true; // 确定是否每次都保留上次缓存View。
	}

	public abstract void onNetError();

	/**
	 * Enabling checks isRegistered first, so the repeated calls from lazyLoad and the visibility
	 * paths register only once.
	 */
	protected void setEventBusEnabled(boolean enabled) {
		if (enabled) {
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		} else {
			EventBus.getDefault().unregister(this);
		}
	}

	protected boolean isEventRegistered() {
		return eventRegistered;
	}

	protected void lazyLoad() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = getActivity();
		// Runs on every create, so a recreated fragment starts again with firstLoad true and no
		// cached view.
		resetState();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		resetState();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * <p>网络请求拦截。
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onEventBusHttpInterrupt(InterruptEvent event) {

		if (event != null && event.getInterruptType() != null) {
			switch (event.getInterruptType()) {
				case NET_WORK_ERROR:
					onNetError();
					break;
			}
		}

	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (firstLoad && !hidden) {
			firstLoad = false;
			lazyLoad();
		}
		if (hidden) {
			if (eventRegistered) {
				eventRegistered = false;
				setEventBusEnabled(false);
			}
		} else {
			eventRegistered = true;
			setEventBusEnabled(true);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Only the first view is cached and dispatched; with keepView true, as resetState sets it,
		// super receives that first view.
		if (cachedView == null) {
			cachedView = view;
			// 在此处分发对用户可见返回值的变更。
			if (getUserVisibleHint()) {
				if (firstLoad) {
					firstLoad = false;
					lazyLoad();
				}
				eventRegistered = true;
				setEventBusEnabled(true);
			}
		}
		super.onViewCreated(keepView ? cachedView : view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before a view exists the hint is not acted on here; onViewCreated reads
		// getUserVisibleHint instead.
		if (cachedView != null) {
			if (firstLoad && isVisibleToUser) {
				firstLoad = false;
				lazyLoad();
			}

			if (isVisibleToUser) {
				eventRegistered = true;
				setEventBusEnabled(true);
			} else {
				if (eventRegistered) {
					eventRegistered = false;
					setEventBusEnabled(false);
				}
			}
		}
	}
}
