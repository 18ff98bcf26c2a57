/*
 * Wraps four POST endpoints of the answer and training service, each following the same path:
 * build a parameter map, send it as a form body through the xUtils HttpUtils client, parse the
 * JSON reply with Gson into a typed wrapper, and report the result through a ResultCallback. An
 * error code of zero passes the wrapper's data to onSuccess, and any other code passes the
 * server's code and message to onError. A transport failure reports -1 with the library's message,
 * and any exception while parsing or dispatching reports -1 with an empty message. The
 * PreferenceStore is shared state: saveAnswerResult reads the server time and user fields from it,
 * and getAnswerConfig writes the returned lastModify back into it.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.bean.commission.CommissionBean;
import com.obrenia.yongpai.bean.commission.TrainingSubjectBean;
import com.obrenia.yongpai.beanJson.commission.AnswerConfigJson;
import com.obrenia.yongpai.beanJson.commission.AnswerResultJson;
import com.obrenia.yongpai.beanJson.commission.AnswerTrainingSubjectJson;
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

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommissionApi {
    /**
     * Shared by every request this object sends, so each call's RequestCallBack runs on this one
     * client.
     */
    protected HttpUtils http;
    private PreferenceStore settings;
    private DbUtils db;
    private Context context;

    public CommissionApi(Context context) {
        this.context = context;
        this.db = DbUtilsProvider.getAccountDb(context);
        this.settings = PreferenceStore.getInstance(context);
        // xUtils takes the connection timeout in milliseconds (8 seconds here) and the user agent
        // string, which is built once per instance from AppUtil.buildSystemInfo.
        this.http = new HttpUtils(8000, AppUtil.buildSystemInfo(context));
    }

    /**
     * Fetches one page of training subjects for a config. configId, pageNo and pageSize are passed
     * unchanged to the server, so page numbering and size limits are whatever the server enforces.
     */
    public void getTrainingSubjects(int configId, int pageNo, int pageSize, final ResultCallback<List<TrainingSubjectBean>> callback) {
        String url = "http://api.newsapp.example/yp2/jw/get_answer_training_subject";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("configId", configId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        http.send(HttpRequest.HttpMethod.POST, url, HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                callback.onError(-1, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    AnswerTrainingSubjectJson json=new Gson().fromJson(responseInfo.result,AnswerTrainingSubjectJson.class);
                    // Only an error code of exactly 0 counts as success here, unlike
                    // getTestSubjects, which accepts a whole range.
                    switch (json.getError()){
                        case 0:
                            callback.onSuccess(json.getData());
                            break;
                        default:
                            callback.onError(json.getError(),json.getErrormsg());
                            break;
                    }

                } catch (Exception e) {
                    // A reply that Gson cannot map, or a null result from an empty body that makes
                    // getError throw, ends here with -1 and no message.
                    callback.onError(-1, "");
                }
            }
        });
    }

    /**
     * Submits a score for a config and card. The parameters that go into the signature are added
     * first, the signature is computed over them, and the user fields are added only after that.
     */
    public void saveAnswerResult(int configId, String batchCode, double score, final ResultCallback<Map<String, String>> callback) {
        String url = "http://api.newsapp.example/yp2/jw/save_answer_result";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("configId", configId);
        params.put("cardNo", batchCode);
        // Uses the stored server_time if there is one, otherwise the device clock in milliseconds.
        // A stored value that is not a plain number makes parseLong throw here, on the calling
        // thread, before any request is sent.
        params.put("globalDateItem", Long.parseLong(settings.getString("server_time", System.currentTimeMillis() + "")));
        // Rounds the score half-up to one decimal place. For example, 87.25 becomes 87.3 and 87.24
        // becomes 87.2.
        params.put("score", new BigDecimal(score).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
        // The sign covers only configId, cardNo, globalDateItem and score, because the map holds
        // just those four at this point. Moving the three puts below above this line would change
        // the signature.
        params.put("sign", AppUtil.signTestParams(params));
        params.put("username", settings.getString("jwks_user_name", ""));
        params.put("position", settings.getString("jwks_user_positon", ""));
        params.put("department", settings.getString("jwks_user_department", ""));
        http.send(HttpRequest.HttpMethod.POST, url, HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                callback.onError(-1, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    AnswerResultJson json=new Gson().fromJson(responseInfo.result,AnswerResultJson.class);
                    switch (json.getError()){
                        case 0:
                            callback.onSuccess(json.getData());
                            break;
                        default:
                            callback.onError(json.getError(),json.getErrormsg());
                            break;
                    }
                } catch (Exception e) {
                    callback.onError(-1, "");
                }
            }
        });
    }

    /**
     * Fetches the test subjects for a config and card number. The reply is parsed into the same
     * wrapper type as the training subjects.
     */
    public void getTestSubjects(int configId, String batchCode, final ResultCallback<List<TrainingSubjectBean>> callback) {
        String url = "http://api.newsapp.example/yp2/jw/get_answer_test_subject_ex";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("configId", configId);
        params.put("cardNo", batchCode);
        http.send(HttpRequest.HttpMethod.POST, url, HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                callback.onError(-1, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    AnswerTrainingSubjectJson json=new Gson().fromJson(responseInfo.result,AnswerTrainingSubjectJson.class);
                    // The integer division by 100 treats every code from -99 to 99 as success. For
                    // example, 42/100 = 0 goes to onSuccess, while 100/100 = 1 goes to onError
                    // with the original code 100.
                    switch (json.getError()/100){
                        case 0:
                            callback.onSuccess(json.getData());
                            break;
                        default:
                            callback.onError(json.getError(),json.getErrormsg());
                            break;
                    }
                } catch (Exception e) {
                    callback.onError(-1, "");
                }
            }
        });
    }

    public void getAnswerConfig(String lastModify, final ResultCallback<CommissionBean> callback) {
        String url = "http://api.newsapp.example/yp2/jw/get_answer_config";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lastModify", "");
        // Sends the installed app's version code, read from the Context kept by the constructor.
        params.put("appBuild", AppUtil.getAppVersionCode(context));
        http.send(HttpRequest.HttpMethod.POST, url, HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                callback.onError(-1, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    AnswerConfigJson json=new Gson().fromJson(responseInfo.result,AnswerConfigJson.class);
                    switch (json.getError()){
                        case 0:
                            // The lastModify value is saved only on success and only when the
                            // reply contains one, so an older stored value survives a reply that
                            // omits it.
                            if (json.getLastModify() != null) {
                                settings.put("answer_config_lastmodify", json.getLastModify());
                            }
                            callback.onSuccess(json.getData());
                            break;
                        default:
                            callback.onError(json.getError(),json.getErrormsg());
                            break;
                    }
                } catch (Exception e) {
                    callback.onError(-1, "");
                }
            }
        });
    }
}
