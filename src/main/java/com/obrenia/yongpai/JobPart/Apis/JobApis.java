/*
 * Wraps the job service's POST endpoints for job search, trade and area lists, offices and
 * insurance declarations. Each public method fills a parameter map and passes it to send, along
 * with the endpoint name, the Type that the reply's data decodes to, and a callback. send adds the
 * stored userId and token, posts through the one HttpUtils, then decodes the envelope with
 * NewBaseJson. Only when error is 0 does it decode the data member into that Type. Several methods
 * just forward to another with the same or fixed arguments, and the save methods pass a null
 * callback, so nothing reads their replies.
 */
package com.obrenia.yongpai.JobPart.Apis;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.JobPart.JsonBean.Msg;
import com.obrenia.yongpai.JobPart.JsonBean.NewBaseJson;
import com.obrenia.yongpai.JobPart.bean.AreaBean;
import com.obrenia.yongpai.JobPart.bean.CylxBean;
import com.obrenia.yongpai.JobPart.bean.GanweiDetailBean;
import com.obrenia.yongpai.JobPart.bean.GongZhongBean;
import com.obrenia.yongpai.JobPart.bean.GxJigouBean;
import com.obrenia.yongpai.JobPart.bean.GxRylbBean;
import com.obrenia.yongpai.JobPart.bean.GxShebaoDetailBean;
import com.obrenia.yongpai.JobPart.bean.JigouBean;
import com.obrenia.yongpai.JobPart.bean.ShebaoDetailBean;
import com.obrenia.yongpai.JobPart.bean.UserInfoBean;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Job search and social-insurance declaration calls. Every reply is {error, errormsg, data}:
 * error 0 hands data to onSuccess, any other code goes to onError with errormsg.
 */
public class JobApis {
    /**
     * Base of every endpoint: send appends the method name, so "queryJobs" posts to URL +
     * "queryJobs".
     */
    private static final String URL = "https://api.newsapp.example/job/api/";
    /**
     * Built once in the constructor with 8000 and AppUtil's system-info string; every request of
     * this object goes through it.
     */
    protected HttpUtils http;
    /**
     * Read on every send for the user_id and token keys.
     */
    private PreferenceStore prefs;
    /**
     * Used both to turn beans into the data parameter and to decode replies.
     */
    private Gson gson = new Gson();

    /**
     * GW2: by trade code (its sub-codes too); GR3: by "sex※trade※education※area"; DQ: by area
     * code; ZZ: all posts.
     */
    public enum QUERY_TYPE {
        /**
         * Sent by name() as the type parameter, so renaming a constant changes what the server
         * receives.
         */
        GW2, GR3, DQ, ZZ
    }

    public JobApis(Context context) {
        this.prefs = PreferenceStore.getInstance(context);
        this.http = new HttpUtils(8000, AppUtil.buildSystemInfo(context));
    }

    /**
     * Pages always hold 20 entries; pageNo is passed through unchanged.
     */
    public void queryJobs(QUERY_TYPE type, String key, int pageNo, ResultCallback<List<GanweiDetailBean>> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type.name());
        params.put("key", key);
        params.put("pageNo", pageNo);
        params.put("pageSize", 20);
        // The anonymous TypeToken subclass keeps the generic List element type, which a plain
        // class literal would lose to erasure.
        send("queryJobs", params, new TypeToken<List<GanweiDetailBean>>() {}.getType(), callback);
    }

    public void queryGanweiList(QUERY_TYPE type, String key, int pageNo, ResultCallback<List<GanweiDetailBean>> callback) {
        queryJobs(type, key, pageNo, callback);
    }

    public void reportJobView(String xxbh, ResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("xxbh", xxbh);
        send("reportJobView", params, String.class, callback);
    }

    public void getGongZhongList(ResultCallback<List<GongZhongBean>> callback) {
        // Same request as getGongZhongGroups: both ask for the top level with parent "0".
        queryGongZhong("0", callback);
    }

    public void getGongZhongGroups(ResultCallback<List<GongZhongBean>> callback) {
        queryGongZhong("0", callback);
    }

    /**
     * Passing "0" here gives the same list as getGongZhongList.
     */
    public void getGongZhongChildren(String code, ResultCallback<List<GongZhongBean>> callback) {
        queryGongZhong(code, callback);
    }

    /**
     * The trade categories under a code ("0": the top level).
     */
    public void queryGongZhong(String code, ResultCallback<List<GongZhongBean>> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("parent", code);
        send("queryGongZhong", params, new TypeToken<List<GongZhongBean>>() {}.getType(), callback);
    }

    public void getAreaList(ResultCallback<List<AreaBean>> callback) {
        send("getAreaList", new HashMap<String, Object>(), new TypeToken<List<AreaBean>>() {}.getType(), callback);
    }

    public void queryQywdQualification(String dwqc, String sbdjzh, String yyzzh, ResultCallback<Msg> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dwqc", dwqc);
        params.put("sbdjzh", sbdjzh);
        params.put("yyzzh", yyzzh);
        send("queryQywdQualification", params, Msg.class, callback);
    }

    /**
     * The offices under an area, or the areas when parent is null.
     */
    public void getJigouList(JigouBean parent, ResultCallback<List<JigouBean>> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // A null parent sends "0"; otherwise the parent's code selects the next level.
        params.put("parent", parent == null ? "0" : parent.getCode());
        send("getJigouList", params, new TypeToken<List<JigouBean>>() {}.getType(), callback);
    }

    /**
     * With a null parent, the callback's declared element type decides which getJigouList overload
     * applies.
     */
    public void getJigouList(GxJigouBean parent, ResultCallback<List<GxJigouBean>> callback) {
        getGxJigouList(parent, callback);
    }

    public void getGxJigouList(GxJigouBean parent, ResultCallback<List<GxJigouBean>> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("parent", parent == null ? "0" : parent.getCode());
        // Same "0" rule for a null parent as getJigouList, but against a separate endpoint.
        send("getGxJigouList", params, new TypeToken<List<GxJigouBean>>() {}.getType(), callback);
    }

    public void getShebaoCylx(ResultCallback<List<CylxBean>> callback) {
        send("getShebaoCylx", new HashMap<String, Object>(), new TypeToken<List<CylxBean>>() {}.getType(), callback);
    }

    public void getRylbList(String jyzs, String byxx, ResultCallback<List<GxRylbBean>> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("jyzs", jyzs);
        params.put("byxx", byxx);
        send("getRylbList", params, new TypeToken<List<GxRylbBean>>() {}.getType(), callback);
    }

    /**
     * Files the declaration; data is its nm.
     */
    public void submitShebao(ShebaoDetailBean bean, ResultCallback<String> callback) {
        // The whole bean goes as one JSON string in the data parameter.
        send("submitShebao", data(bean), String.class, callback);
    }

    /**
     * This overload is chosen by the bean's class and posts to submitGxShebao.
     */
    public void submitShebao(GxShebaoDetailBean bean, ResultCallback<String> callback) {
        send("submitGxShebao", data(bean), String.class, callback);
    }

    /**
     * Keeps the user's copy of a declaration; its applicant is then one of getUserInfoList's.
     */
    public void saveShebaoRecord(ShebaoDetailBean bean) {
        // With no callback, send neither parses the reply nor reports a failure.
        send("saveShebaoRecord", data(bean), String.class, null);
    }

    public void saveShebaoDetail(GxShebaoDetailBean bean) {
        send("saveGxShebaoRecord", data(bean), String.class, null);
    }

    /**
     * nm is the value that submitShebao's reply carries; photo is posted as given.
     */
    public void uploadShebaoPhoto(String nm, String fileName, String photo, ResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nm", nm);
        params.put("fileName", fileName);
        params.put("photo", photo);
        send("uploadShebaoPhoto", params, String.class, callback);
    }

    /**
     * The declaration's photo as base64 text.
     */
    public void getShebaoPhoto(String nm, ResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nm", nm);
        send("getShebaoPhoto", params, String.class, callback);
    }

    public void getUserInfoList(ResultCallback<List<UserInfoBean>> callback) {
        send("getUserInfoList", new HashMap<String, Object>(), new TypeToken<List<UserInfoBean>>() {}.getType(), callback);
    }

    public void queryUserInfo(ResultCallback<List<UserInfoBean>> callback) {
        // Same bean type as getUserInfoList, but asks the getGxUserInfoList endpoint.
        send("getGxUserInfoList", new HashMap<String, Object>(), new TypeToken<List<UserInfoBean>>() {}.getType(), callback);
    }

    /**
     * The declarations of these applicants, with their review state.
     */
    public void getShebaoRecordList(List<UserInfoBean> users, ResultCallback<List<ShebaoDetailBean>> callback) {
        // The applicants go as one comma-joined sfz parameter built by applicants.
        send("getShebaoRecordList", applicants(users), new TypeToken<List<ShebaoDetailBean>>() {}.getType(), callback);
    }

    public void queryGxShebaoRecords(List<UserInfoBean> users, ResultCallback<List<GxShebaoDetailBean>> callback) {
        send("getGxShebaoRecordList", applicants(users), new TypeToken<List<GxShebaoDetailBean>>() {}.getType(), callback);
    }

    /**
     * send later adds userId and token beside this single data entry.
     */
    private Map<String, Object> data(Object bean) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("data", gson.toJson(bean));
        return params;
    }

    /**
     * Joins the ids with commas and no spaces, e.g. "A" and "B" give "A,B"; an empty list gives an
     * empty sfz and a null list throws before any request.
     */
    private Map<String, Object> applicants(List<UserInfoBean> users) {
        StringBuilder sfz = new StringBuilder();
        for (UserInfoBean user : users) {
            // The comma is added only once the builder holds text, so the first id has none before
            // it; a null id appends the text "null".
            sfz.append(sfz.length() == 0 ? "" : ",").append(user.getSfz());
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sfz", sfz.toString());
        return params;
    }

    /**
     * Mutates the caller's map: userId and token are put last, so they replace any same-named
     * keys. The callback may be null.
     */
    private <T> void send(String method, Map<String, Object> params, final Type type, final ResultCallback<T> callback) {
        params.put("userId", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        http.send(HttpRequest.HttpMethod.POST, URL + method, HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A transport failure reports code -1 with the library's message s, the
                        // same code used below for an unreadable reply.
                        if (callback != null) callback.onError(-1, s);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Without a callback the reply is not parsed at all.
                        if (callback == null) return;
                        T data;
                        NewBaseJson json;
                        try {
                            json = gson.fromJson(responseInfo.result, NewBaseJson.class);
                            // The body is reparsed and only its data member is converted to the
                            // caller's Type; the cast to T is unchecked, so a mismatch only
                            // surfaces where the callback uses the value. A missing data member
                            // gives null.
                            data = json.getError() != 0 ? null : (T) gson.fromJson(new JsonParser().parse(responseInfo.result).getAsJsonObject().get("data"), type);
                        } catch (Exception e) {
                            // Any exception here, such as malformed JSON or a null envelope,
                            // becomes -1 with an empty message and onSuccess is skipped.
                            callback.onError(-1, "");
                            return;
                        }
                        // Code 0 hands on data, which may be null; any other code goes to onError
                        // with the server's errormsg.
                        switch (json.getError()) {
                            case 0:
                                callback.onSuccess(data);
                                break;
                            default:
                                callback.onError(json.getError(), json.getErrormsg());
                                break;
                        }
                    }
                });
    }
}
