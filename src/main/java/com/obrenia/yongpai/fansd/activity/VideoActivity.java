/*
 * Plays a video that is split into numbered segments, shows its comments and praise count, and
 * reports viewing progress and study time. Two MediaPlayer slots hold the segment now playing and
 * the next one, which cacheNextVideo prepares on a background executor. playNext moves the
 * prepared player into the current slot and asks for the following segment, and the completion of
 * each segment calls playNext again. A 100-step seek bar is mapped to a segment and an offset by
 * tables built in buildSegments, so buildSegments must run whenever the segment list changes and
 * before anything reads seekMap or progressSteps. A Handler carries timer ticks, resize requests
 * and the "next segment ready" signal back to the activity, while lifecycle callbacks, the back
 * key and the full-screen and comment screens all stop and release the current player and record
 * where it stopped.
 */
package com.obrenia.yongpai.fansd.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.api.VideoLogApi;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdToolShared;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.UrlData;
import com.obrenia.yongpai.fansd.activity.Json.VideoLog;
import com.obrenia.yongpai.fansd.activity.Json.VideoPlayLog;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.WeakActivityHandler;
import com.obrenia.yongpai.videoCache.VideoCacheGbxxBean;
import com.obrenia.yongpai.videoCache.VideoCacheService;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.WriteCommentActivity;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.BeanJson.NewsDetialJson;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.obrenia.yongpai.zhukun.adapter.CommentListHolder;
import com.obrenia.yongpai.zhukun.adapter.ParentCommentAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own SurfaceHolder callback, so surfaceCreated and surfaceDestroyed drive player
 * creation after a full-screen return and release of the player when the surface goes; its onClick
 * serves the views listed in the OnClick annotation.
 */
public class VideoActivity extends Activity implements SurfaceHolder.Callback,
		OnClickListener {
	@ViewInject(R.id.videoplayer)
	private SurfaceView surfaceView;
	@ViewInject(R.id.img_video_back)
	private LinearLayout backButton;
	@ViewInject(R.id.start_btn)
	private ImageView startButton;
	@ViewInject(R.id.fullscreen)
	private ImageView fullscreenView;
	@ViewInject(R.id.videodetailtitle)
	private TextView titleView;
	@ViewInject(R.id.videocontrol)
	private RelativeLayout controlLayout;
	@ViewInject(R.id.vseekbar)
	private SeekBar seekBar;
	@ViewInject(R.id.stopandstart)
	private ImageView playPauseButton;
	@ViewInject(R.id.timecounter)
	private TextView timeCounter;

	private Timer playTimer;
	private Timer progressTimer;
	private HttpUtils httpUtils;
	protected LoadingDialog loadingDialog;

	private String videoTitle;
	private String videoId;
	/**
	 * Watched position in whole seconds: advanced once per second by handler message 1 while
	 * playing, reset from the seek bar and from saved logs, and stored in both play logs.
	 */
	private int recordSeconds;
	/**
	 * True after a study-time upload succeeds; it blocks further uploads until playback is resumed
	 * from the pause button.
	 */
	private boolean studyUploaded;
	private VideoLogApi videoApi;

	/**
	 * Offline download record for this video, read in onCreate; when its completion flag is 1 the
	 * segments are played from local files.
	 */
	private VideoCacheGbxxBean cacheBean;

	private IntentFilter phoneStateFilter;
	private BitmapUtils bitmapUtils;
	/**
	 * Index 0 holds the total length in milliseconds and index i the length of segment i, matching
	 * the 1-based urlList.
	 */
	private ArrayList<Integer> segmentLengths;
	/**
	 * Set false when cacheNextVideo begins preparing and true once the prepared player sits in the
	 * next slot; playNext only starts a player when it is true.
	 */
	private boolean nextPrepared;
	private InputMethodManager inputMethodManager;

	@ViewInject(R.id.time_max)
	private TextView maxTime;

	private List<ParentComment> parentComments = new ArrayList<ParentComment>();
	private DbUtils dbUtils;
	/**
	 * Counts loadDetail retries across calls and is not reset in this class, so at most three
	 * retries happen during the activity's life.
	 */
	private int retryCount;
	/**
	 * 0 when fewer than three newest comments were shown, which makes the more-comments view open
	 * the comment writer; 1 otherwise, which makes it open the full comment list.
	 */
	private int moreCommentsState;

	@ViewInject(R.id.video_tv_comment_count)
	private TextView commentCountView;
	@ViewInject(R.id.tv_show_more_comment)
	private TextView showMoreView;
	@ViewInject(R.id.comment_item_biaoqian)
	private ImageView commentTag;
	private PreferenceStore preferences;
	private Praise praise;
	private int praiseCount;
	private int commentCount;
	/**
	 * Whether the current user has praised this video, loaded from the local Praise table and
	 * flipped at once by togglePraise.
	 */
	private boolean isPraised;
	private ParentCommentAdapter commentAdapter;

	@ViewInject(R.id.lv_newsdetail_comment)
	private ListView commentList;
	@ViewInject(R.id.ll_new_comment)
	private LinearLayout commentContainer;

	@ViewInject(R.id.tv_dianzang_count)
	private TextView praiseCountView;
	@ViewInject(R.id.et_write_comment_content)
	private EditText commentInput;

	@ViewInject(R.id.img_news_dianzang)
	private ImageView praiseIcon;

	@ViewInject(R.id.rl_bottom_layer)
	private RelativeLayout bottomLayer;

	@ViewInject(R.id.ll_write_comment)
	private LinearLayout writeCommentLayer;

	@ViewInject(R.id.et_write_comment_content)
	private EditText commentEditView;

	/**
	 * Request code shared by both comment screens; onActivityResult rebuilds the player views when
	 * either of them returns.
	 */
	private static final int REQUEST_COMMENT = 0x65;
	/**
	 * Set when cacheNextVideo finds no segment after uriIndex; a completion listener then skips
	 * playNext, and playNext clears it again.
	 */
	private boolean endOfList;

	/*****
	 * 
	 * Playback state.
	 * 
	 */
	protected int playerIndex;
	protected SurfaceHolder surfaceHolder;
	/**
	 * Index into urlList of the segment playing, where 0 means none yet; cacheNextVideo prepares
	 * uriIndex + 1 and playNext advances it after starting that player.
	 */
	protected int uriIndex;
	protected boolean playing;
	/**
	 * False until the first tap starts loading; afterwards a tap on the surface only toggles the
	 * controls.
	 */
	protected boolean prepared;
	protected boolean controlsVisible;
	/**
	 * Playable addresses with a placeholder at index 0, so that index i is segment i.
	 */
	protected ArrayList<String> urlList;
	/**
	 * Milliseconds of video per seek-bar step: the total length divided by 100 and rounded up.
	 */
	private int stepSize;
	/**
	 * Set on return from the full-screen player so that the next surfaceCreated builds a player at
	 * the returned position.
	 */
	boolean needsRestart;
	ExecutorService executor;

	/**
	 * progressSteps[i] is i * stepSize, the playback time in milliseconds at seek-bar position i.
	 */
	Integer[] progressSteps;
	private final int maxProgress = 100;

	String imageUrl;
	/**
	 * True when a finished download exists; getUrl and both player set-up paths then read files
	 * instead of URLs.
	 */
	boolean isLocal;

	private String getToken() {
		return preferences.getString("token", "");
	}

	/**
	 * Binds one newest-comment row through CommentListHolder: only position 0 gets the header,
	 * every row except the last shows its bottom divider, and a tap opens the full comment screen.
	 */
	private void bindCommentView(View convertView, ParentComment c,
			int position, int size) {

		CommentListHolder viewHolder = new CommentListHolder(this);
		viewHolder.findViews(convertView);
		viewHolder.bind(c, false, true);

		if (position == 0) {
			viewHolder.showLatestHeader();
		} else {
			viewHolder.hideHeader();
		}

		if (position != size - 1) {

			viewHolder.bottomLineView.setVisibility(View.VISIBLE);
		}

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openComments();
			}
		});
	}

	/**
	 * Copies the server's praise and comment totals into the fields before redrawing, so later
	 * togglePraise adjustments start from the server value.
	 */
	private void updateCounts(NewsDetialJson result) {
		praiseCount = result.getPraiseNumber();
		commentCount = result.getCommentsNumber();
		updatePraiseView();
		praiseCountView.setText(praiseCount + "");
		commentCountView.setText(commentCount + "");
	}

	/**
	 * Inflates one row per comment straight into commentContainer instead of going through the
	 * adapter; the tag image is hidden as soon as one row is added.
	 */
	private void addComments(List<ParentComment> list) {
		for (int i = 0; i < list.size(); i++) {

			View convertView =
					LayoutInflater.from(this).inflate(
							R.layout.comment_item_v2, null);
					bindCommentView(convertView, list.get(i), i, list.size());
			
			commentContainer.addView(convertView);
			commentTag.setVisibility(View.GONE);
		}
		// With three or more rows the label changes and the view leads to the full list; for
		// example, two comments leave the state at 0.
		if (list.size() < 3) {
			moreCommentsState = 0;
		} else {
			showMoreView.setText("查看全部评论");
			moreCommentsState = 1;
		}
	}

	/**
	 * Any exception from dismiss is swallowed, since this is reached from network callbacks and
	 * from the handler whatever state the dialog is in.
	 */
	private void dismissLoading() {
		try {
			loadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the first page of this user's server play log for the video on the executor and, for
	 * the latest entry, restores the title, base URL and watched seconds, then picks the seek-bar
	 * step covering that time. It relies on buildSegments having filled progressSteps[0], stepSize
	 * and seekMap first, which onCreate ensures.
	 */
	private void loadPlayLog() {
		final String user_id = preferences.getString("user_id", "");
		executor.execute(new Thread(new Runnable() {

			@Override
			public void run() {
				videoApi.getVideoLog(user_id, videoId, 1, 20,
						new ResultCallback<List<VideoPlayLog>>() {

							@Override
							public void onError(int errorCode, String message) {

							}

							@Override
							public void onSuccess(List<VideoPlayLog> result) {
								if (result != null && result.size() > 0) {
									videoTitle = result.get(0).getVideoName();
									baseUrl = result.get(0).getVideoUrl();
									recordSeconds =
											Integer.parseInt(result.get(0)
													.getPlayTime());
									// Same search as in buildSegments: step i matches when the
									// time lies in (progressSteps[i-1], progressSteps[i]]. With
									// stepSize 305, 10 s = 10000 ms falls in (9760, 10065], so
									// step 33 is used, and its seekMap entry supplies the segment
									// and offset.
									for (int i = 1; i < 101; i++) {
										progressSteps[i] =
												progressSteps[i - 1] + stepSize;
										if (recordSeconds * 1000 > progressSteps[i - 1]
												&& recordSeconds * 1000 <= progressSteps[i]) {
											seekTo = seekMap[i].get(1);
											uriIndex = seekMap[i].get(0);
											seekBar.setProgress(i);
										}
									}
									// uriIndex stays 0 when no step matched and the intent gave
									// none, and then nothing is saved locally.
									try {
										// Save the result to database
										if (uriIndex > 0) {
											saveLocalLog();
										}
									} catch (DbException e) {
										e.printStackTrace();
									}
								}
							}
						});
			}
		}));
	}

	/**
	 * Sends the current segment index, watched seconds, date and thumbnail address to the server
	 * log; both callbacks ignore the outcome. onPause calls this only after saveLocalLog ran
	 * without error.
	 */
	private void reportPlayLog() {
		String user_id = readUserId();
		String device_id = readDeviceId();
		videoApi.saveVideoLog(user_id, device_id, videoId, videoTitle,
				FansdToolShared.sharedText, recordSeconds + "",
				currentDate(), baseUrl, uriIndex,
				new ResultCallback<String>() {
					@Override
					public void onError(int errorCode, String message) {
					}

					@Override
					public void onSuccess(String result) {
					}
				});
	}

	String baseUrl;
	ArrayList<String> urls;
	ArrayList<String> durations;
	ArrayList<String> sizes;

	/**
	 * Replaces the local log for this base URL: rows in both tables with the same baseUrl are
	 * deleted before one VideoLog and one UriLog per segment are saved, so each base URL keeps a
	 * single record set. Table-creation failures are only printed, while a failing delete or save
	 * propagates as DbException.
	 */
	private void saveLocalLog() throws DbException {
		DbUtils db = DbUtilsProvider.getAccountDb(this);
		try {
			db.createTableIfNotExist(VideoLog.class);
			db.createTableIfNotExist(UriLog.class);
			db.configAllowTransaction(true);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		VideoLog log = new VideoLog();
		log.setTitle(videoTitle);
		log.setBaseUrl(baseUrl);
		log.setCurrentId(uriIndex);
		log.setDate(currentDateChinese());
		log.setImgurl(FansdToolShared.sharedText);
		log.setVideoId(videoId);
		log.setRec(recordSeconds);
		// The label uses formatTime, so 3725 watched seconds read as 01:02:05.
		log.setTil("观看至" + formatTime(recordSeconds));
		log.setSeekto(seekTo);
		db.delete(VideoLog.class,
				WhereBuilder.b("baseUrl", "==", log.getBaseUrl()));
		db.delete(UriLog.class, WhereBuilder.b("baseUrl", "==", baseUrl));
		db.save(log);

		// 循环保存视频地址到数据库
		for (int i = 1; i < urlList.size(); i++) {
			// urlList is one longer than urls because of its placeholder, so i - 1 walks every
			// entry of urls and durations once.
			UriLog uriLog = new UriLog();
			uriLog.setBaseUrl(baseUrl);
			uriLog.setUrl(urls.get(i - 1));
			uriLog.setSlen(durations.get(i - 1));
			db.save(uriLog);
		}

	}

	private boolean released;
	private long studyMinutes;
	private String startTime = null;
	private String endTime = null;
	private long playStartTime;
	private long playEndTime;

	/**
	 * Reports the watched minutes, card number, course id and the start and end stamps as query
	 * parameters. Nothing is sent below one minute; for example, 59 s of play gives studyMinutes
	 * 0. Success sets studyUploaded, so later pause or surface-destroy events do not report the
	 * same span again.
	 */
	private void uploadStudyTime() {
		final RequestParams params = new RequestParams();
		String minutes = studyMinutes + "";
		if (studyMinutes >= 1) {
			String gbxx_card_no = preferences.getString("gbxx_card_no", "");
			String url =
					"http://www.study-portal.example/it2/IN_STUDY.jsp?cardid="
							+ gbxx_card_no + "&course=" + videoId
							+ "&starttime=" + startTime + "&endtime=" + endTime
							+ "&studytime=" + minutes;
			httpUtils.send(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							error.printStackTrace();
							dismissLoading();
							studyUploaded = false;
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissLoading();
							studyUploaded = true;
						}
					});
		}
	}

	/**
	 * Both branches discard the reference to the player released before leaving, then rebuild the
	 * views, the surface callback, the segment tables and the loading dialog; onResume, which runs
	 * next, repeats part of this.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		switch (requestCode) {
		case REQUEST_COMMENT: {
			players[playerIndex] = null;
			setupViews();
			released = false;
			initSurface();
			buildSegments();
			loadingDialog = new LoadingDialog(this);
			break;
		}
		// Result of the full-screen player started from setupViews: restores its segment,
		// millisecond offset and watched seconds, and sets needsRestart so surfaceCreated starts
		// playback there without a tap.
		case 19930327:
			uriIndex = data.getIntExtra("currentURIID", 0);
			seekTo = data.getIntExtra("seekto", 0);
			recordSeconds = data.getIntExtra("rec", 0);
			players[playerIndex] = null;
			setupViews();
			initSurface();
			buildSegments();
			loadingDialog = new LoadingDialog(this);
			released = false;
			needsRestart = true;
			break;
		}
	}

	private void initCommentList() {
		commentAdapter =
				new ParentCommentAdapter(this, R.layout.comment_item_v2,
						parentComments, getVideoId(), true);
		commentList.setAdapter(commentAdapter);
		loadDetail();
	}

	/**
	 * Returns from the input layer to the bottom bar, empties the text and toggles the soft
	 * keyboard only while the input method is active.
	 */
	private void hideCommentInput() {
		writeCommentLayer.setVisibility(View.GONE);
		bottomLayer.setVisibility(View.VISIBLE);
		commentEditView.setText("");
		if (inputMethodManager.isActive()) {
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Opens the full comment list for this video; its return comes back as REQUEST_COMMENT.
	 */
	private void openComments() {
		Intent in =
				new Intent(VideoActivity.this, CommentV2Activity.class);
				
		in.putExtra("is_video_comment", true);
		in.putExtra("news_id", getVideoId());
		in.putExtra("video_title", videoTitle);
		
		in.putExtra("gbxx_comment", true);
		startActivityForResult(in, REQUEST_COMMENT);
	}

	private int seekTo = 0;

	/**
	 * Formats whole seconds as hh:mm:ss with each part padded to two digits and hours not capped.
	 * For example, 3725 gives hours 1 and remainder 125, which splits into 2 minutes and 5
	 * seconds, so the result is 01:02:05.
	 */
	private String formatTime(int sec) {
		int hours = sec / 3600;
		int minutes = (sec % 3600);
		int seconds = minutes % 60;
		minutes = minutes / 60;
		String value = "";
		if (hours < 10) {
			value += "" + "0";
		}
		value += hours + ":";
		if (minutes < 10) {
			value += "0";
		}
		value += minutes + ":";
		if (seconds < 10) {
			value += "0";
		}
		value += seconds;
		return value;
	}

	/**
	 * Passes the playback position to the comment writer, then stops and releases the current
	 * player and marks it released so the lifecycle callbacks do not release it again; the
	 * REQUEST_COMMENT result rebuilds the player.
	 */
	private void openWriteComment() {
		Intent in =
				new Intent(VideoActivity.this, WriteCommentActivity.class);

		in.putExtra("Video_id", getVideoId());
		in.putExtra("Video_title", videoTitle);
		in.putExtra("currentURIID", uriIndex);
		in.putExtra("seekto", seekTo);
		in.putExtra("rec", recordSeconds);

		if (players[playerIndex] != null && isPlaying2()) {
			seekTo = players[playerIndex].getCurrentPosition();
		}

		if (players[playerIndex] != null) {
			try {
				if (isPlaying2()) {
					players[playerIndex].stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				players[playerIndex].release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		playing = false;
		released = true;

		startActivityForResult(in, REQUEST_COMMENT);
	}

	/**
	 * Upserts the local Praise row for this user and video: inserts one when loadPraise finds
	 * none, otherwise updates only the is_praise column. Errors are printed and the row stays as
	 * it was.
	 */
	private void savePraise() {
		loadPraise();
		if (praise == null) {
			praise = new Praise();
			praise.setNewsId(getVideoId());
			praise.setUserId(readUserId());
			praise.setIs_praise(isPraised);
			try {
				dbUtils.save(praise);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			praise.setIs_praise(isPraised);
			try {
				dbUtils.update(praise, "is_praise");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the video id, user and device to fetch the counts and the newest comments. The reply
	 * code is bucketed by hundreds, so ret 102 gives 1 and shows the server message; bucket 0
	 * refreshes the praise state from the local table before redrawing the counts.
	 */
	private void loadDetail() {
		String currUserId = readUserId();
		String deviceId = readDeviceId();
		RequestParams paramss = new RequestParams();
		paramss.addBodyParameter("newsId", getVideoId());
		paramss.addBodyParameter("userId", currUserId);
		paramss.addBodyParameter("deviceId", deviceId);

		LogUtils.w("getNewsInfo==newsId:" + getVideoId() + ",userId:"
				+ currUserId + ",deviceId:" + deviceId);
		httpUtils.send(HttpMethod.POST,
				"http://api.news-portal.example/news/api/district/get_vedio_news_detail", paramss,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// retryCount is checked before the recursive call and raised after it, so
						// repeated failures lead to at most four requests in total.
						if (retryCount < 3) {
							loadDetail();
							retryCount++;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Gson gson = new Gson();
							final NewsDetialJson result =
									gson.fromJson(responseInfo.result,
											NewsDetialJson.class);
							switch (Integer.parseInt(result.getRet()) / 100) {
							case 0: {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										refreshPraise();
										updateCounts(result);
									}
								});
								if (result.getNewPinglun() != null) {
									addComments(result.getNewPinglun());
								}
								break;
							}
							case 1: {
								ToastUtil
										.showToast(
												VideoActivity.this, result.getMsg());
								break;
							}
							case 2: {
								break;
							}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Reloads the stored row; with no row for this user and video the video counts as not praised.
	 */
	private void refreshPraise() {
		loadPraise();
		if (praise != null) {
			isPraised = praise.is_praise();
		} else {
			isPraised = false;
		}
	}

	/**
	 * When the user has praised but the count is 0, both the shown and the stored count become 1.
	 */
	private void updatePraiseView() {
		if (isPraised) {
			praiseIcon.setImageResource(R.drawable.dianzan_p);
			if (praiseCount == 0) {
				praiseCount = 1;
			}
		} else {
			praiseIcon.setImageResource(R.drawable.dianzan_n);
		}
		praiseCountView.setText(praiseCount + "");
	}

	/**
	 * On an exception, praise keeps its previous value instead of becoming null.
	 */
	private void loadPraise() {
		try {
			Selector where =
					Selector.from(Praise.class)
							.where("userId", "=", readUserId())
							.where("newsId", "=", getVideoId());

			praise = dbUtils.findFirst(where);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flips the flag, count and icon at once and picks the remove or add endpoint from the state
	 * before the flip; the local Praise row is written only when the reply's hundreds bucket is 0.
	 */
	private void togglePraise() {
		readUserId();
		RequestParams paramss = new RequestParams();
		paramss.addBodyParameter("deviceId", readDeviceId());
		paramss.addBodyParameter("vedioId", getVideoId());
		String suffixUrl;
		if (isPraised) {
			suffixUrl = "/cadre_delete_praise";
			praiseCount--;
		} else {
			suffixUrl = "/cadre_add_praise";
			praiseCount++;
		}
		isPraised = !isPraised;
		updatePraiseView();
		httpUtils.send(HttpMethod.POST, "http://api.news-portal.example/news/api/district" + suffixUrl,
				paramss, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						error.printStackTrace();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Gson gson = new Gson();
							PraiseJson result =
									gson.fromJson(responseInfo.result, PraiseJson.class);
							switch (Integer.parseInt(result.getRet()) / 100) {
							case 0:
								savePraise();
								ToastUtil.showToast(VideoActivity.this,
										result.getMsg());
								break;
							default:
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	private String readDeviceId() {
		return AppUtil.getDeviceIdSafe(this);
	}

	private String readUserId() {
		return preferences.getString("user_id", "");
	}

	/**
	 * Reads the "video_id" extra, which is separate from the "videoId" extra stored in videoId;
	 * comments and praise use this one, while playback logs, study time and downloads use the
	 * other.
	 */
	private String getVideoId() {
		return getIntent().getStringExtra("video_id");
	}

	/**
	 * Rejects text that is empty after trimming. The signature is computed before content and
	 * title are added, so it covers only id, user, device, token and the server-time value; that
	 * time falls back to the local clock in milliseconds when none is stored.
	 */
	private void submitComment() {
		String content = commentInput.getText().toString().trim();
		if (content.length() < 1) {
			ToastUtil.showToast(this, "您还未填写评论");
			return;
		} else {
			String userId = readUserId();
			String deviceId = readDeviceId();
			Map<String, String> params = new HashMap<String, String>();
			params.put("newsId", getVideoId());
			params.put("userId", userId);
			params.put("deviceId", deviceId);
			params.put("token", getToken());
			String serverTime =
					preferences.getString("server_time", "" + System.currentTimeMillis());
			params.put("globalDateitem", serverTime);
			String sign = AppUtil.signTestParams(params);
			params.put("sign", sign);
			params.put("content", content);
			params.put("title", videoTitle);
			loadingDialog.setMessage("正在提交");
			loadingDialog.show();
			httpUtils.send(HttpMethod.POST,
					"https://api.news-portal.example/news/api/district/add_video_comments",
					HttpHelper.createBodyParams(params),
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							error.printStackTrace();
							dismissLoading();
							ToastUtil.showToast(VideoActivity.this, "评论失败，请再次尝试");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								dismissLoading();
								Gson gson = new Gson();
								MyBaseJson result =
										gson.fromJson(responseInfo.result,
												MyBaseJson.class);
								// Bucket 0 succeeds and opens the full list; 1, 2 and 5 show the
								// server message; 3 reports an account problem; any other bucket
								// shows nothing.
								switch (Integer.parseInt(result.getRet()) / 100) {
								case 0:
									ToastUtil.showToast(VideoActivity.this, "评论成功");
									hideCommentInput();
									openComments();
									break;
								case 1:
								case 2:
									ToastUtil.showToast(
											VideoActivity.this, result.getMsg());
									break;
								case 3:
									ToastUtil.showToast(VideoActivity.this,
											"账号异常,请重新登陆");
									break;
								case 5:
									ToastUtil.showToast(VideoActivity.this,
											result.getMsg());
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		}

	}

	/**
	 * Date in year-month-day form without zero padding; Time months start at 0, hence the + 1.
	 */
	private String currentDate() {
		Time now = new Time("GMT+8");
		now.setToNow();
		int year = now.year;
		int month = now.month + 1;
		int day = now.monthDay;
		return year + "-" + month + "-" + day;
	}

	/**
	 * The same date laid out with Chinese year, month and day characters, used for the local log.
	 */
	private String currentDateChinese() {
		Time now = new Time("GMT+8");
		now.setToNow();
		return now.year + "年" + (now.month + 1) + "月" + now.monthDay + "日";
	}

	/**
	 * Holds the activity weakly and handles three messages: 0 when a prepared segment is ready
	 * while the loading dialog waits, 1 once a second from progressTask, and 2 a second after a
	 * player starts, to size the surface.
	 */
	static class VideoHandler extends WeakActivityHandler<VideoActivity> {

		public VideoHandler(VideoActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LogUtils.w(msg.what + "");
			super.handleMessage(msg);

			switch (msg.what) {
			// Starts the prepared segment through playNext, clears the thumbnail background a
			// second later and starts both timers the first time; a TimerTask can be scheduled
			// only once, so each timer is created only while it is null.
			case 0:
				activityRef.get().dismissLoading();
				activityRef.get().playNext();
				activityRef.get().surfaceView.postDelayed(new Runnable() {

					@Override
					public void run() {
						activityRef.get().surfaceView
								.setBackgroundColor(Color.TRANSPARENT);
					}
				}, 1000);
				if (activityRef.get().playTimer == null) {
					activityRef.get().playTimer = new Timer();
					activityRef.get().playTimer.schedule(
							activityRef.get().progressTask, 1000, 1000);
				}
				if (activityRef.get().progressTimer == null) {
					activityRef.get().progressTimer = new Timer();
					// Timer.schedule rejects a period of 0 or less, which occurs when the total
					// duration is 0 and stepSize stays 0. Otherwise each tick moves the seek bar
					// one step, so 100 ticks span the whole video.
					try {
						activityRef.get().progressTimer.schedule(
								activityRef.get().seekTask,
								activityRef.get().stepSize,
								activityRef.get().stepSize);
					} catch (Exception err) {
						err.printStackTrace();
					}
				}
				activityRef.get().playing = true;
				break;

			case 1:
				if (activityRef.get().playing) {
					activityRef.get().recordSeconds++;
					activityRef.get().timeCounter.setText(activityRef.get()
							.formatTime(activityRef.get().recordSeconds));
				}
				break;
			case 2:
				if (activityRef.get().players[activityRef.get().playerIndex] != null
						&& activityRef.get().isPlaying2()) {
					// Shrinks one side of the surface so it keeps the video's aspect ratio,
					// comparing cross products to avoid fractions. For example, a 1280x720 video
					// on a 1080x800 surface gives 1024000 > 777600, so the height becomes
					// 1080*720/1280 = 607.
					ViewGroup.LayoutParams lp =
							activityRef.get().surfaceView
									.getLayoutParams();
					// 获取视频的宽
					int videoWidth =
							activityRef.get().players[activityRef
									.get().playerIndex]
									.getVideoWidth();
					// 获取视频的高
					int videoHeight =
							activityRef.get().players[activityRef
									.get().playerIndex]
									.getVideoHeight();
					// 获取SurfaceView 的大小
					int
					surfaceWidth =
							activityRef.get().surfaceView
									.getWidth();
					int
					surfaceHeight =
							activityRef.get().surfaceView
									.getHeight();
					// 计算视频的长宽比 和SurfaceView 的长宽比
					int
					videoSurfaceWidth =
							videoWidth * surfaceHeight;
					int
					surfaceRadio =
							surfaceWidth * videoHeight;
					// 重置 SurfaceView 长宽(哪边填满父窗口跟哪边的尺寸改小，另一边随着改小)
					if (videoSurfaceWidth > surfaceRadio) {
						lp.height =
								(surfaceWidth * videoHeight)
										/ videoWidth;

					} else if (videoSurfaceWidth < surfaceRadio) {
						lp.width =
								(surfaceHeight * videoWidth)
										/ videoHeight;
					} else {
						lp.width = surfaceWidth;
						lp.height = surfaceHeight;
					}
					activityRef.get().surfaceView
							.setLayoutParams(lp);
				}
				break;
			}
		}

	}

	/**
	 * Resets the screen to its not-started state, with the start image showing and the controls
	 * hidden, and wires the control listeners; it reruns on every resume and return, so it must
	 * not assume a live player.
	 */
	protected void setupViews() {
		titleView.setText("" + videoTitle);
		controlLayout.setVisibility(View.GONE);
		controlLayout.setBackgroundColor(Color.argb(0x80, 0x00, 0x00, 0x00));
		startButton.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.GONE);
		playing = false;
		prepared = false;
		controlsVisible = false;
		released = false;

		seekBar.setOnSeekBarChangeListener(seekListener);
		// Remembers the position, releases the player and finishes with result code 130, the same
		// as onBackPressed.
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (players[playerIndex] != null) {
					try {
						if (isPlaying2()) {
							seekTo =
									players[playerIndex]
											.getCurrentPosition();
							players[playerIndex].stop();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						players[playerIndex].release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				released = true;
				setResult(130);
				finish();
			}
		});

		// Full screen mode
		fullscreenView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (players[playerIndex] != null) {
					try {
						if (isPlaying2()) {
							seekTo =
									players[playerIndex]
											.getCurrentPosition();
							players[playerIndex].stop();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						players[playerIndex].release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				released = true;
				// The full-screen player receives the segment list, the segment index and
				// millisecond offset, and the watched seconds; its result comes back through
				// request code 19930327 in onActivityResult.
				Intent intent =
						new Intent(getApplication(),
								FullScrenVideoPlayerActivity.class);

				intent.putExtra("currentURIID", uriIndex);
				intent.putExtra("BaseURI", baseUrl);
				intent.putStringArrayListExtra("URI", urls);
				intent.putExtra("title", videoTitle);
				intent.putExtra("rec", recordSeconds);
				intent.putExtra("seekto", seekTo);
				intent.putExtra("DURATION", durations);
				intent.putExtra("is_local", isLocal);
				intent.putExtra("videoId", videoId);

				startActivityForResult(intent, 19930327);
			}
		});
		// Shows the thumbnail address as the surface background until playback clears it; a failed
		// load uses the default news image.
		bitmapUtils.display(
				surfaceView,
				FansdToolShared.sharedText,
				new BitmapLoadCallBack<SurfaceView>() {

					@Override
					public void onLoadFailed(SurfaceView container,
							String uri, Drawable drawable) {
						showDefaultImage(container, uri, drawable);
					}

					@Override
					public void onLoadCompleted(SurfaceView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						displayBitmap(container, uri, bitmap, config, from);
					}

					public void showDefaultImage(SurfaceView container,
							String uri, Drawable drawable) {
						container.setBackgroundResource(R.drawable.default_news_img_1);
					}

					public void displayBitmap(SurfaceView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						BitmapDrawable bd =
								new BitmapDrawable(getResources(), bitmap);
						container.setBackgroundDrawable(bd);
					}
				});
		surfaceView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The first tap starts loading, and playback begins when cacheNextVideo sends
				// message 0; every later tap only shows or hides the controls.
				if (!prepared) {
					// replace the gbxx button to pause.
					startTime = currentTimeString();
					playStartTime = System.currentTimeMillis();
					loadingDialog.show();

					// Lowered by one because cacheNextVideo prepares uriIndex + 1 and playNext
					// adds one after starting. A saved index 3 therefore prepares urlList[3] and
					// ends at 3, while index 0 prepares urlList[1].
					if (uriIndex > 0) {
						uriIndex--;
					}
					cacheNextVideo();
					startButton.setVisibility(View.GONE);
					seekBar.setVisibility(View.VISIBLE);
					controlLayout.setVisibility(View.VISIBLE);
					controlsVisible = true;
					prepared = true;
					playPauseButton.setImageResource(R.drawable.gbxx_zanting
							);

				} else {
					if (controlsVisible) {
						controlsVisible = false;
						controlLayout.setVisibility(View.GONE);
						seekBar.setVisibility(View.GONE);
					} else {
						controlsVisible = true;
						controlLayout.setVisibility(View.VISIBLE);
						seekBar.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		playPauseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pausing computes whole minutes since playStartTime and reports them unless
				// already reported; resuming clears that flag and restarts the span, so each play
				// span is reported at most once.
				if (playing) {
					try {
						players[playerIndex].pause();
						endTime = currentTimeString();
						playEndTime = System.currentTimeMillis();
						studyMinutes =
								(playEndTime - playStartTime) / 1000 / 60;
						if (!studyUploaded) {
							uploadStudyTime();
						}
						playPauseButton.setImageResource(R.drawable.gbxx_bofang
								);
						playing = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						players[playerIndex].start();
						handler.sendEmptyMessageDelayed(2, 1000);
						studyUploaded = false;
						startTime = currentTimeString();
						playStartTime = System.currentTimeMillis();
						playPauseButton.setImageResource(R.drawable.gbxx_zanting
								);
						playing = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Registers this activity for surface events; surfaceCreated acts only when needsRestart is
	 * set.
	 */
	protected void initSurface() {
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
	}

	/**
	 * Local files live under the cache root in a folder named after the cached video id; remote
	 * addresses join baseUrl and the segment name with no separator added.
	 */
	protected String getUrl(int index) {
		String ul = "";
		if (isLocal) {
			ul =
					VideoCacheService.cacheRoot + File.separator
							+ cacheBean.getVideoId() + File.separator
							+ urls.get(index);
		} else {
			ul = baseUrl + urls.get(index);
		}
		return ul;
	}

	/**
	 * Turns a seconds string into whole milliseconds as text by joining the integer part to the
	 * first three fraction digits, padded with zeros: 12.3 gives 12300, 12.3456 gives 12345 and 7
	 * gives 7000. Input that StringUtils.isEmpty reports empty gives 0.
	 */
	private String toMillisString(String str) {
		String srr = "0";
		if (!StringUtils.isEmpty(str)) {
			String[] difStr = str.split("\\.");
			if (difStr.length == 1) {
				srr = difStr[0] + "" + "000";
			} else {
				srr =
						difStr[0]
								+ ("" + difStr[1] + "000").substring(0, 3);
			}
		}
		return srr;
	}

	/**
	 * Builds urlList, segmentLengths, progressSteps and seekMap from urls and durations, and sets
	 * the seek bar to the step holding recordSeconds. seekMap[i] maps key 0 to the segment at step
	 * i and key 1 to the millisecond offset inside it.
	 */
	protected void buildSegments() {
		urlList = new ArrayList<String>();
		urlList.add("null");
		for (int i = 0; i < urls.size(); i++) {
			String u = getUrl(i);
			urlList.add(u);
		}
		int page = 0;
		String d1 = "";
		Integer basicDuration = new Integer(0);
		segmentLengths = new ArrayList<Integer>();
		segmentLengths.add(new Integer(0));
		for (int i = 0; i < durations.size(); i++) {
			d1 = durations.get(i);
			d1 = toMillisString(d1);
			page = new Integer(d1);
			segmentLengths.add(page);
			basicDuration += page;
		}
		segmentLengths.set(0, basicDuration);
		String sdr = formatTime(basicDuration.intValue() / 1000);
		maxTime.setText(sdr);
		progressSteps = new Integer[101];
		// Rounded up so that step 100 reaches the end: 30500 ms gives 305, and 30501 ms gives 306.
		stepSize = basicDuration / 100;
		if (stepSize * 100 < basicDuration) {
			stepSize += 1;
		}
		progressSteps[0] = new Integer(0);
		for (int i = 1; i < 101; i++) {
			progressSteps[i] = progressSteps[i - 1] + stepSize;
			if (recordSeconds * 1000 > progressSteps[i - 1]
					&& recordSeconds * 1000 <= progressSteps[i]) {
				seekBar.setProgress(i);
			}
		}
		// boundaries[i] is where segment i ends, the running sum of the lengths; lengths 10500 and
		// 20000 give 0, 10500, 30500.
		ArrayList<Integer> boundaries = new ArrayList<Integer>();
		Integer surrogate = new Integer(0);
		Integer pronoun = new Integer(0);
		boundaries.add(pronoun);
		for (int i = 1; i < segmentLengths.size(); i++) {
			surrogate = pronoun;
			pronoun = surrogate + segmentLengths.get(i);
			boundaries.add(pronoun);
		}
		// Step 0 always means segment 1 from its start.
		seekMap[0] = new HashMap<Integer, Integer>();
		seekMap[0].put(0, 1);
		seekMap[0].put(1, 0);
		int j = 1;
		// j advances while the step time is at or past the current segment's end, except at step
		// 100, which stays in the segment it reached. The offset is length - (end - step time):
		// with the lengths above, step 35 is 10675 ms, past 10500, so it maps to segment 2 at
		// offset 20000 - (30500 - 10675) = 175.
		for (int i = 1; i < 101; i++) {
			surrogate = progressSteps[i];
			pronoun = boundaries.get(j);
			while (surrogate.intValue() >= pronoun.intValue() && i < 100) {
				pronoun = boundaries.get(++j);
			}

			seekMap[i] = new HashMap<Integer, Integer>();
			seekMap[i].put(0, j);
			seekMap[i].put(1, segmentLengths.get(j)
					- (pronoun.intValue() - surrogate.intValue()));
		}
	}

	/**
	 * Builds the stamp for the study-time query: eight hours are added to the hour and normalize
	 * carries any overflow into the date, then month, day, hour and minute are zero-padded and the
	 * date and time are joined by %20, an encoded space.
	 */
	private String currentTimeString() {
		Time now = new Time("GMT+8");
		now.setToNow();
		now.hour += 8;
		now.normalize(false);
		int year = now.year;
		int month = now.month + 1;
		int day = now.monthDay;
		int minute = now.minute;
		int hour = now.hour;
		return year + "-" + (month > 9 ? month : "0" + month) + "-"
				+ (day > 9 ? day : "0" + day) + "%20" + (hour > 9 ? hour : "0" + hour) + ":"
				+ (minute > 9 ? minute : ("0" + minute));
	}

	/**
	 * Releases the current player and moves the prepared next player into its slot. playerIndex is
	 * not reassigned in this class, so the slots stay current and next, and both hold the same
	 * player until cacheNextVideo fills the next slot again. If nothing is prepared yet, it shows
	 * the loading dialog and clears playing, so cacheNextVideo's message 0 calls playNext again.
	 */
	protected void playNext() {
		endOfList = false;
		if (surfaceHolder == null) {
			initSurface();
		}
		if (players[playerIndex] != null) {
			players[playerIndex].release();
		}
		players[playerIndex] = players[playerIndex ^ 1];
		if (surfaceHolder != null && players[playerIndex] != null) {
			if (nextPrepared) {
				if (!released) {
					players[playerIndex].setDisplay(surfaceHolder);
					// A pending offset from a seek, a resume or a saved log is applied once and
					// then cleared.
					if (seekTo != 0) {
						players[playerIndex].seekTo(seekTo);
						seekTo = 0;
					}
					players[playerIndex].start();
					handler.sendEmptyMessageDelayed(2, 1000);
					uriIndex += 1;
					cacheNextVideo();
				}
			} else {
				dismissLoading();
				loadingDialog.show(); // Wait for the next video
				playing = false;
			}
		}
	}

	/**
	 * Prepares urlList[uriIndex + 1] synchronously on the executor and, under the lock on players,
	 * places it in the next slot. The old next player is released unless it is also the current
	 * one, which it is right after playNext. If the screen is waiting, shown by playing being
	 * false with the loading dialog up, it sends message 0 to start playback; with no further
	 * segment it sets endOfList instead.
	 */
	protected void cacheNextVideo() {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (uriIndex + 1 < urlList.size()) {
					nextPrepared = false;
					final MediaPlayer nextPlayer = new MediaPlayer();
					nextPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									if (!endOfList) {
										playNext();
									}
								}
							});
					try {
						// Local files are opened by descriptor, and the stream is closed once
						// setDataSource returns.
						if (isLocal) {
							File file =
									new File(urlList.get(uriIndex + 1));
							FileInputStream input =
									new FileInputStream(file);
							try {
								nextPlayer.setDataSource(input.getFD());
							} finally {
								input.close();
							}
						} else {
							nextPlayer
									.setDataSource(urlList
											.get(uriIndex + 1));
						}
						Log.i("cachNextVideo",
								"in cachNextVideo cash VideoListQueue="
										+ urlList.get(uriIndex + 1)
										);
						nextPlayer.prepare();
						synchronized (players) {
							MediaPlayer old = players[playerIndex ^ 1];
							players[playerIndex ^ 1] = nextPlayer;
							nextPrepared = true;
							if (old != null && old != players[playerIndex]) {
								try {
									old.release();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						if (playing == false && loadingDialog.isShowing()) {
							handler.sendEmptyMessage(0);
						}
					} catch (IOException e) {
						e.printStackTrace();
						ToastUtil.showToast(VideoActivity.this, e.getMessage());
					}
				} else {
					endOfList = true;
					dismissLoading();
				}
			}
		});
	}

	/**
	 * Keeps the bound cache service while connected; the download action asks it to start caching
	 * only while this reference is set.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			cacheService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			VideoCacheService.LocalBinder binder = (VideoCacheService.LocalBinder) service;
			cacheService = binder.getService();
		}
	};

	private VideoCacheService cacheService;

	/**
	 * Same release path as the back button: remembers the position, releases the player and
	 * returns result code 130.
	 */
	@Override
	public void onBackPressed() {
		if (players[playerIndex] != null) {
			try {
				if (isPlaying2()) {
					seekTo = players[playerIndex].getCurrentPosition();
					players[playerIndex].stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				players[playerIndex].release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		released = true;
		setResult(130);
		finish();
	}

	/**
	 * Order matters here: the segment lists must be final, including the switch to a finished
	 * download, before buildSegments runs, and buildSegments must run before loadPlayLog or any
	 * read of seekMap. setupViews needs the bitmapUtils and loadingDialog created above.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video);
		ViewUtils.inject(this);
		inputMethodManager =
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
		dbUtils = DbUtilsProvider.getAccountDb(this);
		preferences = PreferenceStore.getInstance(this);
		loadingDialog = new LoadingDialog(this);
		bitmapUtils = new BitmapUtils(this);
		videoApi = new VideoLogApi(this);
		executor = Executors.newCachedThreadPool();
		// Start and bind the cache service.
		Intent in = new Intent(this, VideoCacheService.class);
		bindService(in, serviceConnection, BIND_AUTO_CREATE);
		// Get the video url list from the intent.
		Intent intent = getIntent();
		uriIndex = intent.getIntExtra("currentURIID", 0);
		baseUrl = intent.getStringExtra("BaseURI");
		urls = intent.getStringArrayListExtra("URI");
		durations = intent.getStringArrayListExtra("DURATION");
		sizes = intent.getStringArrayListExtra("SIZE");
		videoTitle = intent.getStringExtra("title");
		imageUrl = intent.getStringExtra("img");
		videoId = intent.getStringExtra("videoId");

		try {
			cacheBean =
					dbUtils.findById(VideoCacheGbxxBean.class, videoId);
			// A completed download replaces the intent's lists in place with the cached segment
			// names, durations and sizes, in the order stored in the cache record.
			if (cacheBean != null && 1 == cacheBean.getIsCompletion()) {
				this.isLocal = true;
				urls.clear();
				durations.clear();
				sizes.clear();
				for (int i = 0; i < cacheBean.getUrl().size(); i++) {
					UrlData data =
							(UrlData) cacheBean.getUrl().get(i);
					urls.add(data.getUrl());
					durations.add(data.getDuration());
					sizes.add(data.getSize());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (seekTo == 0) {
			seekTo = intent.getIntExtra("seekto", 0);
		}

		recordSeconds = intent.getIntExtra("rec", 0);
		buildSegments();

		// With from equal to 0 the server log decides the start point; otherwise the offset comes
		// from the seek-bar step that buildSegments chose from rec, replacing any seekto extra.
		if (intent.getIntExtra("from", 0) == 0) {
			loadPlayLog();
		} else {
			int pg = seekBar.getProgress();
			seekTo = seekMap[pg].get(1);
		}
		setupViews();
		initSurface();
		initCommentList();
	}

	@Override
	protected void onDestroy() {
		LogUtils.w("handler:onDestroy");
		// The play-time and seek-bar timers would otherwise keep feeding the handler and the seek
		// bar of a screen that is gone.
		if (playTimer != null) {
			playTimer.cancel();
		}
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		// Pending resize and tick messages are dropped along with the timers.
		handler.removeCallbacksAndMessages(null);
		unbindService(serviceConnection);
		super.onDestroy();
	}

	/**
	 * Saves the local play log when a next player exists and a segment is set, releases the
	 * current player unless already released, remembering its position, and stops listening for
	 * calls. The server log is sent only when the local save ran without error.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		boolean broadcast = false;
		if (players[playerIndex ^ 1] != null) {
			try {
				if (uriIndex > 0) {
					saveLocalLog();
					broadcast = true;
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		if (!released) {
			if (players[playerIndex] != null) {
				try {
					if (isPlaying2()) {
						seekTo = players[playerIndex].getCurrentPosition();
						players[playerIndex].stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					players[playerIndex].release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			released = true;
		}
		// Wrapped because unregistering a receiver that is not registered throws.
		try {
			unregisterReceiver(phoneStateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (broadcast) {
			try {
				reportPlayLog();
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
	}

	/**
	 * Drops the reference to the player released in onPause and returns the screen to its
	 * not-started state, so the user taps to continue. seekTo and uriIndex still hold the stop
	 * point, so that first tap prepares the same segment again at the same offset.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		phoneStateFilter =
				new IntentFilter("android.intent.action.PHONE_STATE");
		registerReceiver(phoneStateReceiver, phoneStateFilter);

		players[playerIndex] = null;
		setupViews();
		initSurface();
		released = false;
	}

	/**
	 * MediaPlayer.isPlaying throws IllegalStateException in states such as after release, and that
	 * counts as not playing; callers check the slot for null first.
	 */
	private boolean isPlaying2() {
		boolean isPlaying = false;
		try {
			isPlaying = players[playerIndex].isPlaying();
		} catch (IllegalStateException e) {
			isPlaying = false;
		}
		return isPlaying;
	}

	/**
	 * Runs its body only after a full-screen return. Unlike the tap path it plays
	 * urlList[uriIndex] itself and prepares asynchronously; once ready, it seeks to the returned
	 * offset, starts, prepares the next segment and starts only the seconds timer.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (needsRestart) {
			needsRestart = false;
			players[playerIndex] = new MediaPlayer();
			players[playerIndex].setAudioStreamType(AudioManager.STREAM_MUSIC);
			if (players[playerIndex] != null && surfaceHolder != null
					&& !released) {
				players[playerIndex].setDisplay(surfaceHolder);
			}
			players[playerIndex]
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							playNext();
						}
					});
			if (surfaceHolder != null && !released) {
				players[playerIndex].setDisplay(surfaceHolder);
			}
			try {
				if (isLocal) {
					File file = new File(urlList.get(uriIndex));
					FileInputStream input = new FileInputStream(file);
					try {
						players[playerIndex].setDataSource(input.getFD());
					} finally {
						input.close();
					}
				} else {
					players[playerIndex].setDataSource(urlList
							.get(uriIndex));
				}
				players[playerIndex].prepareAsync();
				players[playerIndex]
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								players[playerIndex].seekTo(seekTo);
								seekTo = 0;
								players[playerIndex].start();
								cacheNextVideo();
								startButton.setVisibility(View.GONE);
								controlLayout.setVisibility(View.VISIBLE);
								seekBar.setVisibility(View.VISIBLE);
								controlsVisible = true;
								prepared = true;
								playPauseButton.setImageResource(R.drawable.gbxx_zanting
										);
								surfaceView.setBackgroundColor(Color.TRANSPARENT);
								startTime = currentTimeString();
								playStartTime = System.currentTimeMillis();
								// Start the compute timer.
								if (playTimer == null) {
									try {
										playTimer = new Timer();
										playTimer.schedule(progressTask, 1000,
												1000);
									} catch (Exception err) {
										err.printStackTrace();
									}
								}
								playing = true;
							}
						});
				// Set before the player is ready, so a tap in the meantime toggles the controls
				// instead of starting another load.
				prepared = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * A filled next slot means playback has begun, so the span since playStartTime is reported as
	 * study time; the current player is then stopped and released unless an earlier path already
	 * did so.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (players[playerIndex ^ 1] != null) {
			endTime = currentTimeString();
			playEndTime = System.currentTimeMillis();
			studyMinutes = (playEndTime - playStartTime) / 1000 / 60;
			if (!studyUploaded) {
				uploadStudyTime();
			}
		}
		if (!released) {
			if (players[playerIndex] != null) {
				try {
					if (isPlaying2()) {
						seekTo = players[playerIndex].getCurrentPosition();
						players[playerIndex].stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					players[playerIndex].release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			released = true;
		}
	}

	@Override
	@OnClick({R.id.bt_news_write_comment, R.id.tv_show_more_comment, R.id.tv_write_comment_cancle, R.id.img_news_dianzang, R.id.tv_write_comment_commit, R.id.news_rl_comment, R.id.iv_download})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_news_dianzang:
			togglePraise();
			break;
		case R.id.tv_write_comment_cancle:
			hideCommentInput();
			break;
		case R.id.tv_write_comment_commit:
			submitComment();
			break;
		// moreCommentsState 0 opens the writer; with state 1 an empty comment count shows a notice
		// instead of the full list.
		case R.id.tv_show_more_comment:
			if (moreCommentsState == 0) {
				openWriteComment();
			} else if (moreCommentsState == 1) {
				if (commentCount == 0) {
					ToastUtil.showToast(this, "无更多评论");
				} else {
					openComments();
				}
			}
			break;
		// Queues an offline download: the video and its ordered segments are saved only when no
		// record for videoId exists, and the cache service is asked to start; an existing record
		// reports its state instead, 0 meaning still caching and 1 finished.
		case R.id.iv_download:
			final VideoCacheGbxxBean bean =
					new VideoCacheGbxxBean();
			bean.setVideoId(videoId);
			bean.setTitle(videoTitle);
			bean.setBaseUrl(baseUrl);
			bean.setVideoImg(imageUrl);
			bean.setResumeTime(System.currentTimeMillis());
			bean.setCreateTime(System.currentTimeMillis());
			final List<UrlData> urlDatas =
					new ArrayList<UrlData>();
			for (int i = 0; i < urls.size(); i++) {
				String url = urls.get(i);
				String duration = durations.get(i);
				String size = sizes.get(i);
				UrlData urlData = new UrlData();
				urlData.setUrl(url);
				urlData.setDuration(duration);
				urlData.setSize(size);
				urlData.setVideoId(videoId);
				urlData.setVideoOrder(i);
				urlDatas.add(urlData);
			}
			bean.setUrl(urlDatas);
			try {
				List<VideoCacheGbxxBean> list =
						dbUtils.findAll(Selector.from(
								VideoCacheGbxxBean.class).where("videoId",
								"=", videoId));
				if (list == null || list.isEmpty()) {
					dbUtils.save(bean);
					dbUtils.saveAll(urlDatas);
					if (cacheService != null) {
						cacheService.startCaching();
					}
					ToastUtil.showToast(this, "添加缓存队列成功");
				} else {
					final int isCompletion =
							list.get(0).getIsCompletion();
					if (0 == isCompletion) {
						ToastUtil.showToast(this, "正在缓存");
					} else if (1 == isCompletion) {
						ToastUtil.showToast(this, "已缓存");
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		case R.id.news_rl_comment:
			openComments();
			break;
		case R.id.bt_news_write_comment:
			openWriteComment();
			break;
		}
	}

	/**
	 * Ticks once a second into handler message 1, which adds a watched second while playing.
	 */
	TimerTask progressTask = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	/**
	 * 101 entries, one per seek-bar position from 0 to 100, filled by buildSegments.
	 */
	HashMap<Integer, Integer>[] seekMap = new HashMap[101];
	/**
	 * Runs every stepSize ms and moves the seek bar one step while playing.
	 */
	TimerTask seekTask = new TimerTask() {
		@Override
		public void run() {
			if (playing) {
				seekBar.setProgress(seekBar.getProgress() + 1);
			}
		}
	};

	/**
	 * Slot playerIndex holds the playing segment and slot playerIndex ^ 1 the prepared next one;
	 * cacheNextVideo locks on this array when replacing the next slot.
	 */
	protected MediaPlayer[] players = new MediaPlayer[] { null, null };

	private Handler handler = new VideoHandler(this);
	/**
	 * Registered in onResume and removed in onPause: a ringing call pauses a playing segment, the
	 * idle state starts the current player again and re-sizes the surface, and other call states
	 * are ignored.
	 */
	private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
		/**
		 * phone state broadcast
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			TelephonyManager tm =
					(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getCallState()) {

			case TelephonyManager.CALL_STATE_IDLE:
				if (players[playerIndex] != null) {
					players[playerIndex].start();
					handler.sendEmptyMessageDelayed(2, 1000);
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (players[playerIndex] != null && isPlaying2()) {
					try {
						players[playerIndex].pause();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}

	};
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		// Clearing playing stops seekTask and the seconds count, and it lets cacheNextVideo's
		// ready signal restart playback after the drag.
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			try {
				players[playerIndex].pause();
				playing = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Turns the released position into a segment and offset; uriIndex is set one below the
		// target because cacheNextVideo prepares uriIndex + 1. For example, step 35 gives segment
		// 2 at 175 ms, so uriIndex becomes 1 and recordSeconds becomes 10675 / 1000 = 10.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();
			uriIndex = seekMap[progress].get(0) - 1;
			seekTo = seekMap[progress].get(1);
			loadingDialog.show();
			recordSeconds = progressSteps[progress] / 1000;
			cacheNextVideo();
		}
	};
}
