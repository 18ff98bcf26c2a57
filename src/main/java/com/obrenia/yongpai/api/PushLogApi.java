/*
 * Fetches one page of news push log entries by posting only the page number and size, with no user
 * id or token. The raw body is logged at warning level, then parsed into a ResultJson holding a
 * list of NewsPushLog. When ret is 0, its data list is handed to a Callback2. Other ret values
 * pass their code and message on. Transport failures report -2 with the localized connect-error
 * string, and parse failures report -1 with an empty message.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.bean.NewsPushLog;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.seldenia.iluqiao.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushLogApi extends BaseApi {
    public PushLogApi(Context context) {
        super(context);
    }

    /**
     * 获取记录新闻推送日志
     */
    public void getPushNewsLogs(int pageNo, int pageSize, final Callback2<List<NewsPushLog>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        http.send(HttpRequest.HttpMethod.POST,
                "http://api.newsapp.example/news/api/app/get_push_news_log",
                HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.onError(-2, context.getResources()
                                .getString(R.string.toast_error_connect));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Logs the whole response body before parsing, so a reply that fails to
                        // parse can still be seen in the log.
                        LogUtils.w(responseInfo.result);
                        try {
                            Gson gson = new Gson();
                            // The TypeToken makes Gson build the data as a List of NewsPushLog, so
                            // the cast below holds even though the variable uses the raw
                            // ResultJson type.
                            ResultJson json = gson.fromJson(responseInfo.result,
                                    new TypeToken<ResultJson<List<NewsPushLog>>>() {
                                    }.getType());
                            switch (Integer.parseInt(json.getRet())) {
                                case 0:
                                    callback.onSuccess((List<NewsPushLog>) json.getData());
                                    break;
                                default:
                                    callback.onError(Integer.parseInt(json.getRet())
                                            , json.getMsg());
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
