/*
 * Reads and saves a user's video play log through two POST endpoints, using its own HttpUtils with
 * an 8000 ms timeout. getVideoLog parses a page of VideoPlayLog entries and reports them through a
 * single list owned by this object, which each successful read clears and refills. saveVideoLog
 * sends the video and play position fields together with a signature and reports plain success or
 * failure. Both report transport failures as -1 with the library message and parse failures as -1
 * with an empty message.
 */
package com.obrenia.yongpai.api;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.fansd.activity.Json.VideoPlayLog;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoLogApi {
	private DbUtils db;
	private PreferenceStore prefs;
	protected HttpUtils http;
	private List<VideoPlayLog> videoLogs;
	public VideoLogApi(Context context) {
		this.db = DbUtilsProvider.getAccountDb(context);
		this.prefs = PreferenceStore.getInstance(context);
		this.http = new HttpUtils(8000, AppUtil.buildSystemInfo(context));
		this.videoLogs = new ArrayList<VideoPlayLog>();
	}
	/**
	 * Returns whatever Gson yields, which is null for an empty body. The caller's try then turns
	 * the NullPointerException from getRet into an error.
	 */
	@Nullable
	private PageJson<List<VideoPlayLog>> parsePage(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json,
				new TypeToken<PageJson<List<VideoPlayLog>>>() {
				}.getType());
	}

	/**
	 * 获取视频日志
	 *
	 * @param callback ResultCallback<List<VideoPlayLog>>
	 */
	public void getVideoLog(String userId,String videoId,int pageNo,int pageSize,final ResultCallback<List<VideoPlayLog>> callback)  {
		Map<String, Object> params = new HashMap<>();

		params.put("userId",userId);
		params.put("videoId",videoId);
		params.put("pageNo",pageNo);
		params.put("pageSize",pageSize);
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.newsapp.example/news/api/app/get_video_log",
				HttpHelper.createBodyParams(params),
				new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException e, String s)
					{
						callback.onError(-1, s);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						try
						{
							Gson gson = new Gson();

							PageJson<List<VideoPlayLog>> json = parsePage(responseInfo.result);
							String ret = json.getRet();
							if (ret.equals("0"))
							{
								List<VideoPlayLog> news = json.getData();
								// The callback receives this same list instance, not a copy, so a
								// later successful call clears and refills what an earlier caller
								// still holds. An empty or missing page gives an empty list.
								videoLogs.clear();
								if (news != null && !news.isEmpty())
								{
									videoLogs.addAll(news);
									json.getAcross();
								}
								callback.onSuccess(videoLogs);
							} else if (ret.startsWith("1"))
							{

								// Any ret starting with 1, such as "103", reports its code and
								// message; "1x" would throw in parseInt and end in the catch.
								callback.onError(Integer.parseInt(ret), json.getMsg());
							} else
							{
								// Every other code, including "200", collapses to -1 with no
								// message.
								callback.onError(-1, "");
							}
						} catch (Exception e)
						{
							callback.onError(-1, "");
						}
					}
				});

	}

	/**
	 * 保存视频日志
	 *
	 * @param callback ResultCallback<String>
	 */
	public void saveVideoLog(String userId,String deviceId,String videoId,String videoName,String videoImg,String playTime,String currentTime,String videoUrl,int currentIndex,final ResultCallback<String> callback) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId",userId);
		params.put("deviceId",deviceId);
		params.put("videoId",videoId);
		// Takes the stored server time if present, otherwise the device milliseconds; this value
		// is part of the signed input.
		params.put("globalDateitem", prefs.getString(
				"server_time", "" + System.currentTimeMillis()));
		// the signature covers only the parameters added so far
		String sign = AppUtil.signTestParams(params);
		params.put("videoName",videoName);
		params.put("videoImg",videoImg);
		params.put("videoUrl",videoUrl);
		params.put("playTime",playTime);
		params.put("currentTime",currentTime);
		params.put("currentIndex",currentIndex);
		// sign is added last, so it is never part of its own input; moving the descriptive fields
		// above the signing call would change the value sent.
		params.put("sign",sign);
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.newsapp.example/news/api/app/save_video_log",
				HttpHelper.createBodyParams(params),
				new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException e, String s)
					{
						callback.onError(-1, s);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						try
						{
							Gson gson = new Gson();
							BaseJson json = gson.fromJson(responseInfo.result, BaseJson.class);
							String ret = json.getRet();
							// Same mapping as the address write calls: only "0" succeeds and only
							// "200" keeps the server message.
							if (ret.equals("0"))
							{
								callback.onSuccess("");
							} else if (ret.equals("200"))
							{
								callback.onError(Integer.parseInt(ret),
										json.getMsg());
							} else
							{
								callback.onError(-1, "");

							}
						} catch (Exception e)
						{
							callback.onError(-1, "");
						}
					}
				});

	}
}
