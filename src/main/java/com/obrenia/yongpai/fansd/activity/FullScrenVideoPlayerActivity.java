/*
 * Plays a video split into numbered segments full screen in landscape, handing each next segment
 * to a second MediaPlayer so playback continues when one segment ends. On resume, prepareData
 * turns the segment durations into seek-bar slots 0 to 100, each mapped to a segment and an
 * offset. initViews then wires the controls, and initSurface registers the surface callback, whose
 * surfaceCreated prepares the current segment asynchronously. Once that segment is prepared,
 * preloadNext loads the following one on a worker thread, and playNext swaps it in on completion
 * or after a seek. Two timers post to uiHandler to count elapsed seconds and step the seek bar,
 * and leaving returns the segment index, position and elapsed seconds to the caller.
 */
package com.obrenia.yongpai.fansd.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdToolShared;
import com.obrenia.yongpai.videoCache.VideoCacheService;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全屏播放类
 */
public class FullScrenVideoPlayerActivity extends Activity implements
		SurfaceHolder.Callback {
	@ViewInject(R.id.fullvideoplayer)
	private SurfaceView surfaceView;
	@ViewInject(R.id.fullstart_btn)
	private ImageView startButton;
	@ViewInject(R.id.fullstopandstart)
	private ImageView playPauseButton;
	@ViewInject(R.id.fulltimecounter)
	private TextView currentTimeText;
	@ViewInject(R.id.time_max)
	private TextView totalTimeText;
	@ViewInject(R.id.fullfullscreen)
	private ImageView closeButton;
	@ViewInject(R.id.fullvideotitle)
	private TextView titleText;
	@ViewInject(R.id.fvseekbar)
	private SeekBar progressSeekBar;
	@ViewInject(R.id.back_arrow)
	private LinearLayout backArrow;
	@ViewInject(R.id.fullvideocontrol)
	private RelativeLayout controlLayout;
	@ViewInject(R.id.fullvideocontrol_top)
	private RelativeLayout topControlLayout;
	/**
	 * Number of seek-bar steps; progressTimes and progressIndexMap hold one entry per slot from 0
	 * to this value, so 101 each.
	 */
	private final int maxProgress = 100;
	protected SurfaceHolder surfaceHolder = null;
	/**
	 * The slot at currentPlayerIndex plays, and the slot at currentPlayerIndex ^ 1 holds the
	 * segment preloaded by preloadNext.
	 */
	protected MediaPlayer[] mediaPlayers = new MediaPlayer[] { null, null };
	/**
	 * playNext moves the player objects between the two slots rather than changing this index.
	 */
	protected int currentPlayerIndex;
	// 播放器目前所处的状态
	protected boolean playing;
	// 播放器是否已经准备就绪
	protected boolean ready;
	protected boolean controlsVisible;
	protected boolean uiInitialized;
	// 播放器是否已经释放
	private boolean released;
	// 下一段视频的播放器是否已经准备好
	private volatile boolean nextReady;
	// 播放器资源源列表
	protected ArrayList<String> sourcePaths;
	// 视频uri列表，用于构建播放地址
	ArrayList<String> uriList;
	/**
	 * Per-segment durations as decimal seconds text from the "DURATION" extra; parseDuration turns
	 * each into milliseconds for durations.
	 */
	ArrayList<String> durationStrings;
	// 当前播放资源的索引
	protected int currentUriIndex;
	// 各段资源的时长（毫秒），首项为总时长
	private ArrayList<Integer> durations;
	private LoadingDialog loadingDialog;
	private String title;
	/**
	 * Offset in ms at which the next started player should begin; set from the intent, a seek or
	 * releasePlayers, and zeroed once applied.
	 */
	private int seekPosition;
	// 当前播放资源已播放时间，整数，以秒为单位。
	private int playedSeconds;
	/**
	 * Milliseconds covered by one seek-bar slot, also used as the seekTimer period.
	 */
	private int progressStep;
	/**
	 * Selects reading segments from the cache directory by file descriptor instead of from
	 * baseUri.
	 */
	boolean isLocal;
	String videoId;
	String baseUri;
	/**
	 * Start time in ms of each slot: slot i begins at i * progressStep.
	 */
	Integer[] progressTimes;
	/**
	 * For each slot, a two-entry map: key 0 is the 1-based segment index and key 1 is the offset
	 * in ms within that segment.
	 */
	HashMap<Integer, Integer>[] progressIndexMap = new HashMap[maxProgress + 1];
	private Timer progressTimer;
	private Timer seekTimer;
	/**
	 * Timer threads cannot touch views, so this only posts what=1, and uiHandler counts one
	 * elapsed second on the main thread.
	 */
	TimerTask progressTask = new TimerTask() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			uiHandler.sendMessage(msg);
		}
	};

	/**
	 * Each run while playing moves the seek bar one slot, and a slot lasts progressStep milliseconds.
	 */
	TimerTask seekTask = new TimerTask() {

		@Override
		public void run() {
			if (playing)
				progressSeekBar.setProgress(progressSeekBar.getProgress() + 1);
		}
	};

	ExecutorService executor;
	/**
	 * what=0 means a preloaded segment is ready while paused behind the loading dialog, 1 is the
	 * one-second tick, and 2 fits the surface to the video's aspect ratio.
	 */
	final Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// After a seek, preloadNext posts this once the target segment is prepared;
				// playNext then swaps it in, seeks to seekPosition and starts it.
				dismissLoading();
				playNext();
				surfaceView.setBackgroundColor(Color.TRANSPARENT);
				if (progressTimer == null) {
					progressTimer = new Timer();
					progressTimer.schedule(progressTask, 1000, 1000);
					playing = true;
				}
				if (seekTimer == null) {
					seekTimer = new Timer();
					// schedule throws if progressStep is 0 (a total duration of 0) or if seekTask
					// was already scheduled; the exception is only logged.
					try {
						seekTimer.schedule(seekTask, progressStep,
								progressStep);
					} catch (Exception e) {

						e.printStackTrace();
					}

				}
				break;
			case 1:

				// Counts only while playing, so pauses and seek drags stop the clock.
				if (playing) {
					playedSeconds++;
					currentTimeText.setText(formatTime(playedSeconds));
				}
				break;
			case 2:// 全屏
				if (mediaPlayers[currentPlayerIndex] != null && !released) {
					ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
					int videoWidth = mediaPlayers[currentPlayerIndex]
							.getVideoWidth();
					int videoHeight = mediaPlayers[currentPlayerIndex]
							.getVideoHeight();
					int width = surfaceView.getWidth();
					int height = surfaceView.getHeight();
					// adjust size based on aspect ratio
					if (videoWidth * height > width * videoHeight) {
						// Example: a 1280x720 video in a 1920x1200 surface gives 1536000 >
						// 1382400, so the height becomes 720*1920/1280 = 1080 and the width keeps
						// its earlier layout value.
						lp.height = videoHeight * width / videoWidth;
					} else if (videoWidth * height < width * videoHeight) {
						lp.width = videoWidth * height / videoHeight;
					} else {
						lp.width = width;
						lp.height = height;
					}
					surfaceView.setLayoutParams(lp);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	private OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// 拖动结束时的seekbar进度事件
			int progress = seekBar.getProgress();

			// Maps the released slot to its segment and offset, and restarts the elapsed-seconds
			// counter from that slot's start time. The index is set one below the segment because
			// preloadNext loads the entry after it and playNext then advances the index.
			currentUriIndex = progressIndexMap[progress].get(0) - 1;
			seekPosition = progressIndexMap[progress].get(1);
			loadingDialog.show();
			playedSeconds = progressTimes[progress].intValue() / 1000;
			preloadNext();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			try {

				// Pausing and clearing playing freezes both timers' effects while dragging, and
				// lets preloadNext post what=0 when the target segment is ready.
				mediaPlayers[currentPlayerIndex].pause();
				playing = false;
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}
	};

	/**
	 * Turns decimal seconds text into millisecond text by keeping three fraction digits: "12"
	 * gives "12000", "12.5" gives "12500", "3.14159" gives "3141", and empty text gives "0".
	 */
	private String parseDuration(String dtext) {
		String result = "";
		if (!StringUtils.isEmpty(dtext)) {
			String[] textArr = dtext.split("\\.");
			if (textArr.length == 1)
				result = textArr[0] + "000";
			else {
				String t = (textArr[1] + "000").substring(0, 3);
				result = textArr[0] + t;
			}
		} else
			result = "0";
		return result;
	}

	/**
	 * Takes whole seconds (callers divide milliseconds by 1000): 3725 gives "01:02:05".
	 */
	private String formatTime(int millisec) {
		int hours = millisec / 3600;
		int minutes = (millisec % 3600) / 60;
		int secs = millisec % 60;
		String str = "";

		str += hours < 10 ? ("" + "0") : "";
		str += hours + ":";
		str += minutes < 10 ? "0" : "";
		str += minutes + ":";
		str += secs < 10 ? "0" : "";
		str += secs;

		return str;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// initViews clears ready on every resume, so a fresh player is created here each time
		// after resuming.
		if (!ready) {
			createPlayer();
		}

		mediaPlayers[currentPlayerIndex]
				.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						playNext();
					}
				});
		if (surfaceHolder != null && !released) {
			mediaPlayers[currentPlayerIndex].setDisplay(surfaceHolder);
		}
		try {

			// sourcePaths entries are cache file paths when isLocal and URLs otherwise, indexed
			// from 1 like durations.
			if (isLocal) {
				File file = new File(sourcePaths.get(currentUriIndex));
				FileInputStream fis = new FileInputStream(file);
				mediaPlayers[currentPlayerIndex].setDataSource(fis.getFD());
				fis.close();
			} else
				mediaPlayers[currentPlayerIndex]
						.setDataSource(sourcePaths.get(currentUriIndex));
			mediaPlayers[currentPlayerIndex].prepareAsync();
			mediaPlayers[currentPlayerIndex]
					.setOnPreparedListener(new OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							// Seeks to the offset carried in by the intent or saved by
							// releasePlayers, then zeroes it so later swaps in playNext do not
							// seek again.
							if (mediaPlayers[currentPlayerIndex] != null) {
								mediaPlayers[currentPlayerIndex]
										.seekTo(seekPosition);

								seekPosition = 0;
								mediaPlayers[currentPlayerIndex].start();
								// Lets uiHandler fit the surface to the video's aspect ratio
								// shortly after playback starts.
								uiHandler.sendEmptyMessageDelayed(2, 1000);
								// Prepares the next segment while this one plays, so onCompletion
								// can switch to it directly.
								preloadNext();
								startButton.setVisibility(View.GONE);
								controlLayout.setVisibility(View.VISIBLE);
								controlsVisible = true;
								ready = true;
								playPauseButton
										.setImageResource(R.drawable.gbxx_zanting);
								surfaceView.setBackgroundColor(Color.TRANSPARENT);
								if (progressTimer == null) {
									try {
										progressTimer = new Timer();
										progressTimer.schedule(progressTask,
												1000, 1000);

									} catch (Exception e) {
									}
								}
								if (seekTimer == null) {
									try {
										seekTimer = new Timer();
										seekTimer.schedule(seekTask,
												progressStep, progressStep);
									} catch (Exception e) {
									}
								}

								playing = true;
							}
						}
					});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Whichever of this, onPause or onDestroy runs first does the release; the released flag
		// turns the later calls into no-ops.
		releasePlayers();
	}

	/**
	 * 关闭视频切换时，捎带上相关信息。
	 */
	private void exitWithResult() {
		// Same stop-and-release as releasePlayers, but for the current player only, so its
		// position can go into the result.
		if (mediaPlayers[currentPlayerIndex] != null) {
			try {
				if (mediaPlayers[currentPlayerIndex].isPlaying()) {
					seekPosition = mediaPlayers[currentPlayerIndex]
							.getCurrentPosition();
					mediaPlayers[currentPlayerIndex].stop();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

			try {
				mediaPlayers[currentPlayerIndex].release();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		released = true;
		// These keys match the ones onCreate reads, so a caller can pass them back to resume at
		// the same segment, offset and elapsed time.
		Intent data = new Intent();
		data.putExtra("currentURIID", currentUriIndex);
		data.putExtra("seekto", seekPosition);
		data.putExtra("rec", playedSeconds);
		setResult(19930327, data);
		finish();
	}

	private void dismissLoading() {

		try {
			loadingDialog.dismiss();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void releasePlayers() {
		// Guards against releasing twice across onPause, surfaceDestroyed and onDestroy; onResume
		// clears the flag again.
		if (!released) {
			if (mediaPlayers[currentPlayerIndex] != null) {
				try {
					if (mediaPlayers[currentPlayerIndex].isPlaying()) {
						// Saving the position here lets surfaceCreated seek back to it after the
						// activity resumes.
						seekPosition = mediaPlayers[currentPlayerIndex]
								.getCurrentPosition();
						mediaPlayers[currentPlayerIndex].stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					mediaPlayers[currentPlayerIndex].release();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// 另一个播放器（索引用异或在0和1之间切换）
			if (mediaPlayers[currentPlayerIndex ^ 1] != null) {
				try {
					if (mediaPlayers[currentPlayerIndex ^ 1].isPlaying())
						mediaPlayers[currentPlayerIndex ^ 1].stop();
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					mediaPlayers[currentPlayerIndex ^ 1].release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			released = true;
		}
	}

	protected String getUrl(int index) {

		if (isLocal) {
			// Local segments sit under the cache root in a folder named by videoId; remote ones
			// are baseUri with the segment name appended directly, with no separator added.
			return VideoCacheService.cacheRoot + File.separator + videoId
					+ File.separator + uriList.get(index);

		}

		else
			return baseUri + uriList.get(index);
	}

	protected void initViews() {
		uiInitialized = true;
		titleText.setText(title);
		controlLayout.setVisibility(View.GONE);
		controlLayout.setBackgroundColor(Color.argb(128, 0, 0, 0));
		topControlLayout.setVisibility(View.GONE);
		topControlLayout.setBackgroundColor(Color.argb(128, 0, 0, 0));

		// Each resume starts in the not-yet-prepared state; onPrepared later sets ready and
		// playing.
		playing = false;
		ready = false;
		controlsVisible = false;
		released = false;
		progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
		backArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitWithResult();
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitWithResult();
			}
		});

		surfaceView.setBackgroundDrawable(FansdToolShared.sharedDrawable);
		startButton.setVisibility(View.GONE);
		playPauseButton.setImageResource(R.drawable.gbxx_zanting);
		surfaceView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps toggle the overlays only once the first segment has been prepared.
				if (ready) {
					if (controlsVisible) {
						controlsVisible = false;
						controlLayout.setVisibility(View.GONE);
						topControlLayout.setVisibility(View.GONE);
						progressSeekBar.setVisibility(View.GONE);
					} else {
						controlsVisible = true;
						controlLayout.setVisibility(View.VISIBLE);
						topControlLayout.setVisibility(View.VISIBLE);
						progressSeekBar.setVisibility(View.VISIBLE);
					}

				}
			}
		});
		playPauseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (playing) {
					try {

						mediaPlayers[currentPlayerIndex].pause();
						playPauseButton.setImageResource(R.drawable.gbxx_bofang);
						playing = false;
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					try {
						// Resuming re-posts message 2 so the surface is fitted again.
						mediaPlayers[currentPlayerIndex].start();
						uiHandler.sendEmptyMessageDelayed(2, 1000);
						playPauseButton
								.setImageResource(R.drawable.gbxx_zanting);
						playing = true;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	protected void initSurface() {
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Through this callback, surfaceCreated and surfaceDestroyed drive player creation and
		// release.
		surfaceHolder.addCallback(this);
	}

	protected void prepareData() {
		// A value of -1 is treated as the first segment.
		if (currentUriIndex == -1)
			currentUriIndex = 1;
		// Index 0 is a placeholder so that segment i's path sits at index i, matching durations,
		// where index 0 holds the total.
		sourcePaths = new ArrayList<String>();
		sourcePaths.add("null");
		for (int i = 0; i < uriList.size(); i++) {
			String path = getUrl(i);
			sourcePaths.add(path);
		}
		Integer total = new Integer(0);
		durations = new ArrayList<Integer>();
		durations.add(new Integer(0));
		for (int i = 0; i < durationStrings.size(); i++) {
			Integer d = new Integer(parseDuration(durationStrings.get(i)));
			durations.add(d);
			total += d;
		}
		// Example: segments of 30000, 45000 and 25250 ms give durations [100250, 30000, 45000,
		// 25250].
		durations.set(0, total);
		totalTimeText.setText(formatTime(total / 1000));
		// 计算进度步长
		progressTimes = new Integer[maxProgress + 1];
		// Example: a total of 100250 gives 1002; since 1002*100 = 100200 < 100250 the step becomes
		// 1003, so slot 100 ends at 100300, past the total.
		Integer step = total / maxProgress;
		// 计算末尾余时，这样最末端可能长点，但是保证覆盖到全部时间
		if (step * maxProgress < total)
			step++;
		progressStep = step;
		progressTimes[0] = new Integer(0);
		// Example: playedSeconds 31 gives 31000, which lies in (30090, 31093], so progress is set
		// to 31; playedSeconds 0 matches no slot and leaves the progress as it was.
		for (int i = 1; i <= maxProgress; i++) {
			progressTimes[i] = progressTimes[i - 1] + step;
			// 设置初始显示进度，进度为已播事件对应的整秒数的下一个
			if ((playedSeconds * 1000) > progressTimes[i - 1]
					&& (playedSeconds * 1000) <= progressTimes[i])
				progressSeekBar.setProgress(i);
		}
		// Cumulative end time of each segment, [0, 30000, 75000, 100250] in the example.
		ArrayList<Integer> timeList = new ArrayList<Integer>();
		Integer tmp = new Integer(0);
		timeList.add(tmp);
		for (int i = 1; i < durations.size(); i++) {
			tmp = tmp + durations.get(i);
			timeList.add(tmp);
		}
		// 初始化uri、seekTo映射
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		// Slot 0 always means segment 1 from its start.
		map.put(0, 1);
		map.put(1, 0);
		progressIndexMap[0] = map;
		tmp = 0;
		int currentPosition = 0;
		// Example: slot 30 at 30090 passes the 30000 boundary, so it maps to segment 2 at offset
		// 45000 - (75000 - 30090) = 90.
		for (int i = 1; i < maxProgress + 1; i++) {
			int currentTime = progressTimes[i];
			// 最后一格不再前移，超出总进度的部分映射到当前所在的段
			while (currentTime >= tmp) {
				// Example: slot 100 at 100300 is past 100250 but stays on segment 3, giving offset
				// 25250 - (100250 - 100300) = 25300.
				if (i < maxProgress) {

					currentPosition++;
					tmp = timeList.get(currentPosition);
				} else
					break;
			}
			// 快进时，超过的部分算在下一段的seekTo内
			int seekToMillis = durations.get(currentPosition)
					- (tmp - currentTime);
			map = new HashMap<Integer, Integer>();
			map.put(0, currentPosition);
			map.put(1, seekToMillis);
			progressIndexMap[i] = map;
		}

	}

	/**
	 * 创建播放器对象
	 */
	protected void createPlayer() {
		// Puts a new player in the current slot; surfaceCreated then gives it the current
		// segment's data source.
		mediaPlayers[currentPlayerIndex] = new MediaPlayer();
		mediaPlayers[currentPlayerIndex]
				.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						playNext();
					}
				});
		mediaPlayers[currentPlayerIndex]
				.setAudioStreamType(AudioManager.STREAM_MUSIC);
		if (mediaPlayers[currentPlayerIndex] != null && surfaceHolder != null)
			if (!released)
				mediaPlayers[currentPlayerIndex].setDisplay(surfaceHolder);
	}

	/**
	 * 播放下一段视频，应该会有预处理，预处理过程中会有加载对话框出现，播放开始后对话框消失。
	 */
	protected void playNext() {
		// Releases the finished player and moves the preloaded one into the current slot, leaving
		// the spare slot empty for the next preload.
		if (mediaPlayers[currentPlayerIndex] != null)
			mediaPlayers[currentPlayerIndex].release();
		// 交替使用两个MediaPlayer。
		mediaPlayers[currentPlayerIndex] = mediaPlayers[currentPlayerIndex ^ 1];
		mediaPlayers[currentPlayerIndex ^ 1] = null;
		if (surfaceHolder != null) {
			// nextReady is false when a preload failed, has not finished, or there is no next
			// segment (after the last one); playback then stops here.
			if (nextReady) {
				nextReady = false;
				if (!released) {
					mediaPlayers[currentPlayerIndex]
							.setDisplay(surfaceHolder);

					if (seekPosition != 0) {
						mediaPlayers[currentPlayerIndex].seekTo(seekPosition);
						seekPosition = 0;
					}

					mediaPlayers[currentPlayerIndex].start();
					uiHandler.sendEmptyMessageDelayed(2, 1000);

					playing = true;

					// Advances only after a successful swap; after a seek the index was set one
					// below the target, so this lands on the target.
					currentUriIndex++;
					preloadNext();
				}
			} else {
				dismissLoading();
				playing = false;
			}
		}
	}

	/**
	 * 异步加载下一段的MediaPlayer，在当前播放过程中预加载下一段视频。
	 */
	protected void preloadNext() {
		// Runs on a pooled thread because prepare blocks until the segment has loaded.
		executor.execute(new Runnable() {

			@Override
			public void run() {
				// With three segments sourcePaths has four entries, so nothing is preloaded once
				// currentUriIndex reaches 3.
				if (currentUriIndex + 1 < sourcePaths.size()) {
					nextReady = false;
					MediaPlayer mp = new MediaPlayer();
					mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mp.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							playNext();
						}
					});
					try {
						if (isLocal) {
							File file = new File(sourcePaths
									.get(currentUriIndex + 1));
							FileInputStream fis = new FileInputStream(file);
							mp.setDataSource(fis.getFD());
							fis.close();
						} else
							mp.setDataSource(sourcePaths
									.get(currentUriIndex + 1));
						mp.prepare();
					} catch (IOException e) {
						e.printStackTrace();
						// After a failed load nextReady stays false, so the next playNext stops
						// playback.
						mp.release();
						return;
					}
					// A newer preload replaces an older one in the spare slot, as after repeated
					// seeks.
					if (mediaPlayers[currentPlayerIndex ^ 1] != null)
						mediaPlayers[currentPlayerIndex ^ 1].release();
					mediaPlayers[currentPlayerIndex ^ 1] = mp;
					nextReady = true;
					// A finished preload starts playback itself only while paused behind the
					// loading dialog, as after a seek; otherwise the current segment's completion
					// triggers the switch.
					if (!playing && loadingDialog != null
							&& loadingDialog.isShowing())
						uiHandler.sendEmptyMessage(0);
				} else {
					dismissLoading();
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		exitWithResult();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activty_fullscreenvieo);
		ViewUtils.inject(this);
		loadingDialog = new LoadingDialog(this);
		Intent it = getIntent();

		// Defaults to -1 when no index is passed; prepareData maps that to segment 1.
		currentUriIndex = it.getIntExtra("currentURIID", -1);
		baseUri = it.getStringExtra("BaseURI");
		uriList = it.getStringArrayListExtra("URI");
		title = it.getStringExtra("title");
		videoId = it.getStringExtra("videoId");
		durationStrings = it.getStringArrayListExtra("DURATION");
		seekPosition = it.getIntExtra("seekto", 0);
		playedSeconds = it.getIntExtra("rec", 0);
		isLocal = getIntent().getBooleanExtra("is_local", false);
		// Runs the background preloads from preloadNext.
		executor = Executors.newCachedThreadPool();

	}

	@Override
	protected void onDestroy() {

		releasePlayers();
		// Timers are cancelled only here, so they keep running across pause and resume, and the
		// null checks in onPrepared leave them in place.
		if (progressTimer != null)
			progressTimer.cancel();
		if (seekTimer != null)
			seekTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
		releasePlayers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The previous player was released when the activity paused; surfaceCreated builds a new
		// one.
		mediaPlayers[currentPlayerIndex] = null;
		// Order matters: the surface callbacks need the paths, slot tables and flags that
		// prepareData and initViews set up first.
		prepareData();
		initViews();
		initSurface();
		// from onPause, released will be set to true;
		released = false;
	}

}
