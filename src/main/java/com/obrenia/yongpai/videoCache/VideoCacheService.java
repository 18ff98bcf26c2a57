/*
 * Bound and started service that downloads each video as an ordered series of segment files under
 * cacheRoot/videoId and keeps progress in the account database. startCaching reloads the
 * unfinished and finished rows, cancels every running handler, and starts at most two unpaused
 * videos, each at the segment after its saved currentIndex. downloadSegment chains itself: when a
 * segment finishes, or its local file already has the declared size, progress is saved and the
 * next segment starts. After the last segment the video is marked complete and startCaching picks
 * the next one. Pause, resume and delete first write their flags to the database, then call
 * startCaching, which rebuilds the running set from those rows.
 */
package com.obrenia.yongpai.videoCache;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.obrenia.yongpai.fansd.activity.FansdToolClass.UrlData;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.FileUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载服务
 * <p>
 * 下载完成后自动切换下一个片段
 */
public class VideoCacheService extends Service {

    /**
     * A single binder is handed to every client; getService returns this service instance, so
     * clients call its methods directly.
     */
    private LocalBinder localBinder = new LocalBinder();
    private Context context;
    /**
     * In-memory copy of the rows with isCompletion 0, ordered by resumeTime and refilled by
     * reloadLists. pauseVideo and resumeVideo find and change their beans here.
     */
    private List<VideoCacheGbxxBean> unfinishedList;
    private List<VideoCacheGbxxBean> finishedList;
    private DbUtils dbUtils;
    /**
     * Keyed by videoId, this holds the handler of the segment now downloading for that video. Each
     * new segment's put replaces the previous entry.
     */
    private Map<String, HttpHandler<File>> downloadHandlers;
    private HttpUtils httpUtils;
    /**
     * Set in onCreate. Each segment is written to cacheRoot/videoId/segmentUrl.
     */
    public static String cacheRoot;
    /**
     * Only one listener is kept, and it may be null, so every call site checks it first.
     */
    private CacheListener listener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    public class LocalBinder extends Binder {
        public VideoCacheService getService() {
            return VideoCacheService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dbUtils = DbUtilsProvider.getAccountDb(this);
        httpUtils = HttpHelper.getHttpUtils();
        // Ten request threads are configured, although startCaching keeps at most two videos
        // downloading at once.
        httpUtils.configRequestThreadPoolSize(10);
        downloadHandlers = new HashMap<String, HttpHandler<File>>();

        unfinishedList = new ArrayList<VideoCacheGbxxBean>();
        finishedList = new ArrayList<VideoCacheGbxxBean>();
        cacheRoot = AppUtil.getCacheDirectory(this, "vedioCache").getAbsolutePath();
        // This only fills the lists; no download starts until startCaching runs from
        // onStartCommand or a client call.
        reloadLists();
    }

    @Override
    public void onDestroy() {
        try {
            // Writes the in-memory currentIndex and currentSize before cancelling, so byte counts
            // gathered in onLoading are not lost.
            if (!unfinishedList.isEmpty()) {
                dbUtils.updateAll(unfinishedList, "currentIndex", "currentSize");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        cancelAllDownloads();
        Log.w("caching:", "service===onDestory");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command reruns scheduling, and that cancels and restarts any download
        // already running.
        startCaching();
        return super.onStartCommand(intent, flags, startId);
    }

    public void startCaching() {
        // The account database is fetched again on each call, so the lists are read from whatever
        // getAccountDb returns now.
        dbUtils = DbUtilsProvider.getAccountDb(this);
        reloadLists();
        Log.w("caching", "cacheSize:" + unfinishedList.size());

        // The count includes paused videos, and the listener hears it before any download is
        // started.
        final int cacheSize = unfinishedList.size();
        if (listener != null) {
            listener.onCountChanged(cacheSize);
        }

        VideoCacheGbxxBean data;
        // Cancelling everything first means the running set is rebuilt from scratch. Each
        // restarted video continues from its persisted currentIndex.
        cancelAllDownloads();
        int count = 0;
        for (int i = 0; i < cacheSize; i++) {
            data = unfinishedList.get(i);
            // Caps concurrent videos at two: with four unpaused videos, the first two start and
            // the loop returns on reaching the third.
            if (count >= 2) {
                return;
            }
            // currentIndex is the last finished segment, so the next one is currentIndex + 1. With
            // 5 segments and currentIndex 1, segment 2 starts; with currentIndex 4, none is left
            // and the video is skipped.
            if (data.getIsPause() == 0 && data.getUrl().size() > (data.getCurrentIndex() + 1)) {
                count++;
                downloadSegment(data, data.getCurrentIndex() + 1, 0);
            }
        }
    }

    // 下载第 index 个片段，本地文件大小已与片段大小一致时直接进入下一个片段
    private void downloadSegment(final VideoCacheGbxxBean videoData,
                                 final int index, final int errorCount) {
        final String baseUrl = videoData.getBaseUrl();
        final List<UrlData> urlDatas = videoData.getUrl();
        final String targetFileName = cacheRoot + File.separator
                + videoData.getVideoId() + File.separator
                + urlDatas.get(index).getUrl();
        long localSize = FileUtils.getFileSize(targetFileName);
        Log.w("caching", "localSize:" + localSize + "==UrlSize:" + Long.valueOf(urlDatas.get(index).getSize()) + "");
        // A local file whose size equals the declared size (parsed with Long.valueOf) is not
        // requested again. This branch recurses synchronously, so a video whose files all exist
        // walks every segment in one call and is marked complete.
        if (FileUtils.getFileSize(targetFileName) == Long.valueOf(urlDatas.get(index).getSize())) {
            if (index + 1 < urlDatas.size()) {
                saveProgress(videoData, index);
                downloadSegment(videoData, index + 1, 0);
            } else {
                //下载完成
                markCompleted(videoData);
                // Completion runs startCaching again. The finished row now has isCompletion 1 and
                // drops out of the reload, so a waiting video can take its slot.
                startCaching();
            }
        } else {
            // The third argument is xUtils' autoResume flag, so a partly written file is continued
            // with a range request. That is why a 416 reply below is read as segment already
            // complete.
            HttpHandler<File> handler = httpUtils.download(baseUrl + urlDatas.get(index).getUrl(), targetFileName, true, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // The same transitions as the already-present branch above: save progress and
                    // move on, or mark the video complete and reschedule.
                    if (index + 1 < urlDatas.size()) {
                        saveProgress(videoData, index);
                        downloadSegment(videoData, index + 1, 0);
                    } else {
                        //下载完成
                        markCompleted(videoData);
                        startCaching();
                    }
                    Log.w("caching", "onSuccess: videoId==" + videoData.getVideoId() + "==index==" + index);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.w("caching", "onFailure:code->" + error.getExceptionCode() + "==errorCount->" + errorCount + "==index:" + index + "==message->" + msg);

                    // Cancels the handler stored for this video before deciding how to continue.
                    HttpHandler<File> handler = downloadHandlers.get(videoData.getVideoId());
                    if (handler != null && !handler.isCancelled()) {
                        handler.cancel();
                    }
                    int exCode = error.getExceptionCode();
                    // An exception code of 0 does not retry this segment; scheduling is rerun
                    // through startCaching instead.
                    if (exCode == 0) {
                        startCaching();
                    } else if (416 == exCode) {
                        // 416：请求范围无效，按该片段已下载完成处理
                        saveProgress(videoData, index);
                        if (listener != null) {
                            listener.onProgress(videoData.getVideoId(), index, videoData.getTotalSize(), videoData.getCurrentSize());
                        }
                        onSegmentDone(index, urlDatas, videoData);
                    } else {
                        // Attempts run with errorCount 0 through 4: a failure at 0–3 retries the
                        // same index, and a failure at 4 skips it, so each segment gets five
                        // tries.
                        if (errorCount < 4) {
                            if (index < urlDatas.size()) {
                                downloadSegment(videoData, index, errorCount + 1);
                            }
                        } else {
                            // 当前片段多次下载失败，跳过去下载下一个片段
                            onSegmentDone(index, urlDatas, videoData);
                            ToastUtil.showToast(context, "视频片段" + urlDatas.get(index) + "下载失败3次，跳过");
                        }
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // current counts bytes of this segment only, so earlier segments are added:
                    // with sizes 100, 200 and 300 at index 2 with 50 bytes loaded, progress is
                    // 350.
                    long currentProgress = sumSizeBefore(videoData, index) + current;
                    videoData.setCurrentSize(currentProgress);
                    Log.w("caching", currentProgress + "/" + videoData.getTotalSize());

                    if (listener != null) {
                        listener.onProgress(videoData.getVideoId(), index, videoData.getTotalSize(), currentProgress);
                    }
                }
            });
            // The map is updated only after download returns, so it always holds the newest
            // segment's handler for the video.
            downloadHandlers.put(videoData.getVideoId(), handler);
        }
    }

    /**
     * This advances without calling saveProgress, so after a skip currentIndex moves past this
     * index only when a later segment succeeds.
     */
    private void onSegmentDone(int index, List<UrlData> urlDatas, VideoCacheGbxxBean videoData) {
        if (index + 1 < urlDatas.size()) {
            downloadSegment(videoData, index + 1, 0);
        } else {
            //下载完成
            markCompleted(videoData);
            startCaching();
        }
    }

    /**
     * Only isCompletion is written. The bean stays in unfinishedList until the next reloadLists.
     */
    private void markCompleted(VideoCacheGbxxBean videoData) {
        videoData.setIsCompletion(1);
        try {
            dbUtils.update(videoData, "isCompletion");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 保存当前片段序号及其之前所有片段的总大小
    private void saveProgress(VideoCacheGbxxBean videoData, int index) {
        // Segments of 100, 200 and 300 bytes with index 2 store currentSize 600, which includes
        // segment 2 itself.
        videoData.setCurrentSize(sumSizeBefore(videoData, index + 1));
        // Stores index itself, not index + 1, to match the currentIndex + 1 rule in startCaching.
        videoData.setCurrentIndex(index);
        try {
            dbUtils.update(videoData, "currentIndex", "currentSize");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算左闭右开区间内的总字节数
     */
    private long sumSizeBefore(VideoCacheGbxxBean videoData, int index) {
        List<UrlData> segmentList = videoData.getUrl();

        long size = 0;
        // The range end is clamped to the segment count: with sizes 100, 200 and 300, index 2
        // gives 300, and index 5 gives 600.
        int count = Math.min(index, segmentList.size());
        for (int i = 0; i < count; i++) {
            size += Long.valueOf(segmentList.get(i).getSize());
        }
        return size;
    }

    private List<VideoCacheGbxxBean> queryUnfinished() {
        List<VideoCacheGbxxBean> unfinished = null;
        try {
            // Sorted by resumeTime ascending, so the earliest-resumed videos start first. A
            // DbException leaves the result null.
            unfinished = dbUtils.findAll(Selector.from(VideoCacheGbxxBean.class).where("isCompletion", "=", 0).orderBy("resumeTime"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return unfinished;
    }

    private List<VideoCacheGbxxBean> queryFinished() {
        List<VideoCacheGbxxBean> finished = null;
        try {
            finished = dbUtils.findAll(Selector.from(VideoCacheGbxxBean.class).where("isCompletion", "=", 1).orderBy("createTime"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return finished;
    }

    /**
     * Clears and refills both lists in place, so they keep their identity. A null or empty query
     * result leaves a list empty.
     */
    private void reloadLists() {
        List<VideoCacheGbxxBean> unfinished = queryUnfinished();
        unfinishedList.clear();
        if (unfinished != null && !unfinished.isEmpty()) {
            unfinishedList.addAll(unfinished);
        }

        List<VideoCacheGbxxBean> finished = queryFinished();
        finishedList.clear();
        if (finished != null && !finished.isEmpty()) {
            finishedList.addAll(finished);
        }
    }

    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    /**
     * For each non-empty id, this stops its download, deletes its row and its UrlData rows, then
     * removes its segment directory.
     */
    public void deleteVideos(String... videoIds) {
        for (int i = 0; i < videoIds.length; i++) {
            if (!TextUtils.isEmpty(videoIds[i])) {
                HttpHandler<File> handler = downloadHandlers.get(videoIds[i]);
                if (handler != null && !handler.isCancelled()) {
                    handler.cancel(true);
                }

                try {
                    dbUtils.deleteById(VideoCacheGbxxBean.class, videoIds[i]);
                    dbUtils.delete(UrlData.class, WhereBuilder.b("videoId", "=", videoIds[i]));
                    FileUtils.deleteFile(cacheRoot + File.separator + videoIds[i]);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        // Rescheduling reloads the lists without the deleted rows and reports the new count.
        startCaching();
    }

    public void pauseVideo(String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            HttpHandler<File> handler = downloadHandlers.get(videoId);
            // Cancels the running segment only when it is neither cancelled nor paused.
            if (handler != null && !handler.isCancelled() && !handler.isPaused()) {
                handler.cancel(true);
            }
        }
        VideoCacheGbxxBean video = null;
        for (int i = 0; i < unfinishedList.size(); i++) {
            if (videoId.equals(unfinishedList.get(i).getVideoId())) {
                video = unfinishedList.get(i);
                break;
            }
        }
        if (video != null) {
            video.setIsPause(1);
            try {
                // Progress is saved along with the pause flag, so a later resume continues from
                // the last finished segment.
                dbUtils.update(video, "currentIndex", "currentSize", "isPause");
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Rescheduling lets a waiting video take the freed slot. When the id is not in
            // unfinishedList, nothing is saved or restarted.
            startCaching();
        }
    }

    public void cancelAllDownloads() {
        // Skips handlers already cancelled or paused, but clears the whole map either way.
        for (HttpHandler<File> httpHandler : downloadHandlers.values()) {
            if (httpHandler != null && !httpHandler.isCancelled()
                    && !httpHandler.isPaused()) {
                httpHandler.cancel(true);
            }
        }
        downloadHandlers.clear();
    }

    public void resumeVideo(String videoId) {
        VideoCacheGbxxBean video = null;
        for (int i = 0; i < unfinishedList.size(); i++) {
            if (videoId.equals(unfinishedList.get(i).getVideoId())) {
                video = unfinishedList.get(i);
                break;
            }
        }
        if (video != null) {
            video.setIsPause(0);
            // A fresh resumeTime sorts this video last. If two earlier unpaused videos exist, it
            // waits until one of them finishes or pauses.
            video.setResumeTime(System.currentTimeMillis());
            try {
                dbUtils.update(video, "isPause", "resumeTime");
            } catch (DbException e) {
                e.printStackTrace();
            }
            startCaching();
        }
    }

    public void pauseAll() {
        for (HttpHandler<File> httpHandler : downloadHandlers.values()) {
            if (httpHandler != null && !httpHandler.isCancelled()
                    && !httpHandler.isPaused()) {
                httpHandler.cancel(true);
            }
        }
        for (int i = 0; i < unfinishedList.size(); i++) {
            // Flags are set and saved before startCaching, which reloads from the database. It
            // then starts nothing but still reports the count.
            unfinishedList.get(i).setIsPause(1);
        }
        try {
            dbUtils.updateAll(unfinishedList, "currentIndex", "currentSize", "isPause");
        } catch (DbException e) {
            e.printStackTrace();
        }

        startCaching();
    }

    public void resumeAll() {
        for (HttpHandler<File> httpHandler : downloadHandlers.values()) {
            // Resumes only handlers that are paused and not cancelled.
            if (httpHandler != null && !httpHandler.isCancelled() && httpHandler.isPaused()) {
                httpHandler.resume();
            }
        }

        for (int i = 0; i < unfinishedList.size(); i++) {
            unfinishedList.get(i).setIsPause(0);
        }
        try {
            dbUtils.updateAll(unfinishedList, "isPause");
        } catch (DbException e) {
            e.printStackTrace();
        }
        // After every row is unpaused in the database, startCaching rebuilds the running set from
        // it.
        startCaching();
    }

    /**
     * cursor is the segment index being downloaded, and count is the number of unfinished rows,
     * paused ones included.
     */
    public interface CacheListener {
        public void onProgress(String videoId, int cursor, long total, long progress);

        public void onCountChanged(int count);
    }
}
