/*
 * Callbacks OrderPresenter uses to deliver a page of orders, report an error and end the progress
 * indicator.
 */
package com.pl.yongpai.shake.view;

import com.obrenia.yongpai.shake.json.ShakeOrderJson;
import com.pl.yongpai.base.NetworkErrorHandler;

import java.util.List;

public interface OrderView extends NetworkErrorHandler {
    void showOrders(List<ShakeOrderJson> orders, int pageIndex);

    void showError();

    void hideProgress();
}
