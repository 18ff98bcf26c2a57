/*
 * Lists the stored user's package orders, filtered by status, 20 per page. loadOrders always asks
 * for page 1 and reports 1 to the view, while loadOrdersPage asks for any page and reports that
 * number back. Both post the same parameters to the same endpoint and handle the replies
 * identically. Server errors pass their code to showListError, while transport errors use -1.
 */
package com.pl.yongpai.whk.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.whk.json.CouponsJson;
import com.pl.yongpai.whk.json.PageJson;
import com.pl.yongpai.whk.view.CouponListView;

import java.util.HashMap;
import java.util.Map;

public class PackageOrderPresenter extends BaseComponent {
    private CouponListView callback;
    private PreferenceStore prefs;

    public PackageOrderPresenter(Activity activity, CouponListView callback) {
        super(activity);
        this.callback = callback;
        prefs = PreferenceStore.getInstance(activity);
    }

    /**
     * Sends the same request as loadOrdersPage(status, 1); the page number is the literal 1, both
     * in the request and in the showCoupons call.
     */
    public void loadOrders(int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", 1);
        params.put("pageSize", 20);
        params.put("userId", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        params.put("status", status);

        requestSender.post("http://api.service.example/card/api/v1/package/order", params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int code, String msg, String json) {
                switch (code) {
                    case 0:
                        Gson gson = new Gson();
                        BaseJson<PageJson<CouponsJson>> data = gson.fromJson(json, new TypeToken<BaseJson<PageJson<CouponsJson>>>(){}.getType());

                        // Only the page's list is passed on, together with page number 1.
                        callback.showCoupons(data.getData().getList(), 1);
                        break;
                    default:
                        callback.showListError(msg, code);
                        break;
                }
            }

            @Override
            public void onError(String err) {
                // -1 marks a transport failure, which keeps it apart from the server codes passed
                // above.
                callback.showListError(err, -1);
            }
        });
    }

    /**
     * pageNo is final so the reply handler can send the same number back with its rows; for
     * example, loadOrdersPage(2, 3) asks for orders with status 2 on page 3 and calls
     * showCoupons(list, 3).
     */
    public void loadOrdersPage(int status, final int pageNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", 20);
        params.put("userId", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        params.put("status", status);

        requestSender.post("http://api.service.example/card/api/v1/package/order", params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int code, String msg, String json) {
                switch (code) {
                    case 0:
                        Gson gson = new Gson();
                        BaseJson<PageJson<CouponsJson>> data = gson.fromJson(json, new TypeToken<BaseJson<PageJson<CouponsJson>>>(){}.getType());

                        callback.showCoupons(data.getData().getList(), pageNo);
                        break;
                    default:
                        callback.showListError(msg, code);
                        break;
                }
            }

            @Override
            public void onError(String err) {
                callback.showListError(err, -1);
            }
        });
    }
}
