/*
 * Submits a venue repair request in two server steps. The first creates a repair order for the
 * user's device list, and the second registers it with the venue details under the returned order
 * number. The view is told only when both steps succeed; either failure shows a toast.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.sport.api.SportApiClient;
import com.obrenia.yongpai.sport.bean.DeviceItem;
import com.obrenia.yongpai.sport.bean.RepairVenue;
import com.obrenia.yongpai.sport.response.SportPutRepairResponse;
import com.obrenia.yongpai.sport.view.RefreshCallback;
import com.obrenia.yongpai.utils.ToastUtil;

import java.util.List;

public class RepairPresenter extends SportPresenter {

    private RefreshCallback view;
    private SportApiClient api;

    public RepairPresenter(Context context, RefreshCallback view) {
        super(context);
        this.view = view;
        api = new SportApiClient();
    }


    /**
     * venue, remark, linker and mobile are final because the second request, built inside the
     * first callback, still needs them; userId and list are used only by the first call.
     */
    public void submitRepair(final RepairVenue venue, final String remark, String userId, final String linker, final String mobile, List<DeviceItem> list) {
        api.createRepairOrder(userId, linker, mobile, list, new ResultCallback<SportPutRepairResponse>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.showToast(context, strMsg);
            }

            @Override
            public void onSuccess(SportPutRepairResponse response) {
                // This number links both records and is used without a null check.
                String orderNumber = response.getOrderNumber();
                api.generateRepairOrder(linker, venue.getName(), venue.getAddress(), remark, orderNumber, mobile, new ResultCallback<String>() {
                    @Override
                    public void onError(int errorNo, String strMsg) {
                        ToastUtil.showToast(context, strMsg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        view.onRepairSubmitted();
                    }
                });
            }
        });
    }
}
