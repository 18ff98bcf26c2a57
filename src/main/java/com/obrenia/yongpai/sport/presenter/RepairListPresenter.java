/*
 * Fetches one page of a user's repair orders, with a page and page size chosen by the caller, and
 * passes the data list straight to the view's onLoaded.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.sport.api.SportApiClient;
import com.obrenia.yongpai.sport.bean.LocalRepairOrder;
import com.obrenia.yongpai.sport.view.RepairOrderCallback;
import com.obrenia.yongpai.utils.ToastUtil;

import java.util.List;

public class RepairListPresenter extends SportPresenter {

    private RepairOrderCallback view;
    private SportApiClient api;
    /**
     * Copy of the constructor's Context, which the inherited context field also holds; used for
     * error toasts.
     */
    private Context context3;

    public RepairListPresenter(Context context, RepairOrderCallback view) {
        super(context);
        this.context3 = context;
        this.view = view;
        api = new SportApiClient();
    }

    /**
     * page and pageSize go to the client as given; failures show a toast and leave the view
     * untouched.
     */
    public void loadRepairOrders(String userId, int page, int pageSize) {
        api.getMyRepairOrders(userId, page, pageSize, new ResultCallback<ResultJson<List<LocalRepairOrder>>>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.showToast(context3, strMsg);
            }

            @Override
            public void onSuccess(ResultJson<List<LocalRepairOrder>> response) {
                view.onLoaded(response.getData());
            }
        });
    }
}
