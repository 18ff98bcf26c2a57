/*
 * Shows a list of pushed news passed in through the "push_news_list" intent extra and plays their
 * videos inline through a VideoPlayer. onCreate creates the list, then the video helper, then the
 * adapter that is given that helper, and then binds the listeners, so the adapter never sees a
 * null player. Scrolling feeds onProgress, which keeps firstVisible and lastVisible current and
 * moves the playing video between the row and a small floating window. The player callbacks read
 * the same visible range to close a video whose row is off screen when its small window is
 * dismissed.
 */
package com.obrenia.yongpai.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obrenia.yongpai.adapter.NewsListAdapter;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.values.VideoEndEvent;
import com.obrenia.yongpai.videoplayer.NoOpLogger;
import com.obrenia.yongpai.videoplayer.ProgressListener;
import com.obrenia.yongpai.videoplayer.VideoPlayer;
import com.obrenia.yongpai.zhukun.BeanJson.GetuinewsDetailJson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.VideoPlayerHelper;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PushListActivity extends BaseActivity implements ProgressListener {
	public static String listTag;
	/**
	 * Shared with the adapter; this activity and its rows act on the same player.
	 */
	public VideoPlayer videoHelper;
	/**
	 * Visible range in list indices, written by onProgress and read by onQuitSmallWidget.
	 */
	public int firstVisible;
	public int lastVisible;
	@ViewInject(R.id.lv_pushnews)
	private ListView listView;
	@ViewInject(R.id.video_full_container)
	private FrameLayout videoContainer;
	private List<GetuinewsDetailJson> pushNewsList;
	private NewsListAdapter adapter;

	static {
		listTag = "PushListActivity";
	}

	private void bindListeners() {
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
									final View view, final int position, final long id) {
				// The click position is used directly as a pushNewsList index. Only the id and
				// mode type are copied into News before opening.
				final GetuinewsDetailJson newsDetailJson = PushListActivity.this.pushNewsList.get(position);
				final News news = new News();
				news.setNewsid(newsDetailJson.getNewsId());
				news.setModeType(newsDetailJson.getModeType());
				NewsNavigator.openNews(PushListActivity.this, news);
			}
		});
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem,
								 final int visibleItemCount, final int totalItemCount) {
				PushListActivity.this.onProgress(PushListActivity.listTag, firstVisibleItem, visibleItemCount, PushListActivity.this.listView.getHeaderViewsCount());
			}
		});
	}

	private void loadIntentData() {
		// Unchecked cast of the serialized extra; when the extra is missing no adapter is set and
		// the list stays empty.
		final List<GetuinewsDetailJson> list = (List<GetuinewsDetailJson>) this.getIntent().getSerializableExtra("push_news_list");
		if (list != null) {
			this.pushNewsList.addAll(list);
			this.adapter = new NewsListAdapter(this, this.pushNewsList, this.videoHelper);
			this.listView.setAdapter(this.adapter);
		}
	}

	public void initVideoHelper() {
		(this.videoHelper = new VideoPlayer(this)).setFullViewContainer(this.videoContainer);
		this.videoHelper.setHideStatusBar(true);
		this.videoHelper.setHideActionBar(true);
		this.videoHelper.setVideoCallback(new NoOpLogger() {
			@Override
			public void onPrepared(final String url, final Object... objects) {
				super.onPrepared(url, objects);
				com.shuyu.gsyvideoplayer.utils.Debuger.printfLog("Duration " + PushListActivity.this.videoHelper.getDuration() + " CurrentPosition "
						+ PushListActivity.this.videoHelper.getCurrentPosition());
			}

			@Override
			public void onQuitSmallWidget(final String url, final Object... objects) {
				super.onQuitSmallWidget(url, objects);
				// Acts only when this screen's player is active, then closes the video if its row
				// is outside the last known visible range so it does not stay playing off screen.
				if (PushListActivity.this.videoHelper.getPlayPosition() >= 0 && PushListActivity.this.videoHelper.getPlayTag().equals(PushListActivity.listTag)) {
					final int playPosition = PushListActivity.this.videoHelper.getPlayPosition();
					if (playPosition < PushListActivity.this.firstVisible
							|| playPosition > PushListActivity.this.lastVisible) {
						PushListActivity.this.videoHelper.closeVideo();
						PushListActivity.this.adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onAutoComplete(final String url, final Object... objects) {
				super.onAutoComplete(url, objects);
				// In that player state the video is closed and every GSY player is released;
				// VideoEndEvent is posted whether or not this branch runs.
				if (PushListActivity.this.videoHelper.getVideoPlayer().getCurrentState() == 6) {
					PushListActivity.this.videoHelper.closeVideo();
					GSYVideoPlayer.releaseAllVideos();
				}
				EventBus.getDefault().post(new VideoEndEvent());
			}

			@Override
			public void onPlayError(final String url, final Object... objects) {
				super.onPlayError(url, objects);
				// Steps back one display level on error: small to normal, or full screen to
				// normal, and only closes and releases when already inline.
				if (PushListActivity.this.videoHelper.isSmall()) {
					PushListActivity.this.videoHelper.smallVideoToNormal();
				} else if (PushListActivity.this.videoHelper.isFull()) {
					PushListActivity.this.videoHelper.backFromFull();
				} else {
					PushListActivity.this.videoHelper.closeVideo();
					GSYVideoPlayer.releaseAllVideos();
					EventBus.getDefault().post(new VideoEndEvent());
				}
			}

			@Override
			public void onClickStartError(final String url, final Object... objects) {
				super.onClickStartError(url, objects);
				LogUtils.w("GSYVideoPlayer url：" + url);
			}
		});
	}

	// Moves the playing video into a small window once its row leaves the visible range.
	@Override
	public void onProgress(final String tag, final int currentPos, final int countPos, final int centerOffset) {
		// Works only while this list owns the playing video and the scroll position has changed.
		// Example: currentPos 5, countPos 4, centerOffset 1 gives the range 4 to 7. A video
		// playing at index 9 is then moved to a small window, and at index 6 it is put back in its
		// row.
		if (this.videoHelper.getPlayPosition() >= 0 && this.videoHelper.getPlayTag().equals(PushListActivity.listTag) && (this.firstVisible != currentPos || this.lastVisible != currentPos + countPos)) {
			this.firstVisible = currentPos - centerOffset;
			this.lastVisible = this.firstVisible + countPos - 1;
			final int playPosition = this.videoHelper.getPlayPosition();
			if (playPosition >= this.firstVisible && playPosition <= this.lastVisible) {
				if (this.videoHelper.isSmall()) {
					this.videoHelper.smallVideoToNormal();
				}
			} else if (!this.videoHelper.isSmall()) {
				this.videoHelper.showSmallVideo(new Point(VideoPlayerHelper.SMALL_WIDTH, VideoPlayerHelper.SMALL_HEIGHT), false, true);
			}
		}
	}

	@Override
	public VideoPlayer getTracker() {
		// Gives ProgressListener callers the same player this activity controls.
		return this.videoHelper;
	}

	@Override
	protected String initTitleCenterString() {
		return null;
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	public void onBackPressed() {
		// Back first leaves full-screen video; the activity only closes when there is no helper or
		// backFromFull returns false.
		if (this.videoHelper == null || !this.videoHelper.backFromFull()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pushnewslist);
		ViewUtils.inject(this);
		this.pushNewsList = new ArrayList<GetuinewsDetailJson>();
		this.initVideoHelper();
		this.loadIntentData();
		this.bindListeners();
	}

	@Override
	protected void onDestroy() {
		if (this.videoHelper != null) {
			// Released before super.onDestroy so the player is freed while the activity's views
			// still exist.
			this.videoHelper.releasePlayer();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.videoHelper != null) {
			// The player is released on every pause, not just paused, and the adapter is redrawn
			// so rows reflect that no video is active.
			this.videoHelper.releasePlayer();
		}
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}
}
