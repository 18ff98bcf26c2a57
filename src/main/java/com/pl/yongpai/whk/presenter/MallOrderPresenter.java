/*
 * Creates a mall order and pays for it through two HTTP paths. Order creation posts through the
 * inherited requestSender, while payment posts form fields through a separate xUtils HttpUtils
 * client built in the constructor. A successful order reply's data string goes to showPayWarning,
 * and the payment reply is parsed into PayNewJson for showPayResult. Errors from either path end
 * in one of the PayView message methods.
 */
package com.pl.yongpai.whk.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.fansd.activity.PayNewJson;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.whk.view.PayView;

import java.util.HashMap;
import java.util.Map;

public class MallOrderPresenter extends BaseComponent {
    private PayView callback;
    private HttpUtils http;

    public MallOrderPresenter(Context context, PayView callback) {
        super(context);
        this.callback = callback;

        http = new HttpUtils(8000, AppUtil.buildSystemInfo(context));
    }

    /**
     * cid and skuId are sent only when non-empty; TextUtils.isEmpty treats both null and the empty
     * string as empty, so either one leaves its key out.
     */
    public void createMallOrder(String goodsId, int numbers, String cid, String skuId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", PreferenceStore.getInstance(context).getString("user_id", ""));
        params.put("goodsId", goodsId);
        params.put("numbers", numbers);
        if (!TextUtils.isEmpty(cid)) {
            params.put("cid", cid);
        }
        if (!TextUtils.isEmpty(skuId)) {
            params.put("skuId", skuId);
        }

        requestSender.post("http://api.service.example/card/api/v1/mall/order", params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int code, String msg, String json) {
                switch (code) {
                    case 0:
                        Gson gson = new Gson();
                        // The data field is read as a plain string and passed on unchanged.
                        BaseJson<String> data = gson.fromJson(json, new TypeToken<BaseJson<String>>(){}.getType());

                        callback.showPayWarning(data.getData());
                        break;
                    default:
                        callback.showPayMessage(msg);
                        break;
                }
            }

            @Override
            public void onError(String err) {
                callback.showPayMessage(err);
            }
        });
    }

    public void pay(String oid, float money, String subject) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "2");
        // money is sent as String.valueOf(float), so 12.5f becomes 12.5 and 10f becomes 10.0,
        // while values of ten million or more use exponent form such as 1.0E7.
        params.addBodyParameter("money", String.valueOf(money));
        params.addBodyParameter("url", "http://api.service.example/card/api/v1/pay/alibaba/whk");
        params.addBodyParameter("title", "文化卡商城订单");
        params.addBodyParameter("detail", subject);
        params.addBodyParameter("oid", oid);
        http.send(HttpRequest.HttpMethod.POST, "https://api.service.example/pay-center/api/region/alipay_rsa", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // The failure message string from xUtils goes to the view as it is.
                callback.showPayError(s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                PayNewJson json = null;
                // showPayResult sits inside the try, so an exception thrown by the view is also
                // reported as a parse failure.
                try {
                    json = gson.fromJson(responseInfo.result, PayNewJson.class);
                    callback.showPayResult(json);
                } catch (Exception e) {
                    callback.showPayError("解析失败");
                }
            }
        });
    }
}
