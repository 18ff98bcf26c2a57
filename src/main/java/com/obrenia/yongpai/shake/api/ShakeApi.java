/*
 * Wraps the shake endpoints: order history, the reward list, the focus message, a lottery draw and
 * the reward options for an id. Each method posts through the inherited requestSender. In its
 * ShakeJsonResponseCallback, it parses the body handed to onServerError with Gson into the
 * matching envelope type and forwards the parsed object, or its data, to the caller's listener or
 * callback. Requests that identify the user add the stored user id and token from PreferenceStore,
 * then a sign computed over the parameters gathered so far. Parse errors and thrown failures are
 * turned into failure calls to the caller.
 */
package com.obrenia.yongpai.shake.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.BaseListJson;
import com.obrenia.yongpai.shake.json.BasePageJson;
import com.obrenia.yongpai.shake.json.RewardDetail;
import com.obrenia.yongpai.shake.json.ShakeBaseMsg;
import com.obrenia.yongpai.shake.json.ShakeListJson;
import com.obrenia.yongpai.shake.json.ShakeOrderJson;
import com.obrenia.yongpai.shake.json.ShakeScroll;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.pl.base.util.LogUtil;
import com.pl.yongpai.base.BaseRequester;
import com.pl.yongpai.callback.ResponseListener;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShakeApi extends BaseRequester {

    /**
     * Source of the user_id and token values; a missing entry falls back to the default passed in
     * each getString call.
     */
    private PreferenceStore prefs;

    public ShakeApi(Context context) {
        super(context);
        prefs = PreferenceStore.getInstance(context);
    }

    public void loadOrders(int pageNo, int pageSize, final ResponseListener<BaseJson<BasePageJson<ShakeOrderJson>>> listener) {
        String url = "https://api.app.example/yongpai-boot/api/shake/v1/order/list";
        Map<String, Object> params = new HashMap<>();
        params.put("userId", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // The sign is computed from the map as it stands, which then holds userId, token, pageNo
        // and pageSize; a parameter added after this line is not part of that computation.
        params.put("sign", AppUtil.signParams(params));
        requestSender.post(url, params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int error, String msg, String body) {
                Gson gson = new Gson();
                try {
                    // The anonymous TypeToken subclass keeps the nested generic type, so Gson can
                    // build BaseJson<BasePageJson<ShakeOrderJson>> rather than raw maps.
                    BaseJson<BasePageJson<ShakeOrderJson>> result = gson.fromJson(body, new TypeToken<BaseJson<BasePageJson<ShakeOrderJson>>>() {
                    }.getType());
                    listener.onSuccess(result);
                } catch (Exception e) {
                    // Any parse failure, including a malformed body, reaches the listener as a
                    // failure with code 0 and the exception's message.
                    listener.onFailure(0, e.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                listener.onFailure(0, msg);
            }

            @Override
            public void onError(Throwable e) {
                listener.onFailure(0, "");
            }
        });
    }

    public void loadRewards(final ResultCallback<BasePageJson<ShakeListJson>> callback) {
        String url = "https://api.app.example/yongpai-boot/api/shake/v1/rewards";
        requestSender.post(url, null, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int error, String msg, String body) {
                Gson gson = new Gson();
                try {
                    BaseJson<BasePageJson<ShakeListJson>> result = gson.fromJson(body, new TypeToken<BaseJson<BasePageJson<ShakeListJson>>>() {
                    }.getType());
                    // Only the data part of the envelope is passed on; a body that parses to null
                    // makes getData throw, and the catch turns that into an error.
                    callback.onSuccess(result.getData());
                } catch (Exception e) {
                    callback.onError(0, "");
                }
            }

            @Override
            public void onError(String msg) {
                callback.onError(0, msg);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(0, "");
            }
        });
    }

    public void loadFocus(final ResponseListener<BaseJson<ShakeBaseMsg>> listener) {
        String url = "https://api.app.example/yongpai-boot/api/shake/v1/focus";
        requestSender.post(url, null, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int error, String msg, String body) {
                Gson gson = new Gson();
                try {
                    BaseJson<ShakeBaseMsg> result = gson.fromJson(body, new TypeToken<BaseJson<ShakeBaseMsg>>() {
                    }.getType());
                    listener.onSuccess(result);
                } catch (Exception e) {
                    listener.onFailure(0, e.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                listener.onFailure(0, msg);
            }

            @Override
            public void onError(Throwable e) {
                listener.onFailure(0, "");
            }
        });
    }

    public void lottery(final String id, final ResultCallback<BaseJson<RewardDetail>> callback) {
        String url = "https://api.app.example/yongpai-boot/api/shake/v1/lottery";
        Map<String, Object> params = new HashMap<>();
        params.put("", id);
        params.put("userId", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        // As in loadOrders, the sign is computed only after the id, user id and token are in the
        // map.
        params.put("sign", AppUtil.signParams(params));
        requestSender.post(url, params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int error, String msg, String body) {
                // The raw body is logged before parsing, so it appears even when parsing fails.
                LogUtil.log(body);
                Gson gson = new Gson();
                try {
                    BaseJson<RewardDetail> result = gson.fromJson(body, new TypeToken<BaseJson<RewardDetail>>() {
                    }.getType());
                    callback.onSuccess(result);
                } catch (Exception e) {
                    callback.onError(0, "");
                }
            }

            @Override
            public void onError(String msg) {
                callback.onError(0, msg);
            }

            @Override
            public void onError(Throwable e) {
                // Thrown failures here report -1, while string errors and parse errors report 0,
                // so the caller can tell them apart by code.
                callback.onError(-1, "");
            }
        });
    }

    public void loadRewardOptions(String id, final ResultCallback<List<ShakeScroll>> callback) {
        String url = "https://api.app.example/yongpai-boot/api/shake/v1/reward_options";
        Map<String, Object> params = new HashMap<>();
        // Unlike lottery, this request carries only the id, with no user id, token or sign.
        params.put("", id);
        requestSender.post(url, params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int error, String msg, String body) {
                Gson gson = new Gson();
                try {
                    BaseListJson<ShakeScroll> result = gson.fromJson(body, new TypeToken<BaseListJson<ShakeScroll>>() {
                    }.getType());
                    // The list envelope BaseListJson is parsed, and only its data list goes to the
                    // callback.
                    callback.onSuccess(result.getData());
                } catch (Exception e) {
                    callback.onError(0, "");
                }
            }

            @Override
            public void onError(String msg) {
                callback.onError(0, msg);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(-1, "");
            }
        });
    }
}
