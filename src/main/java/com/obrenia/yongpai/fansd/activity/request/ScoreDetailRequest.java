/*
 * Posts a paged score-detail query for the stored user and hands the parsed result to a
 * ScoreCallback. fetchScoreDetail builds form parameters from the filter values plus user_id and
 * token read from PreferenceStore, sends them through xUtils HttpUtils and parses the reply with
 * Gson into a ScoreBean. A ret of 0 passes the data and the refresh flag to onDataLoaded; every
 * other outcome ends in logMessage.
 */
package com.obrenia.yongpai.fansd.activity.request;

import com.google.gson.Gson;
import com.obrenia.yongpai.beanJson.score.ScoreBean;
import com.obrenia.yongpai.fansd.activity.score.ScoreCallback;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class ScoreDetailRequest {

    private HttpUtils http;

    private ScoreCallback callback;

    private PreferenceStore prefs;

    public ScoreDetailRequest(HttpUtils http, ScoreCallback callback, PreferenceStore prefs) {
        this.http = http;
        this.callback = callback;
        this.prefs = prefs;
    }

    public void fetchScoreDetail(String type, String startData, String endDate, final int pageNum, final boolean refresh) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The 全部 label means no type filter and is sent as an empty type; other labels such as 收入
        // are sent unchanged.
        if (type.equals("全部")) {
            params.put("type", "");
        } else {
            params.put("type", type);
        }
        // Missing preferences are sent as empty strings rather than left out.
        params.put("userId", prefs.getString("user_id", ""));
        params.put("startDate", startData);
        params.put("endDate", endDate);
        params.put("token", prefs.getString("token", ""));
        params.put("pageNo", pageNum);

        String url = "http://api.scoreapp.example/news/api/scoreapp/score_detail";

        http.send(HttpRequest.HttpMethod.POST, url, HttpHelper.createBodyParams(params), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                callback.logMessage("服务器连接失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The try also covers onDataLoaded, so an exception thrown inside the callback is
                // reported as a JSON parsing failure.
                try {
                    String pullUrl = responseInfo.result;
                    Gson gson = new Gson();
                    ScoreBean scoreBean = gson.fromJson(pullUrl, ScoreBean.class);
                    // ret arrives as text; a non-numeric value throws here and lands in the catch.
                    int ret = Integer.parseInt(scoreBean.getRet());
                    switch (ret) {
                        case 0:
                            //查询成功
                            callback.onDataLoaded(scoreBean.getData(), refresh);
                            break;
                        default:
                            //出现异常
                            callback.logMessage(scoreBean.getMsg());
                            break;
                    }
                } catch (Exception e) {
                    callback.logMessage("Json解析失败");
                }
            }
        });
    }
}
