/*
 * Fetches pages of shake orders through ShakeApi and reports the outcome to OrderView. Every
 * response, success or failure, first hides the progress indicator, then either delivers the list
 * or signals an error.
 */
package com.pl.yongpai.shake.presenter;

import android.content.Context;

import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.BasePageJson;
import com.obrenia.yongpai.shake.json.ShakeOrderJson;
import com.obrenia.yongpai.shake.api.ShakeApi;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ResponseListener;
import com.pl.yongpai.shake.view.OrderView;

public class OrderPresenter extends BaseComponent {
    private ShakeApi api;
    private OrderView view;

    public OrderPresenter(Context context, OrderView view) {
        super(context);
        this.view = view;

        api = new ShakeApi(context);
    }

    /**
     * Loads one page of orders and hands the result to the view.
     */
    public void loadOrders(final int pageIndex, int pageSize) {
        api.loadOrders(pageIndex, pageSize, new ResponseListener<BaseJson<BasePageJson<ShakeOrderJson>>>() {

            @Override
            public void onFailure(int status, String message) {
                view.hideProgress();
                view.showError();
            }

            @Override
            public void onSuccess(BaseJson<BasePageJson<ShakeOrderJson>> response) {
                view.hideProgress();
                // Only error code 0 counts as success. The page's list goes to the view together
                // with the same pageIndex that was requested.
                switch (response.getError()) {
                    case 0:
                        view.showOrders(response.getData().getList(), pageIndex);
                        break;
                    default:
                        view.showError();
                        break;
                }
            }
        });
    }
}
