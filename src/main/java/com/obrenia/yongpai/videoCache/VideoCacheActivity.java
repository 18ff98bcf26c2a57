/*
 * Shows the user's video cache: a row for the download in progress and a list of finished videos.
 * VideoCachePresenter fetches the data and reports back through the CachingView methods, such as
 * showCount, appendList and setVisible. In onResume the screen binds VideoCacheService, and in
 * onPause it unbinds. While bound, a listener hides or shows the in-progress row as the queue
 * count changes, reloads the finished list, and forwards progress to the presenter at most once
 * per second. Edit mode lets the user check items and hand their ids to the service for deletion.
 * Outside edit mode, tapping an item loads its stored URL rows and opens the player.
 */
package com.obrenia.yongpai.videoCache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdToolShared;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.UrlData;
import com.obrenia.yongpai.fansd.activity.VideoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的缓存
 */
public class VideoCacheActivity extends BaseActivity implements AdapterView.OnItemClickListener,
						CachingView {

	@ViewInject(R.id.tv_video_cache_caching_title)
	private TextView cachingTitleView;

	@ViewInject(R.id.tv_video_cache_caching_count)
	private TextView cachingCountView;

	@ViewInject(R.id.tv_video_cache_caching_size)
	private TextView cachingSizeView;

	@ViewInject(R.id.sb_video_cache_caching)
	private SeekBar cachingProgress;

	@ViewInject(R.id.tv_video_cache_cached_count)
	private TextView cachedCountView;

	@ViewInject(R.id.lv_video_cache_cached)
	private ListView cachedListView;

	@ViewInject(R.id.rl_video_cache_caching)
	private RelativeLayout cachingLayout;

	@ViewInject(R.id.ll_video_cache_cached)
	private LinearLayout cachedLayout;

	@ViewInject(R.id.ll_video_cached_check)
	private LinearLayout checkLayout;

	@ViewInject(R.id.cb_video_cached_check)
	private CheckBox checkBox;

	@ViewInject(R.id.tv_video_cached_check)
	private TextView checkText;

	@ViewInject(R.id.tv_video_cached_delete)
	private TextView deleteText;


	private VideoCachePresenter presenter;

	private CachedVideoAdapter adapter;

	private VideoCacheService cacheService;

	private ServiceConnection serviceConnection;

	/**
	 * This is the same list instance the adapter renders. appendList refills it in place rather
	 * than replacing it, so the adapter never needs a new reference.
	 */
	private List<VideoCacheGbxxBean> cacheList;


	/**
	 * Created in initTitleRightButton. setEditMode relabels it and swaps its click handler, so
	 * each tap flips the mode.
	 */
	private TextView editButton;

	/**
	 * Leaving edit mode brings back the finished-list header only when there are items, so an
	 * empty cache keeps it hidden.
	 */
	private void setEditMode(boolean mode) {
		if (mode) {
			editButton.setText("取消");
			editButton.setOnClickListener(view -> setEditMode(false));
			checkLayout.setVisibility(View.VISIBLE);
			deleteText.setVisibility(View.VISIBLE);
			cachedLayout.setVisibility(View.GONE);
		} else {
			editButton.setText("编辑");
			editButton.setOnClickListener(view -> setEditMode(true));
			checkLayout.setVisibility(View.GONE);
			deleteText.setVisibility(View.GONE);
			if (cacheList != null && !cacheList.isEmpty()) {
				cachedLayout.setVisibility(View.VISIBLE);
			}
		}
		// Depends on adapter, which onCreate creates; calling this earlier would throw.
		adapter.setEditMode(mode);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected String initTitleCenterString() {
		return "我的缓存";
	}

	/**
	 * Creates the edit toggle that is returned as the title's right button and keeps it in
	 * editButton for setEditMode.
	 */
	@Override
	protected View initTitleRightButton() {
		editButton = new TextView(this);
		editButton.setText("编辑");
		editButton.setGravity(Gravity.CENTER);
		editButton.setBackgroundResource(R.color.transparent);
		editButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				16);
		editButton.setTextColor(getResources().getColor(R.color.white));
		editButton.setOnClickListener(view -> setEditMode(true));
		return editButton;
	}

	/**
	 * Changes only the select-all box and its label. Callers must set the item flags themselves.
	 */
	private void setAllChecked(boolean allChecked) {
		if (allChecked) {
			checkText.setText("取消全选");
		} else {
			checkText.setText("全选");
		}
		checkBox.setChecked(allChecked);
	}

	@OnClick({R.id.rl_video_cache_caching, R.id.ll_video_cached_check, R.id.cb_video_cached_check,
			R.id.tv_video_cached_delete})
	public void onClick(View evt) {
		switch (evt.getId()) {
			case R.id.rl_video_cache_caching:
				openCaching();
				break;
			case R.id.ll_video_cached_check:
			case R.id.cb_video_cached_check:
				// All items take the opposite of the select-all box's state before the tap, not
				// each item's own state. A tap on the box itself has already toggled it.
				boolean isChecked = evt.getId() == R.id.cb_video_cached_check
						? !checkBox.isChecked() : checkBox.isChecked();
				setAllChecked(!isChecked);
				for (int i = 0; i < cacheList.size(); i++) {
					cacheList.get(i).setChecked(!isChecked);
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.tv_video_cached_delete:
				// Collects the ids of checked items. If nothing is checked, an empty array is
				// still sent.
				List<String> videoIdList = new ArrayList<String>();
				for (int i = 0; i < cacheList.size(); i++) {
					VideoCacheGbxxBean bean = cacheList.get(i);
					if (bean.isChecked()) {
						videoIdList.add(bean.getVideoId());
					}
				}
				// Before the service connects, or after it disconnects, the tap does nothing.
				if (cacheService != null) {
					cacheService.deleteVideos(videoIdList.toArray(new String[videoIdList.size()]));
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle evt) {
		super.onCreate(evt);
		setContentView(R.layout.activity_video_cache);

		// Injection must run before any annotated view is used below.
		ViewUtils.inject(this);
		// The list is created before the adapter so both share it and presenter results become
		// visible.
		cacheList = new ArrayList<VideoCacheGbxxBean>();
		presenter = new VideoCachePresenter(this, this);

		adapter = new CachedVideoAdapter(this, cacheList);
		cachedListView.setAdapter(adapter);
		cachedListView.setOnItemClickListener(this);

		presenter.loadCompletedVideos();
		presenter.refreshFirstCaching();

		cachingProgress.setMax(100);
		cachingProgress.setProgress(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void openCaching() {
		startActivity(new Intent(this, VideoCachingActivity.class));
	}

	/**
	 * Shared by every progress callback. It starts at 0, so the first event after launch always
	 * passes the throttle.
	 */
	private long lastUpdateTime;

	/**
	 * Created anew on each onResume. Once connected, it wires the service's events to this screen.
	 */
	class CacheServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Assumes the binder returned for VideoCacheService is its LocalBinder.
			VideoCacheService.LocalBinder localBinder = (VideoCacheService.LocalBinder) binder;
			cacheService = localBinder.getService();
			cacheService.setListener(new VideoCacheService.CacheListener() {
				@Override
				public void onCountChanged(int count) {
					// A queue count of 0 hides the in-progress row. Any change also reloads the
					// finished list, because a download may have just completed.
					if (count == 0) {
						setVisible(false);
					} else {
						setVisible(true);
					}
					presenter.loadCompletedVideos();
				}

				@Override
				public void onProgress(String videoId, int index, long progress, long total) {
					long now = System.currentTimeMillis();
					// Keeps at most one presenter update per second. With the last update at T, an
					// event at T+400 ms is dropped and one at T+1200 ms is forwarded.
					if (now - lastUpdateTime > 1000) {
						lastUpdateTime = now;
						presenter.updateCachingProgress(videoId, progress, total);
					}
				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the reference makes the delete action skip the service.
			cacheService = null;
		}
	}

	@Override
	public void showCount(int count) {
		cachingCountView.setText("正在缓存（" + count + "）");
	}

	@Override
	public void showSize(long currentSize, long totalSize) {
		cachingProgress.setProgress((int) ((totalSize * 100) / currentSize));
	}

	@Override
	public void pauseVideo(String title) {
		cachingTitleView.setText(title);
	}

	@Override
	public void showList(List<VideoCacheGbxxBean> list) {
		if (list == null || list.isEmpty()) {
			setVisible(false);
		} else {
			setVisible(true);
		}
	}

	/**
	 * Compares with the current visibility first, so repeated calls with the same value do not
	 * re-set the layout.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			if (cachingLayout.getVisibility() != View.VISIBLE) {
				cachingLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (cachingLayout.getVisibility() != View.GONE) {
				cachingLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Not part of CachingView; it is used only by appendList here.
	 */
	public void showCachedCount(int count) {
		cachedCountView.setText("已缓存（" + count + "）");
	}

	@Override
	public void resumeVideo(String title) {
		cachingSizeView.setText(title);
	}

	@Override
	public void appendList(List<VideoCacheGbxxBean> list) {
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < cacheList.size(); j++) {
					if (list.get(i).getVideoId().equals(cacheList.get(j).getVideoId())) {
						list.get(i).setChecked(cacheList.get(j).isChecked());
					}
				}
			}
		}
		// Cleared only after the matching pass above, because that pass reads the old entries.
		cacheList.clear();
		if (list != null && !list.isEmpty()) {
			cachedLayout.setVisibility(View.VISIBLE);
			// The count label is updated only when the list is non-empty; after it empties, the
			// old number stays but its layout is hidden.
			showCachedCount(list.size());
			cacheList.addAll(list);
		} else {
			cachedLayout.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VideoCacheGbxxBean bean = cacheList.get(position);
		if (adapter.isEditMode()) {
			// With a null view the tap is ignored, and even the bean flag stays unchanged.
			if (view != null) {
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_item_video_cached);
				boolean checked = bean.isChecked();
				bean.setChecked(!checked);
				checkBox.setChecked(!checked);
				boolean allChecked = true;
				for (int i = 0; i < cacheList.size(); i++) {
					if (!cacheList.get(i).isChecked()) {
						allChecked = false;
					}
				}
				setAllChecked(allChecked);
			}
			return;
		}
		//已下载的直接跳转到播放页
		Intent evt = new Intent(this, VideoActivity.class);
		// Concatenating with an empty string turns a null base URL into the text "null".
		evt.putExtra("BaseURI", bean.getBaseUrl() + "");
		FansdToolShared.sharedText = bean.getVideoImg();
		evt.putExtra("img", bean.getVideoImg());
		evt.putExtra("title", bean.getTitle());
		evt.putExtra("videoId", bean.getVideoId());

		// Loads this video's URL rows in videoOrder. A DbException leaves the result null, and
		// with no rows the tap opens nothing.
		List<UrlData> urlData = null;
		try {
			urlData = db.findAll(Selector.from(UrlData.class)
					.where("videoId", "=", bean.getVideoId()).orderBy("videoOrder"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		LogUtils.w("onItemClick:" + (urlData == null));
		if (urlData != null && !urlData.isEmpty()) {
			ArrayList<String> url = new ArrayList<String>();
			ArrayList<String> duration = new ArrayList<String>();
			ArrayList<String> sizes = new ArrayList<String>();
			// The three lists stay index-aligned: entry i of each comes from the same UrlData row.
			for (int j = 0; j < urlData.size(); j++) {
				UrlData data = urlData.get(j);
				url.add(data.getUrl());
				duration.add(data.getDuration());
				sizes.add(data.getSize());
			}
			evt.putStringArrayListExtra("DURATION", duration);
			evt.putStringArrayListExtra("SIZE", sizes);
			evt.putStringArrayListExtra("URI", url);
			evt.putExtra("video_id", bean.getVideoId());
			startActivityForResult(evt, 130);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (cacheService != null) {
			cacheService.setListener(null);
		}
		unbindService(serviceConnection);
		serviceConnection = null;
	}

	@Override
	protected void onResume() {
		// Reloads both sections on every return to the screen, then binds a fresh connection that
		// the next onPause unbinds.
		super.onResume();
		presenter.refreshFirstCaching();
		presenter.loadCompletedVideos();
		serviceConnection = new CacheServiceConnection();
		bindService(new Intent(this, VideoCacheService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}
}
