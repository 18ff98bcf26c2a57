/*
 * Fetches the list of newspapers to read, using the http client and Context inherited from
 * BaseApi. A network failure reports -2 with the localized connection-error string, while a reply
 * that cannot be parsed, or whose ret is not a number, reports -1. Only a ret of exactly 0
 * succeeds, and the whole ResultJson, not just its data list, goes to onSuccess.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.readnewspaper.NewsPaperBean;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsPaperApi extends BaseApi {

	public NewsPaperApi(Context context) {
		super(context);
	}

	public void getNewsPapers(long lastModify,
							  final Callback2<ResultJson<List<NewsPaperBean>>> callback) {
		String url = "http://api.newsapp.example/news2/api/portal/read_newspapers_list_v3";

		Map<String, Object> params = new HashMap<String, Object>();
		// lastModify is sent as a number here, unlike the string form used by NewsApi.
		params.put("lastModify", lastModify);

		http.send(HttpRequest.HttpMethod.POST, url,
				HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				callback.onError(-2,
						context.getResources().getString(R.string.toast_error_connect));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Gson gson = new Gson();
					ResultJson<List<NewsPaperBean>> json = gson.fromJson(
							responseInfo.result,
							new TypeToken<ResultJson<List<NewsPaperBean>>>() {
							}.getType());
					// A null or non-numeric ret throws NumberFormatException, which the catch
					// below turns into -1.
					int ret = Integer.parseInt(json.getRet());
					switch (ret) {
						case 0:// 成功
							callback.onSuccess(json);

							break;
						default:
							callback.onError(Integer.parseInt(json.getRet()), json.getMsg());
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onError(-1, "");
				}
			}
		});

	}
}
