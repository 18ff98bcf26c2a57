/*
 * Asks the server to award points for an action and reports the parsed GbxxScoreJson through a
 * Callback2. addScore posts the stored user id, card number and token together with the caller's
 * reqId and reqType. It then sorts the reply's ret code into groups of one hundred.
 */
package com.obrenia.yongpai.zhukun.callback;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.zhukun.BeanJson.GbxxScoreJson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ScoreApi extends BaseApi {
    public ScoreApi(Context context) {
        super(context);
    }

    /**
     * 积分接口
     *
     * @param reqType     积分类型
     */
    public void addScore(String reqId, String reqType, final Callback2<GbxxScoreJson> callback) {
        // callback must be non-null, because every path calls it without a check.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", getUserId());
        params.addBodyParameter("cardid", getCardNo());
        params.addBodyParameter("reqId", reqId);
        params.addBodyParameter("reqType", reqType);
        params.addBodyParameter("token", getToken());

        String URL = "http://api.news.example/news/api/app/req_add_score2";
        http.send(HttpRequest.HttpMethod.POST, URL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On connection failure, the library's msg text is passed along with code
                        // -1.
                        callback.onError(-1, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        try {
                            Gson gson = new Gson();
                            GbxxScoreJson json = gson.fromJson(response.result,
                                    GbxxScoreJson.class);
                            int ret = Integer.parseInt(json.getRet());
                            // ret is grouped by hundreds: any value from 0 to 99 gives group 0 and
                            // succeeds. For example, 150 gives 1 and 305 gives 3, and every
                            // negative ret maps to -1. Every group other than 0 ends in onError
                            // with the original ret.
                            switch (ret < 0 ? -1 : ret / 100) {
                                case 0:
                                    // 成功
                                    callback.onSuccess(json);
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                default:
                                    callback.onError(ret, json.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            // Parse errors and a non-numeric ret are reported with code -1 here,
                            // whereas NewsApi uses 500.
                            callback.onError(-1, e.getMessage());
                        }
                    }
                });
    }

}
