/*
 * Wraps the address calls for the signed-in user: listing, adding, editing, deleting, choosing a
 * default and attaching an address to a reward. Each method builds a parameter map holding the
 * user id and token, read from PreferenceStore at call time. It posts the map through the
 * HttpUtils made in the constructor and hands the outcome to a ResultCallback. Transport failures
 * arrive as code -1 with the library's message. A response is parsed with Gson and mapped to
 * onSuccess or onError by its ret field, and any parse or mapping exception also becomes -1 with
 * an empty message. Calls are asynchronous and independent, so two in flight may complete in
 * either order.
 */
package com.obrenia.yongpai.api;

import android.content.Context;

import com.google.gson.Gson;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.shouhuoaddress.AddressBeanJson;
import com.obrenia.yongpai.cache.PageCache;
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

/**
 * Stands alone rather than extending BaseApi, so it keeps its own HttpUtils instead of the one
 * from HttpHelper.
 */
public class AddressApi {
    private DbUtils db;
    private PreferenceStore prefs;
    protected HttpUtils http;
    private PageCache store;
    private List<AddressBean> addressList;

    public AddressApi(Context context) {
        this.db = DbUtilsProvider.getAccountDb(context);
        this.prefs = PreferenceStore.getInstance(context);
        // Sets an 8000 ms connection timeout and a user agent built from the device's system info;
        // this one instance serves every request made by this object.
        this.http = new HttpUtils(8000, AppUtil.buildSystemInfo(context));
        this.store = PageCache.create(context, "news_search_lastModify");
        addressList=new ArrayList<>();
    }

    /**
     * Links a reward to a saved address with a free-text remark. ret "0" reports success with an
     * empty string and "200" reports code 200 with the server message. Any other ret, for example
     * "500", collapses to -1 with an empty message.
     */
    public void setRewardAddress(int rewardId,String addressId,String remark, final ResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("rewardId", rewardId);
        params.put("userId", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        params.put("addressId", addressId);
        params.put("remark", remark);
        // Uses the stored server time when present, otherwise the device clock in milliseconds as
        // a decimal string.
        params.put("globalDateitem", prefs.getString("server_time",
                "" + System.currentTimeMillis()));

        http.send(HttpRequest.HttpMethod.POST,
                "https://api.newsapp.example/news/api/app/set_reward_address",
                HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a transport failure the code is fixed at -1 and the text is the
                        // library's error string, not a server message.
                        callback.onError(-1, s);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            BaseJson json = gson.fromJson(responseInfo.result, BaseJson.class);
                            String ret = json.getRet();
                            // ret is compared as a string, so "00" falls to the -1 branch. A
                            // missing ret is null, and the resulting NullPointerException is
                            // caught below.
                            if (ret.equals("0")) {
                                callback.onSuccess("");
                            } else if (ret.equals("200")) {
                                callback.onError(Integer.parseInt(ret),
                                        json.getMsg());
                            } else {
                                callback.onError(-1, "");

                            }
                        } catch (Exception e) {
                            // Covers malformed JSON, a null parse result and a missing ret. An
                            // exception thrown inside the caller's own onSuccess or onError is
                            // also caught here and followed by this onError call.
                            callback.onError(-1, "");
                        }
                    }
                });
    }


    /**
     * Fetches all saved addresses of the current user and passes the parsed data list straight to
     * the callback, without storing it on this object.
     */
    public void getAddressList(final ResultCallback<List<AddressBean>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));

        http.send(HttpRequest.HttpMethod.POST,
                "https://api.newsapp.example/news/api/app/getAddress",
                HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.onError(-1, s);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            AddressBeanJson json = gson.fromJson(responseInfo.result, AddressBeanJson.class);
                            // Integer division groups ret by hundreds: "0" through "99" give 0 and
                            // count as success, and "-99" through "-1" also give 0. "200" gives 2
                            // and is reported as code 200 with the server message. A non-numeric
                            // ret throws NumberFormatException and lands in the catch.
                            switch (Integer.parseInt(json.getRet()) / 100) {
                                case 0:
                                    callback.onSuccess(json.getData());
                                    break;
                                default:
                                    callback.onError(Integer.parseInt(json.getRet()),
                                            json.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            callback.onError(-1, "");
                        }
                    }
                });
    }

    /**
     * Removes one address by id. The ret mapping matches setRewardAddress, so only "0" succeeds
     * and only "200" carries the server message.
     */
    public void deleteAddress(String addressId,final ResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("", addressId);
        params.put("userId", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));

        http.send(HttpRequest.HttpMethod.POST,
                "https://api.newsapp.example/news/api/app/delAddress",
                HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.onError(-1, s);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            BaseJson json = gson.fromJson(responseInfo.result, BaseJson.class);
                            String ret = json.getRet();
                            if (ret.equals("0")) {
                                callback.onSuccess("");
                            } else if (ret.equals("200")) {
                                callback.onError(Integer.parseInt(ret),
                                        json.getMsg());
                            } else {
                                callback.onError(-1, "");

                            }
                        } catch (Exception e) {
                            callback.onError(-1, "");
                        }
                    }
                });
    }


    /**
     * Creates a new address from the given fields. Every argument, including isDefaultAddress and
     * type, is sent as given with no local validation.
     */
    public void saveAddress(String province, String city, String area, String street,
                                    String address, String consigneeName, String mobilePhone, String telephoneNumber,
                                    String isDefaultAddress, String type, final ResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", prefs.getString("user_id", ""));
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("street", street);
        params.put("address", address);
        params.put("consigneeName", consigneeName);
        params.put("mobilePhone", mobilePhone);
        params.put("telephoneNumber", telephoneNumber);
        params.put("isDefaultAddress", isDefaultAddress);
        params.put("type", type);
        params.put("token", prefs.getString("token", ""));

        http.send(HttpRequest.HttpMethod.POST,
                "https://api.newsapp.example/news/api/app/saveAddress",
                HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.onError(-1, s);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            BaseJson json = gson.fromJson(responseInfo.result, BaseJson.class);
                            String ret = json.getRet();
                            if (ret.equals("0")) {
                                callback.onSuccess("");
                            } else if (ret.equals("200")) {
                                callback.onError(Integer.parseInt(ret),
                                        json.getMsg());
                            } else {
                                callback.onError(-1, "");

                            }
                        } catch (Exception e) {
                            callback.onError(-1, "");
                        }
                    }
                });
    }

    /**
     * Updates an existing address by sending the same fields as saveAddress plus the address id to
     * a separate endpoint, with the same ret mapping.
     */
    public void editAddress(String addressId,String province, String city, String area, String street,
                                    String address, String consigneeName, String mobilePhone, String telephoneNumber,
                                    String isDefaultAddress, String type, final ResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", prefs.getString("user_id", ""));
        params.put("", addressId);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("street", street);
        params.put("address", address);
        params.put("consigneeName", consigneeName);
        params.put("mobilePhone", mobilePhone);
        params.put("telephoneNumber", telephoneNumber);
        params.put("isDefaultAddress", isDefaultAddress);
        params.put("type", type);
        params.put("token", prefs.getString("token", ""));

        http.send(HttpRequest.HttpMethod.POST,
                "https://api.newsapp.example/news/api/app/editAddress",
                HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.onError(-1, s);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            BaseJson json = gson.fromJson(responseInfo.result, BaseJson.class);
                            String ret = json.getRet();
                            if (ret.equals("0")) {
                                callback.onSuccess("");
                            } else if (ret.equals("200")) {
                                callback.onError(Integer.parseInt(ret),
                                        json.getMsg());
                            } else {
                                callback.onError(-1, "");

                            }
                        } catch (Exception e) {
                            callback.onError(-1, "");
                        }
                    }
                });
    }

    /**
     * Marks one address as the user's default and reports the outcome with the same ret mapping as
     * the other write calls.
     */
    public void setDefaultAddress(String addressId, final ResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("", addressId);
        params.put("userId", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));

        http.send(HttpRequest.HttpMethod.POST,
                "https://api.newsapp.example/news/api/app/setDefaultAddress",
                HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        callback.onError(-1, s);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            BaseJson json = gson.fromJson(responseInfo.result, BaseJson.class);
                            String ret = json.getRet();
                            if (ret.equals("0")) {
                                callback.onSuccess("");
                            } else if (ret.equals("200")) {
                                callback.onError(Integer.parseInt(ret),
                                        json.getMsg());
                            } else {
                                callback.onError(-1, "");

                            }
                        } catch (Exception e) {
                            callback.onError(-1, "");
                        }
                    }
                });
    }
}
