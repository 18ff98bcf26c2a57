/*
 * Loads unfinished cache records from the account database into a CachingCallback and turns
 * download progress reports into per-item updates with a formatted size label. The list query
 * orders rows by creation time; progress notifications touch no database.
 */
package com.obrenia.yongpai.videoCache;

import android.content.Context;

import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class VideoCachingPresenter {
	
	private CachingCallback callback;
	private DbUtils dbUtils;

	public VideoCachingPresenter(Context context,CachingCallback callback) {
		this.callback = callback;
		dbUtils = DbUtilsProvider.getAccountDb(context);
	}
	
	
	/*
	 * 加载待缓存的视频列表
	 */
	
	public List<VideoCacheGbxxBean> loadCachingVideos(){
		// Stays null when the query throws, and that null still reaches updateItems and the
		// caller.
		List<VideoCacheGbxxBean> videoList = null;
		try {
			videoList = dbUtils.findAll(Selector.from(VideoCacheGbxxBean.class)
					.where("isCompletion","=",0)
					.orderBy("createTime"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		callback.updateItems(videoList);
		return videoList;
	}
	
	/**
	 * Builds current M slash total M from the reported sizes and passes it, with the id and raw
	 * sizes, so the view can locate and update the row.
	 */
	public void notifyCachingProgress(String videoId,long totalSize,long currentSize){
		StringBuilder builder = new StringBuilder();
		builder.append(AppUtil.formatMegabytes(currentSize)).append("M/").append(AppUtil.formatMegabytes(totalSize)).append("M");
		callback.updateItemProgress(videoId, totalSize, currentSize, builder.toString());
	}

	


}
