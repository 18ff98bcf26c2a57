/*
 * Sends two POST requests for news lists through HttpHelper's shared HttpUtils and turns each
 * reply into a Callback2 call. Each request puts its parameters in a map, passes the map to
 * HttpHelper.createBodyParams, then reads the reply with Gson to get a ret code and msg. A
 * transport failure reports -2 with the connect-error string read through the held Context. A
 * reply that cannot be parsed reports -1 with an empty message. The political list passes on the
 * raw reply text, while the leader list passes on the parsed page.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.beanJson.ZqPageJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsApiClient {
	protected HttpUtils httpUtils;
	private List<News> newsList = null;
	private DbUtils dbUtils;// 数据库工具类
	private PreferenceStore appPrefs;
	/**
	 * Read in both onFailure handlers to load R.string.toast_error_connect, so it is needed for as
	 * long as a request can still fail.
	 */
	private Context context;
	public NewsApiClient(Context context) {
		dbUtils = DbUtilsProvider.getAccountDb(context);
		appPrefs = PreferenceStore.getInstance(context);
		httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(context));
		newsList = new ArrayList<News>();
		this.context = context;
	}
	/**
	 * The anonymous TypeToken subclass keeps the generic type, so Gson builds News objects inside
	 * the list rather than untyped maps. A null or empty string yields null, and malformed JSON
	 * throws out of this method uncaught.
	 */
	public ZqPageJson<List<News>> parseZqPage(String data) {
		ZqPageJson<List<News>> json = new Gson().fromJson(data,new TypeToken<ZqPageJson<List<News>>>() {}.getType());
		return json;
	}
	/**
	 * 时政新闻列表接口
	 */
	public void getPoliticalList(int pageNo, int pageSize, long lastModify,
								 final Callback2<String> callback) {
		Map<String, Object> jsonParams = new HashMap<String, Object>();
		jsonParams.put("pageNo", pageNo);
		jsonParams.put("pageSize", pageSize);
		jsonParams.put("lastModify", lastModify);
		HttpHelper.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://api.newsapp.example/news/api/city/get_political_list", HttpHelper.createBodyParams(jsonParams),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						callback.onError(
								-2, context
										.getResources().getString(
												R.string.toast_error_connect));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							BaseJson baseJson = new Gson().fromJson(responseInfo.result,
									BaseJson.class);
							// The reply is parsed as BaseJson only to read ret and msg. Ret 0
							// passes the unparsed text on, and any other number goes to onError
							// with that number. A null or non-numeric ret, or an empty body that
							// makes Gson return null, throws and lands in the catch as -1.
							switch (Integer.parseInt(baseJson.getRet())) {
								case 0:
									callback.onSuccess(responseInfo.result);
									break;
								default:
									callback.onError(
											Integer.parseInt(baseJson.getRet()),
											baseJson.getMsg());
									break;
							}
						} catch (Exception e) {
							callback.onError(-1,
									"");
						}
					}
				});
	}
	/**
	 *领导精选列表接口
	 */
	public void getLeaderNewsList(int leaderId,int pageNo, final Callback2<PageJson<List<News>>> callback){
		Map<String, Object> jsonParams = new HashMap<String, Object>();
		jsonParams.put("leaderId", leaderId);
		jsonParams.put("pageNo", pageNo);
		// Page size is fixed at 20 and lastModify is always the current time in milliseconds,
		// whereas getPoliticalList takes both from its caller.
		jsonParams.put("pageSize", 20);
		jsonParams.put("lastModify", System.currentTimeMillis());
		HttpHelper.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://api.newsapp.example/news/api/city/get_leader_newslist",
				HttpHelper.createBodyParams(jsonParams),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						callback.onError(
								-2,
								context.getResources().getString(

										R.string.toast_error_connect));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {

							PageJson<List<News>> resultPageJson = new Gson()
									.fromJson(
											responseInfo.result,
											new TypeToken<PageJson<List<News>>>() {
											}.getType());
							// Success is judged by hundreds. Java integer division truncates
							// toward zero, so ret 0 to 99 gives 0 and reaches onSuccess, while ret
							// 200 gives 2 and goes to onError with the full 200.
							switch (Integer.parseInt(resultPageJson.getRet()) / 100) {
								case 0:

									callback.onSuccess(resultPageJson);
									break;
								default:
									callback.onError(
											Integer.parseInt(resultPageJson.getRet()),
											resultPageJson.getMsg());
									break;
							}
						} catch (Exception e) {
							callback.onError(
									-1, "");
						}
					}

				});
	}

}
