/*
 * Loads the detail of one package order for the stored user and hands the parsed CouponsJson to
 * the CouponView; a server or transport error message goes to showError instead.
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
import com.pl.yongpai.whk.view.CouponView;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailPresenter extends BaseComponent{
    private CouponView callback;
    private PreferenceStore prefs;

    public OrderDetailPresenter(Activity activity, CouponView callback) {
        super(activity);
        this.callback = callback;
        prefs = PreferenceStore.getInstance(activity);
    }

    /**
     * The id is sent under the key orderId along with the user id only; no token is added, unlike
     * the list requests in PackageOrderPresenter.
     */
    public void loadOrderDetail(String myPackageId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", prefs.getString("user_id", ""));
        params.put("orderId", myPackageId);

        requestSender.post("http://api.service.example/card/api/v1/package/order/detail", params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int code, String msg, String json) {
                // Code 0 is success, and its data is parsed through a TypeToken so that Gson keeps
                // the generic CouponsJson type.
                switch (code) {
                    case 0:
                        Gson gson = new Gson();
                        BaseJson<CouponsJson> data = gson.fromJson(json, new TypeToken<BaseJson<CouponsJson>>() {
                        }.getType());

                        callback.showCoupon(data.getData());
                        break;
                    default:
                        callback.showError(msg);
                        break;
                }
            }

            @Override
            public void onError(String err) {
                // Transport errors share showError with server errors, so the view gets only the
                // message text and no code.
                callback.showError(err);
            }
        });
    }
}
