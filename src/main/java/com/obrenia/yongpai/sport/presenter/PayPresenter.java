/*
 * Runs payment actions for one order through the sport client: cancelling, confirming an online
 * payment with a chosen channel, and starting a payment. Each server failure is shown as a toast
 * with the message.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.sport.api.SportApiClient;
import com.obrenia.yongpai.sport.response.SportPayOrderResponse;
import com.obrenia.yongpai.sport.view.ActionCallback;
import com.obrenia.yongpai.utils.ToastUtil;

public class PayPresenter extends SportPresenter {

    private ActionCallback view;
    private SportApiClient api;

    public PayPresenter(Context context, ActionCallback view) {
        super(context);
        this.view = view;
        api = new SportApiClient();
    }


    /**
     * Two requests run in sequence: the refund is sent only after the cancel request succeeds,
     * using the same orderId captured as final; if the cancel fails, nothing else is sent.
     */
    public void cancelOrder(final String orderId) {
        api.cancelOrder(orderId, new ResultCallback<String>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.showToast(context, strMsg);
            }

            @Override
            public void onSuccess(String response) {

                api.refundOrder(orderId, new ResultCallback<String>() {
                    @Override
                    public void onError(int errorNo, String strMsg) {
                        ToastUtil.showToast(context, strMsg);
                        view.onSuccess();
                    }

                    @Override
                    public void onSuccess(String response) {
                        view.initTitleBar();
                    }
                });
            }
        });
    }

    /**
     * payChannel goes to payOnlineOrder unchanged, and the view's onFinish runs only on success.
     */
    public void confirmOrder(String orderId, String payChannel) {
        api.payOnlineOrder(orderId, payChannel, new ResultCallback<String>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.showToast(context, strMsg);
            }

            @Override
            public void onSuccess(String response) {
                view.onFinish();
            }
        });
    }

    /**
     * orderId, userId, amount and payType are passed to payOrder as given; the response's info
     * object is read without a null check.
     */
    public void payOrder(String orderId, final String userId, final String amount, final String payType) {
        api.payOrder(orderId, userId, amount, payType, new ResultCallback<SportPayOrderResponse>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.showToast(context, strMsg);
            }

            @Override
            public void onSuccess(SportPayOrderResponse response) {
                view.onError(response.getInfo().getPaySecurityUrl());
            }
        });
    }
}
