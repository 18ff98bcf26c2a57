/*
 * Reads cache records from the account database and pushes them to a CachingView: unfinished ones
 * through showList, finished ones through appendList. The two progress methods reload the
 * unfinished list, choose a current video and fill a summary with count, title, size text and
 * sizes, or hide it when no unfinished video exists.
 */
package com.obrenia.yongpai.videoCache;

import android.content.Context;

import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class VideoCachePresenter {
	
	private CachingView callback;
	private DbUtils dbUtils;
	private HttpUtils httpUtils;
	private Context context;

	public VideoCachePresenter(Context context,CachingView callback) {
		this.callback = callback;
		this.context = context;
		dbUtils = DbUtilsProvider.getAccountDb(context);
		httpUtils = HttpHelper.getHttpUtils();
	}
	
	
	/*
	 * 加载待缓存的视频列表
	 */
	
	public List<VideoCacheGbxxBean> loadCachingVideos(){
		// Stays null if the query throws, and the null is still passed to the view and returned.
		List<VideoCacheGbxxBean> videoList = null;
		try {
			videoList = dbUtils.findAll(Selector.from(VideoCacheGbxxBean.class)
					.where("isCompletion","=",0)
					.orderBy("createTime"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Every call refreshes the view's list, including the calls made by both progress methods.
		callback.showList(videoList);
		return videoList;
	}
	
	/*
	 * 根据正在下载的视频的Id,总大小,当前大小更新显示
	 */
	public void updateCachingProgress(String videoId ,long totalSize,long currentSize){
		List<VideoCacheGbxxBean> videos = loadCachingVideos();
		if(videos != null && !videos.isEmpty()){
			//查找正在下载的视频
			VideoCacheGbxxBean currentVideo = null;
			// The current video is the earliest-created row with isPause 0; if every row is
			// paused, the first row is used instead.
			for (int i = 0; i < videos.size(); i++) {
				if(videos.get(i).getIsPause() == 0){
					currentVideo = videos.get(i);
					break;
				}
			}
			if(currentVideo == null){
				currentVideo = videos.get(0);
			}
			if(currentVideo != null &&	 currentVideo.getVideoId().equals(videoId)){
				callback.setVisible(true);
				callback.showCount(videos.size());
				callback.pauseVideo(currentVideo.getTitle());
				StringBuilder builder = new StringBuilder();
				// Label uses the reported sizes, not the stored ones, formatted as current M slash
				// total M.
				builder.append(AppUtil.formatMegabytes(currentSize)).append("M/").append(AppUtil.formatMegabytes(totalSize)).append("M");
				callback.resumeVideo(builder.toString());
				callback.showSize(totalSize, currentSize);
			}
		}else{
			callback.setVisible(false);
		}
	}
	
	/*
	 * 查询当前正在下载的视频并刷新显示
	 */
	public void refreshFirstCaching(){
		List<VideoCacheGbxxBean> videos = loadCachingVideos();
		if(videos != null && !videos.isEmpty()){
			//查找正在下载的视频
			VideoCacheGbxxBean currentVideo = null;
			for (int i = 0; i < videos.size(); i++) {
				if(videos.get(i).getIsPause() == 0){
					currentVideo = videos.get(i);
					break;
				}
			}
			if(currentVideo == null){
				currentVideo = videos.get(0);
			}
			if(currentVideo != null){
				callback.setVisible(true);
				callback.showCount(videos.size());
				callback.pauseVideo(currentVideo.getTitle());
				StringBuilder builder = new StringBuilder();
				builder.append(AppUtil.formatMegabytes(currentVideo.getCurrentSize())).append("M/").append(AppUtil.formatMegabytes(currentVideo.getTotalSize())).append("M");
				callback.resumeVideo(builder.toString());
				callback.showSize(currentVideo.getTotalSize(), currentVideo.getCurrentSize());
			}
		}else{
			callback.setVisible(false);
		}
	}

	/**
	 * Loads rows with isCompletion 1 in creation order and adds them to the view through
	 * appendList, passing null if the query fails.
	 */
	public void loadCompletedVideos() {
		List<VideoCacheGbxxBean> videoList = null;
		try {
			videoList = dbUtils.findAll(Selector.from(VideoCacheGbxxBean.class)
					.where("isCompletion","=",1)
					.orderBy("createTime"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		callback.appendList(videoList);
	}

	


}
