/*
 * Loads a shop's business details and a paged list of its mall items by posting the shop id
 * through the inherited requestSender. In each reply, code 0 means success: its JSON is parsed
 * with Gson into BaseJson wrapping the expected type, and the result goes to the BusinessView. Any
 * other code, and any transport error, is only shown as a toast.
 */
package com.pl.yongpai.whk.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.whk.json.BusinessJson;
import com.pl.yongpai.whk.json.PageJson;
import com.pl.yongpai.whk.json.ShopMallJson;
import com.pl.yongpai.whk.view.BusinessView;

import java.util.HashMap;
import java.util.Map;

public class BusinessPresenter extends BaseComponent {
    private BusinessView callback;

    public BusinessPresenter(Context context, BusinessView callback) {
        super(context);
        this.callback = callback;
    }

    public void loadBusinessInfo(int shopId) {

        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);

        requestSender.post("http://api.service.example/card/api/v1/business/info", params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int code, String msg, String json) {
                switch (code) {
                    case 0:
                        Gson gson = new Gson();
                        // The TypeToken subclass keeps the generic type at runtime, so Gson builds
                        // BusinessJson inside BaseJson instead of plain maps.
                        BaseJson<BusinessJson> data = gson.fromJson(json, new TypeToken<BaseJson<BusinessJson>>(){}.getType());

                        callback.showBusiness(data.getData());
                        break;
                    default:
                        ToastUtil.showToast(context, msg);
                        break;
                }
            }

            @Override
            public void onError(String err) {
                ToastUtil.showToast(context, err);
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
            }
        });
    }

    /**
     * pageNo is final so the callback can return it with the list, which lets the view tell which
     * page arrived; the page size is fixed at 20.
     */
    public void loadShopPage(final int pageNo, int shopId) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("pageNo", pageNo);
        params.put("pageSize", 20);

        requestSender.post("http://api.service.example/card/api/v1/business/page", params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int code, String msg, String json) {
                switch (code) {
                    case 0:
                        Gson gson = new Gson();
                        BaseJson<PageJson<ShopMallJson>> data = gson.fromJson(json, new TypeToken<BaseJson<PageJson<ShopMallJson>>>(){}.getType());

                        // Only the page's list is passed on; the other PageJson fields are
                        // dropped.
                        callback.showShopMalls(data.getData().getList(), pageNo);
                        break;
                    default:
                        ToastUtil.showToast(context, msg);
                        break;
                }
            }

            @Override
            public void onError(String err) {
                ToastUtil.showToast(context, err);
            }
        });
    }
}
