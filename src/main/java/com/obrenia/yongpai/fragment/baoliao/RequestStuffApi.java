/*
 * Sends two report requests through the client inherited from SportApiBase and maps the server's
 * numeric code onto a ResultCallback. requestStuffList posts the stored token and user id and
 * parses the returned data into a StuffListJson. submitReport builds a signed parameter map and
 * sends it as a GET query. In both methods code 0 means success, and any code the switch does not
 * list goes to onError with the server message.
 */
package com.obrenia.yongpai.fragment.baoliao;

import android.text.Html;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.beanJson.reportstuff.StuffListJson;
import com.obrenia.yongpai.callback.JsonCallBack;
import com.obrenia.yongpai.sport.api.SportApiBase;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class RequestStuffApi extends SportApiBase {

    /**
     * 获取我的举报列表
     */
    public void requestStuffList(final ResultCallback<StuffListJson> callback){
        String url =  "https://api.newsclient.example/news/api/luqiao/reported_material_list";

        RequestParams params = new RequestParams("UTF-8");

        // Missing preferences fall back to empty strings, so the request is still sent without
        // credentials.
        String token = prefs.getString("token", "");
        String userId = prefs.getString("user_id","");

        params.addBodyParameter("token", token);
        params.addBodyParameter("userId", userId);

        client.send(HttpRequest.HttpMethod.POST, url, params, new JsonCallBack(){
            @Override
            public void onResult(int code, String msg, String data) {
                Gson gson = new Gson();
                switch (code) {
                    case 0:
                        // Only the data part of the response is parsed into StuffListJson.
                        StuffListJson json = gson.fromJson(data, StuffListJson.class);

                        callback.onSuccess(json);
                        break;
                    case 100:
                        // Code 100 is reported as success with no body; BaoliaoListFragment then
                        // shows an empty list.
                        callback.onSuccess(null);
                        break;
                    default:
                        callback.onError(code,msg);
                        break;
                }
            }
        });

    }

    /**
     * 提交举报信息
     */
    public void submitReport(String content, String images, String vedios, String phone, boolean isOpenPhone,
                             final ResultCallback callback){
        String url =  "https://api.newsclient.example/news/api/luqiao/record_source";

        // Reads its own PreferenceStore instance from the application context rather than the
        // inherited prefs.
        PreferenceStore prefs = PreferenceStore.getInstance(AppApplication.getContext());

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("imageList", images);

        String token = prefs.getString("token", "");
        String userId = prefs.getString("user_id","");
        // When no server time is stored, the device's current milliseconds are used as the
        // timestamp string.
        String server_time = prefs.getString("server_time", System.currentTimeMillis()+ "");

        params.put("token", token);
        params.put("userId", userId);
        params.put("globalDateitem", server_time);
        // The signature covers only the four entries present at this point (imageList, token,
        // userId, globalDateitem); vedios, content, phone and isOpen are added afterwards and are
        // not part of it.
        String sign = AppUtil.signTestParams(params);
        params.put("sign", sign);

        params.put("vedios",vedios);
        params.put("content", content);
        params.put("phone", phone);
        // isOpenPhone is sent as 1 when true and 0 when false.
        int isOpen = isOpenPhone?1:0;
        params.put("isOpen", isOpen);

        client.send(HttpRequest.HttpMethod.GET, url, HttpHelper.createQueryParams(params), new JsonCallBack(){
            @Override
            public void onResult(int code, String msg, String data) {
                switch (code) {
                    case 0:
                        // Success carries no payload; the callback receives null.
                        callback.onSuccess(null);
                        break;
                    default:
                        callback.onError(code,msg);
                        break;
                }
            }
        });

    }

}
