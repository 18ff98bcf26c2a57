/*
 * Lists video play records for the stored user_id in a pull-to-refresh list, loads them page by
 * page, and opens a tapped record in VideoActivity at its saved position. loadPlayLogs fetches one
 * page on a single-thread executor, and its callback passes the result to LogHandler as message
 * 101. LogHandler then either replaces logItems (when refreshing is set) or appends to them, and
 * notifies the adapter. The fields page, requestIdle and refreshing are shared by the pull,
 * scroll-to-end and player-return paths; they decide which page is asked for and whether a new
 * request may start. On a tap, the segment URLs are read from the UriLog table by base URL, or
 * else fetched by video id and stored, and are then handed to the player.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.VideoLogApi;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.FansdToolShared;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.UrlData;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.VideoData;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.VideoUrlData;
import com.obrenia.yongpai.fansd.activity.Json.VideoLJson;
import com.obrenia.yongpai.fansd.activity.Json.VideoLog;
import com.obrenia.yongpai.fansd.activity.Json.VideoPlayLog;
import com.obrenia.yongpai.fansd.activity.UriLog;
import com.obrenia.yongpai.fansd.activity.VideoActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.XFooterView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoLogActivity extends BaseActivity
{

    /**
     * Receives message 101 from the load callback. It holds the activity only weakly, and
     * onDestroy clears its queue.
     */
    private final Handler logHandler = new LogHandler(this);
    @ViewInject(R.id.videologlistview) private PullToRefreshListView videoListView;

    /**
     * 1-based page sent to the API. refreshData resets it to 1, loadNextPage increments it, and a
     * failed load steps it back.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * Cleared by refreshData and loadNextPage before they load, and set again by either load
     * callback. Pull-to-refresh and scroll-to-end start nothing while it is false.
     */
    private boolean requestIdle = true;

    /**
     * Tells LogHandler to replace the list instead of appending to it. It starts true so the first
     * load fills the empty list, and LogHandler resets it to false after each result.
     */
    private boolean refreshing = true;

    /**
     * A single thread, so queued page requests run one after another in order.
     */
    ExecutorService executor;
    private VideoLogApi playLogApi;

    /**
     * Rows backing the adapter; LogHandler fills the keys Img, Title, LogTil, LogTime,
     * CurrentIndex, videoId, BaseUrl and rec.
     */
    ArrayList<HashMap<String, Object>> logItems;
    private SimpleAdapter adapter;
    private XFooterView footerView;

    /**
     * Set on each item tap and read by saveUrlLogs as the key for the UriLog rows it writes.
     */
    private String selectedBaseUrl;
    private String selectedVideoId;

    /**
     * Posts the delayed offline toast back to the thread that created this activity.
     */
    private Handler uiHandler = new Handler();

    /**
     * Turns a count of seconds into H:M:S text, padding each part to two digits. Hours are not
     * capped, so 360000 gives "100:00:00". Example: 3725 gives hTime 1 and hLeft 125, then mTime 2
     * and mLeft 5, so the result is "01:02:05".
     */
    private String formatPlayTime(int rt) {

        int hTime,hLeft;
        String hTimeS="";
        hTime = rt / 3600;
        hLeft = rt % 3600;
        if (hTime < 10)
        {
            hTimeS += "0";
        }
        hTimeS = hTimeS + hTime + ":";
        int mTime,mLeft;
        String mTimeS = hTimeS;
        mTime = hLeft / 60;
        mLeft = hLeft % 60;
        if (mTime < 10)
        {
            mTimeS += "0";
        }
        mTimeS = mTimeS + mTime + ":";
        int sTime;
        sTime = mLeft;
        if (sTime < 10)
        {
            mTimeS += "0";
        }
        return mTimeS + sTime;
    }

	@Override
	protected String initTitleCenterString() {
		return "我的学习记录";
	}
	
	@Override
	protected View initTitleRightButton() {
		return null;
	}


	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_videolog);
		ViewUtils.inject(this);
        playLogApi = new VideoLogApi(this);
        executor = Executors.newSingleThreadExecutor();
        initListView();

        loadPlayLogs();
	}

    /**
     * Builds the adapter over logItems and wires four listeners: a tap plays the video, a pull
     * reloads page 1, a pull event shows the last refresh time, and reaching the last row loads
     * the next page. The footer is added as a non-selectable view and starts hidden.
     */
    private void initListView() {
        logItems = new ArrayList<HashMap<String, Object>>();
        footerView = new XFooterView(this);
        footerView.setState(0);
        footerView.hide();
        ((ListView) videoListView.getRefreshableView()).addFooterView(footerView, null, false);
        ((ListView) videoListView.getRefreshableView()).setDivider(getResources().getDrawable(R.drawable.divider_x));

        // getView inflates a new row on every call and fills all four fields from logItems by
        // position. The from/to arrays passed to SimpleAdapter only describe the title binding.
        adapter = new SimpleAdapter(this, logItems, R.layout.videologitem, new String[]{"Title"}, new int[]{R.id.vl_title}){

           @Override
           public View getView(int position, View convertView, ViewGroup parent) {
               LayoutInflater inflater = LayoutInflater.from(VideoLogActivity.this);
               View view = inflater.inflate(R.layout.videologitem, null);
               ImageView vImg = (ImageView) view.findViewById(R.id.vl_img);
               bu.display(vImg, "" + logItems.get(position).get("Img"));
               TextView vTitle = (TextView) view.findViewById(R.id.vl_title);
               vTitle.setText("" + logItems.get(position).get("Title"));
               TextView vTil = (TextView) view.findViewById(R.id.vl_til);
               vTil.setText("" + logItems.get(position).get("LogTil"));
               TextView vTime = (TextView) view.findViewById(R.id.vl_time);
               vTime.setText("" + logItems.get(position).get("LogTime"));
               return view;
           }
        };
        videoListView.setAdapter(adapter);
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tap positions run one ahead of logItems, so position - 1 is the tapped row.
                // openPlayer applies the same offset to the position it is given.
                selectedBaseUrl = "" + logItems.get(position -1).get("BaseUrl");
                selectedVideoId = "" + logItems.get(position - 1).get("videoId");
                ArrayList<String> videoUrl = new ArrayList<String>();
                ArrayList<String> videoLen = new ArrayList<String>();
                try {
                    // Cached segment rows for this base URL are used when any exist. When there
                    // are none, or the database throws, the URLs are fetched by video id instead.
                    List<UriLog> list = DbUtilsProvider.getAccountDb(VideoLogActivity.this)
                            .findAll(Selector.from(UriLog.class)
                            .where("baseUrl", "==", "" + logItems.get(position - 1).get("BaseUrl")));
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i ++)
                        {
                            videoUrl.add(list.get(i).getUrl());
                            videoLen.add(list.get(i).getSlen());
                        }
                        openPlayer(videoUrl,videoLen, position, view);
                    } else {
                        requestVideoUrls(position, view, selectedVideoId);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                    requestVideoUrls(position, view, selectedVideoId);
                }
            }
        });

        videoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                if (footerView.isLoading()) {
                    return;
                }
                // A pull does nothing while the footer is loading or another request is pending.
                // Setting refreshing here makes LogHandler replace the list rather than append to
                // it.
                if (requestIdle) {
                    refreshing = true;
                    refreshData();
                }
            }
        });
        videoListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                switch (state) {
                    case PULL_TO_REFRESH:
                        // The label shows the time saved under video_lastmodify_ after the last
                        // successful load, with 0 used when nothing has been saved yet.
                        long lastModify = sp.getLong("video_lastmodify_", (long) 0);
                        videoListView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.formatRelativeTime(lastModify) + "刷新");
                        break;
                }

            }
        });
        videoListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The next page is requested only when no footer load, pull refresh or other
                // request is in progress.
                if (footerView.isLoading() || videoListView.isRefreshing()) {
                    return;
                }
                if (requestIdle) {
                    footerView.show();
                    footerView.setState(2);
                    loadNextPage();
                }
            }
        });
    }

    /**
     * Asks the server for the segment URLs of one video. A response counts as success only when
     * ret / 100 is 0. So ret values 0 to 99 pass, while 100 or 250 show the toast; integer
     * division also sends -1 to -99 to case 0.
     */
    private void requestVideoUrls(final int position, final View view, String videoId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("videoId", videoId);
        hu.send(HttpRequest.HttpMethod.POST, "http://learning.example/it2/GET_VEDIO.jsp", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String s) {
                        ToastUtil.showToast(VideoLogActivity.this, "请到学习区播放");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseJson) {
                        try {
                            VideoLJson test = new Gson().fromJson(responseJson.result, VideoLJson.class);
                            switch (test.getRet() / 100)
                            {
                                case 0:
                                    // Only the first data item and its first videoUrl entry are
                                    // read. Both lists are built from the same url list, so index
                                    // i in each refers to the same segment. When data is empty,
                                    // nothing is shown.
                                    if (test.getData() != null && test.getData().size() > 0) {
                                        ArrayList<String> videoUrl = new ArrayList<String>();
                                        for (int i = 0; i < test.getData().get(0).getVideoUrl().get(0).getUrl().size(); i ++) {
                                            videoUrl.add(test.getData().get(0).getVideoUrl().get(0).getUrl().get(i).getUrl());
                                        }

                                        ArrayList<String> videoLen = new ArrayList<String>();
                                        for (int j = 0; j < test.getData().get(0).getVideoUrl().get(0).getUrl().size(); j++) {
                                            videoLen.add(test.getData().get(0).getVideoUrl().get(0).getUrl().get(j).getDuration());
                                        }

                                        // Saving runs first. A DbException from saveUrlLogs lands
                                        // in the catch below, so the player is not opened and the
                                        // toast appears instead.
                                        saveUrlLogs(videoUrl,videoLen);
                                        openPlayer(videoUrl,videoLen,position,view);
                                    }
                                    break;
                                default:
                                    ToastUtil.showToast(VideoLogActivity.this, "请到学习区播放");
                                    break;
                            }
                        } catch(Exception e)
                        {
                            ToastUtil.showToast(VideoLogActivity.this, "请到学习区播放");
                        }
                    }
                });
    }

    /**
     * Replaces the cached segment rows for selectedBaseUrl. Old rows are deleted before the new
     * ones are saved, so repeated fetches do not pile up duplicates. Errors from table setup are
     * only printed, while errors from delete or save go to the caller. slen must have at least as
     * many entries as url.
     */
    private void saveUrlLogs(ArrayList<String> url,ArrayList<String> slen) throws DbException {
        DbUtils db = DbUtilsProvider.getAccountDb(VideoLogActivity.this);
        try {
            db.createTableIfNotExist(VideoLog.class);
            db.createTableIfNotExist(UriLog.class);
            db.configAllowTransaction(true);

        } catch (DbException e) {
            e.printStackTrace();
        }
        db.delete(UriLog.class, WhereBuilder.b("baseUrl", "==", selectedBaseUrl));
        // Every URL and duration pair is stored. With 0 URLs nothing is stored, and the next
        // click fetches again.
        for (int i=0; i<url.size(); i++) {
            UriLog uriLog = new UriLog();
            uriLog.setBaseUrl(selectedBaseUrl);
            uriLog.setUrl(url.get(i));
            uriLog.setSlen(slen.get(i));
            db.save(uriLog);
        }
    }

    /**
     * Starts VideoActivity with the segment lists and the tapped row's data; position - 1 indexes
     * logItems. The image URL and drawable are passed through static fields of FansdToolShared
     * rather than the intent. CurrentIndex and rec are parsed as ints, so non-numeric values throw
     * NumberFormatException.
     */
    private void openPlayer(ArrayList<String> url,ArrayList<String> slen, int position, View view) {
        Intent intent = new Intent(VideoLogActivity.this, VideoActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("BaseURI","" + logItems.get(position - 1).get("BaseUrl"));
        FansdToolShared.sharedText = "" + logItems.get(position - 1).get("Img");
        FansdToolShared.sharedDrawable = ((ImageView) view.findViewById(R.id.vl_img)).getDrawable();
        intent.putStringArrayListExtra("URI", url);
        intent.putExtra("title","" + logItems.get(position - 1).get("Title"));
        intent.putStringArrayListExtra("DURATION", slen);
        intent.putExtra("video_id","" + logItems.get(position - 1).get("videoId"));
        intent.putExtra("videoId","" + logItems.get(position - 1).get("videoId"));
        intent.putExtra("currentURIID",Integer.parseInt(logItems.get(position - 1).get("CurrentIndex") + ""));
        intent.putExtra("rec",Integer.parseInt(logItems.get(position - 1).get("rec") + ""));
        // Request code 130 is the one matched in onActivityResult.
        startActivityForResult(intent,130);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the player, whatever its result code, fetches page 1 again and replaces
        // the list.
        if (requestCode == 130) {
            refreshing = true;
            // refreshData runs before setRefreshing. So when the network is available, requestIdle
            // is already false and onRefresh will not start a second load.
            refreshData();
            videoListView.setRefreshing();
            Log.i("fuck","ok");
        }
    }

    /**
     * Reloads from page 1 when online. Offline, the toast and stopRefreshing are posted one second
     * later on uiHandler, so the pull indicator stays up for that second before closing.
     * requestIdle is not changed in that case.
     */
    private void refreshData() {
        if (AppUtil.isNetworkAvailable(this)) {
            requestIdle = false;
            page = 1;
            loadPlayLogs();
        } else {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(VideoLogActivity.this, R.string.toast_error_network);
                            stopRefreshing();
                        }
                    }, 1000);
                }
            }).start();
        }
    }

    /**
     * Advances page and loads it when online. stopRefreshing runs as soon as the load has been
     * queued, not when it finishes, and it also runs when offline.
     */
    private void loadNextPage() {

        if (AppUtil.isNetworkAvailable(this)) {
            requestIdle = false;
            page ++;
            loadPlayLogs();
        } else {
            ToastUtil.showToast(this, R.string.toast_error_network);
        }
        stopRefreshing();
    }

    /**
     * Closes the pull indicator and sets the footer to state 0. Exceptions from either step are
     * logged and not rethrown.
     */
    private void stopRefreshing() {
        if (videoListView != null) {
            try {
                videoListView.onRefreshComplete();
            } catch (Exception e) {
                LogUtils.w(e.getCause());
            }
        }

        if (footerView != null) {
            try {
                footerView.setState(0);
            } catch (Exception e) {
                LogUtils.w(e.getCause());
            }
        }
    }

    /**
     * Shows the progress dialog and queues one page request on the executor. page is read when the
     * task runs, not when it is queued. user_id falls back to an empty string when none is stored.
     */
    private void loadPlayLogs() {
		pd.setMessage("正在加载...");
		pd.show();
        final String userId = sp.getString("user_id","");
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                playLogApi.getVideoLog(userId, "", page, pageSize, new ResultCallback<List<VideoPlayLog>>() {

                    @Override
                    public void onError(int code, String msg) {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        requestIdle =true;
                        // Undoes loadNextPage's increment: a failed page 3 leaves page at 2, so
                        // the next scroll asks for page 3 again. A failed refresh keeps page at 1.
                        if (page > 1) {
                            page --;
                        }
                        ToastUtil.showToast(VideoLogActivity.this, msg);
                        stopRefreshing();
                    }

                    @Override
                    public void onSuccess(List<VideoPlayLog> items) {

                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        requestIdle = true;
                        // Items reach logItems only through LogHandler. The time saved below feeds
                        // the "last updated" label shown during a pull.
                        final Message msg = new Message();
                        msg.what = 101;
                        msg.obj = items;
                        logHandler.sendMessage(msg);
                        sp.put("video_lastmodify_", Long.valueOf(System.currentTimeMillis()));

                        stopRefreshing();
                    }
                });
            }
        }));
    }

	@Override
	protected void onDestroy() {
        super.onDestroy();
        // shutdown accepts no new load tasks. Removing pending messages stops LogHandler from
        // changing the list after destruction.
        if (executor != null) {
            executor.shutdown();
        }
        if (logHandler != null) {
            logHandler.removeCallbacksAndMessages(null);
        }
	}

    /**
     * Static, with a weak reference, so a queued message does not keep the activity alive. If the
     * activity has already been collected, the message is dropped.
     */
    private static class LogHandler extends Handler {
        private final WeakReference<VideoLogActivity> activityRef;
        public LogHandler(VideoLogActivity activity) {
            activityRef = new WeakReference<VideoLogActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            VideoLogActivity target = activityRef.get();
            if (target != null) {
                switch (msg.what) {
                    case 101:
                        List<VideoPlayLog> plItems = (List<VideoPlayLog>) msg.obj;
                        // Each record becomes one row. When refreshing is true the old rows are
                        // cleared first; otherwise new rows are appended after the existing ones.
                        if (plItems != null && plItems.size() > 0) {
                            if (activityRef.get().refreshing) {
                                activityRef.get().logItems.clear();
                            }

                            for (int i = 0; i < plItems.size(); i ++) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("Img",plItems.get(i).getVideoImg());
                                map.put("Title",plItems.get(i).getVideoName());
                                // playTime is parsed as whole seconds for both the label and rec,
                                // so a non-numeric value throws NumberFormatException.
                                map.put("LogTil","观看至" + activityRef.get().formatPlayTime(Integer.parseInt(plItems.get(i).getPlayTime())));
                                map.put("LogTime", DateUtils.reformatDate(plItems.get(i).getCurrentTime(), "yyyy年MM月dd日"));
                                map.put("CurrentIndex",plItems.get(i).getCurrentIndex());
                                map.put("videoId", plItems.get(i).getVideoId());
                                map.put("BaseUrl", plItems.get(i).getVideoUrl());
                                map.put("rec",Integer.parseInt(plItems.get(i).getPlayTime()));
                                activityRef.get().logItems.add(map);
                                if (!activityRef.get().refreshing) {
                                    activityRef.get().footerView.setState(0);
                                }
                            }
                            activityRef.get().adapter.notifyDataSetChanged();
                        } else {
                            // An empty page while appending marks the end of the data: the footer
                            // goes to state 3, is hidden, and a toast is shown. An empty result
                            // during a refresh leaves the old rows in place.
                            if (!activityRef.get().refreshing) {
                                activityRef.get().footerView.setState(3);
                                activityRef.get().footerView.hide();
                                ToastUtil.showToast(activityRef.get(), "没有更多");
                            }
                        }
                        // Reset after every result, so later loads append unless a refresh sets it
                        // again.
                        activityRef.get().refreshing = false;
                        break;

                }
            }
        }
    }
}
