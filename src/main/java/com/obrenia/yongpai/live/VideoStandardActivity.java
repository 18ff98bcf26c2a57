/*
 * Plays a single video on a titled page, taking the stream URL and a preview image URL from the
 * intent. The player is created in onCreate and receives pause, resume, configuration changes and
 * release from the matching lifecycle callbacks. The back key is swallowed while the player is in
 * fullscreen.
 */
package com.obrenia.yongpai.live;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.videoplayer.VideoListPlayer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

/***
 * @Description：视频播放类
 * 
 */
public class VideoStandardActivity extends BaseActivity {

	@ViewInject(R.id.player)
	private FrameLayout playerContainer;
	private VideoListPlayer player;
	private String url;
	private String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_standard);
		ViewUtils.inject(this);

		url = getIntent().getStringExtra("url");
		imageUrl = getIntent().getStringExtra("imageUrl");
		player = new VideoListPlayer(this);
		
		// With an empty or missing URL nothing is added or played, but the player still exists, so
		// the lifecycle calls below have an object to act on.
		if (!TextUtils.isEmpty(url)) {
			player.addVideo(playerContainer, null, imageUrl, url, false, true);
			player.play(0);
		}
	}

	@Override
	public void onBackPressed() {
		if (player.isFullscreen()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		player.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		player.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		player.resume();
	}

	@Override
	protected void onDestroy() {
		player.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handled = player.isFullscreen();
			break;
		}
		// Back is reported as handled only while the player is fullscreen; every other key, and
		// back outside fullscreen, goes to the default handling.
		return handled ? handled : super.onKeyDown(keyCode, event);
	}

	@Override
	protected String initTitleCenterString() {
		return "视频播放";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
}
