/*
 * Loads a user's orders in one unpaged request and hands the data list of the ResultJson to the
 * view; on failure only a toast is shown.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.sport.api.SportApiClient;
import com.obrenia.yongpai.sport.bean.LocalOrderInfo;
import com.obrenia.yongpai.sport.view.LocalOrderCallback;
import com.obrenia.yongpai.utils.ToastUtil;

import java.util.List;

public class OrderListPresenter extends SportPresenter {

    private LocalOrderCallback view;
    private SportApiClient api;
    /**
     * Holds the same Context passed to the constructor, which the inherited context field also
     * stores; the error toast uses this copy.
     */
    private Context context4;

    public OrderListPresenter(Context context, LocalOrderCallback view) {
        super(context);
        this.context4 = context;
        this.view = view;
        api = new SportApiClient();
    }

    public void loadOrders(String userId) {
        api.getMyOrders(userId, new ResultCallback<ResultJson<List<LocalOrderInfo>>>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.showToast(context4, strMsg);
            }

            @Override
            public void onSuccess(ResultJson<List<LocalOrderInfo>> response) {
                // The data list is not checked for null and reaches the view as is.
                List<LocalOrderInfo> list = response.getData();
                view.onLocalOrdersLoaded(list);
            }
        });
    }
}
