/*
 * Places a venue booking in two server steps and reports the resulting order number and amount to
 * the view. createOrder reserves the space and session for the contact person, and its first item
 * supplies the order number. That number is then sent with the booking details to
 * generateSportOrder. The order number and amount are kept in fields between the two callbacks.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.sport.api.SportApiClient;
import com.obrenia.yongpai.sport.bean.PutOrderInfo;
import com.obrenia.yongpai.sport.bean.UnPayOrderInfo;
import com.obrenia.yongpai.sport.response.SportOrderResponse;
import com.obrenia.yongpai.sport.view.StringPairCallback;
import com.obrenia.yongpai.utils.ToastUtil;

public class SportOrderPresenter extends SportPresenter {

    private SportApiClient api = new SportApiClient();
    private StringPairCallback view;


    public SportOrderPresenter(Context context, StringPairCallback view) {
        super(context);
        this.view = view;
    }

    /**
     * Written in the first callback and read in the second; a later submitOrder call made before
     * the first one finishes overwrites them.
     */
    private String orderNumber;
    private String amount;

    public void submitOrder(final String img,final String name, final String spaceName, final String userId, final String bookTime, final String bookDate, final String amount, String venueId, String spaceId, String sessionId, final String linker, final String mobile) {
        api.createOrder(venueId, spaceId, sessionId, linker, mobile, new ResultCallback<SportOrderResponse>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.showToast(context, strMsg);
            }

            @Override
            public void onSuccess(SportOrderResponse response) {
                // With a null or empty item list nothing further happens: no second request, no
                // toast and no view callback.
                if (response.getItems() != null && !response.getItems().isEmpty()) {
                    UnPayOrderInfo order = (UnPayOrderInfo) response.getItems().get(0);
                    orderNumber = order.getOrderNumber();
                    PutOrderInfo params=new PutOrderInfo();
                    params.setAmount(amount);
                    SportOrderPresenter.this.amount = amount;
                    params.setBookDate(bookDate);
                    params.setBookTime(bookTime);
                    params.setLinker(linker);
                    params.setMobile(mobile);
                    params.setImg(img);
                    params.setOrderNumber(orderNumber);
                    // payAmount gets the same value as amount; no adjustment is applied here.
                    params.setPayAmount(amount);
                    params.setUserId(userId);
                    params.setSpaceName(spaceName);
                    params.setName(name);
                    api.generateSportOrder(params,new ResultCallback<String>() {
                        @Override
                        public void onError(int errorNo, String strMsg) {
                            ToastUtil.showToast(context, strMsg);
                        }

                        @Override
                        public void onSuccess(String response) {
                            // Runs only after both requests succeed.
                            view.onResult(orderNumber, SportOrderPresenter.this.amount);
                        }
                    });

                }
            }
        });
    }
}
