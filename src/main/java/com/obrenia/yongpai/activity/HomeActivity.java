package com.obrenia.yongpai.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obrenia.yongpai.fragment.InteractFragment;
import com.obrenia.yongpai.fragment.LifeFragment;
import com.obrenia.yongpai.fragment.NewsFragment;
import com.obrenia.yongpai.fragment.ScoreFragment;
import com.obrenia.yongpai.fragment.UserCenterFragment;
import com.obrenia.yongpai.fragment.circle.CircleHomeFragment;
import com.obrenia.yongpai.iluqiao.fragment.ZhengWuFragment;
import com.obrenia.yongpai.shake.json.ShakeBaseMsg;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.UrlRouter;
import com.obrenia.yongpai.widget.CustomTitleBar;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.BeanJson.GetuiNewsJson;
import com.pl.yongpai.image.VideoPlayerHelper;
import com.pl.yongpai.push.PushDispatcher;
import com.pl.yongpai.shake.ShakeActivity;
import com.pl.yongpai.shake.ShakeService;
import com.seldenia.iluqiao.R;

/**
 * 首页: the tab host. Each tab is a fragment; the list videos of the tabs play through one helper
 * into the full-screen container. A launch from Welcome may carry a deep link (data), a push or a
 * news_id, which open their screen over the tabs. While shown, a shake opens the shake draw.
 */
public class HomeActivity extends FragmentActivity {
	/**
	 * Tab order; names and icons come from the arrays by the same index.
	 */
	private Class[] tabFragments = {NewsFragment.class, ZhengWuFragment.class,
			CircleHomeFragment.class, LifeFragment.class, ScoreFragment.class,
			UserCenterFragment.class, InteractFragment.class};

	private FragmentTabHost tabHost;
	private CustomTitleBar titleBar;
	private FrameLayout videoContainer;
	private VideoPlayerHelper videoHelper;
	private ShakeService shakeService;

	private ServiceConnection shakeConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (!(service instanceof ShakeService.ShakeBinder)) {
				return;
			}
			shakeService = ((ShakeService.ShakeBinder) service).getService();
			shakeService.setListener(shakeService.new ShakeListener() {
				@Override
				public Activity getActivity() {
					return HomeActivity.this;
				}

				@Override
				public void onDataLoaded(ShakeBaseMsg data) {
					if (data != null) {
						ShakeActivity.start(HomeActivity.this);
					}
				}

				@Override
				public void onError(String message) {
					ToastUtil.showToast(HomeActivity.this, message);
				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			shakeService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		titleBar = (CustomTitleBar) findViewById(R.id.title_bar);
		videoContainer = (FrameLayout) findViewById(R.id.video_full_container);
		videoHelper = new VideoPlayerHelper(this, videoContainer, false, false);
		initTabs();
		handleLaunch(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleLaunch(intent);
	}

	/**
	 * Opens what the launch asked for: a link (yongpai://app?…, mlink, local…), a push, or a news id.
	 */
	private void handleLaunch(Intent intent) {
		if (intent.getData() != null) {
			new UrlRouter(this).handleUrl(intent.getData().toString());
		} else if (intent.hasExtra(Welcome.EXTRA_PUSH)) {
			PushDispatcher.dispatchPush(this, (GetuiNewsJson) intent.getSerializableExtra(Welcome.EXTRA_PUSH));
		} else if (!TextUtils.isEmpty(intent.getStringExtra("news_id"))) {
			NewsDetailActivity.startNewsDetail(this, intent.getStringExtra("news_id"));
		}
	}

	private void initTabs() {
		tabHost = (FragmentTabHost) findViewById(R.id.main_tabhost);
		String[] tabNames = getResources().getStringArray(R.array.home_tab_name);
		TypedArray icons = getResources().obtainTypedArray(R.array.home_tab_img);
		tabHost.setup(this, getSupportFragmentManager(), R.id.main_content);
		for (int i = 0; i < tabFragments.length; i++) {
			View tabView = LayoutInflater.from(this).inflate(R.layout.river_home_tab_item, null);
			((ImageView) tabView.findViewById(R.id.iv_home_tab_item)).setImageResource(icons.getResourceId(i, 0));
			((TextView) tabView.findViewById(R.id.tv_home_tab_item)).setText(tabNames[i]);
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabNames[i]).setIndicator(tabView);
			tabHost.addTab(tabSpec, tabFragments[i], null);
		}
		icons.recycle();
	}

	public CustomTitleBar getTitleBar() {
		return titleBar;
	}

	public VideoPlayerHelper getContentHelper() {
		return videoHelper;
	}

	public VideoPlayerHelper getVideoPlayerHelper() {
		return videoHelper;
	}

	public FrameLayout getVideoContainer() {
		return videoContainer;
	}

	public int getTabHeight() {
		return tabHost.getTabWidget().getHeight();
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoHelper.registerReceiver();
		bindService(new Intent(this, ShakeService.class), shakeConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoHelper.onDestroy();
		unbindService(shakeConnection);
		shakeService = null;
	}

	/**
	 * A result for a screen that a tab started through this activity (such as the circle's post
	 * writer) goes on to the current tab's fragment; one that a fragment started itself (its
	 * index in the high bits) the superclass has already handed to it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode >> 16 == 0) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// A full-screen video closes first; back on another tab returns to the news tab.
		if (videoHelper.isPlaying()) {
			return;
		}
		if (tabHost.getCurrentTab() != 0) {
			tabHost.setCurrentTab(0);
		} else {
			super.onBackPressed();
		}
	}
}
