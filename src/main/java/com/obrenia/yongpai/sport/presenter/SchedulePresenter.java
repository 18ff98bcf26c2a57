/*
 * Fetches the booking schedule of one venue for a single day and passes the response items to the
 * view; request failures show the server message as a toast.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.sport.api.SportApiClient;
import com.obrenia.yongpai.sport.response.SportVenueScheduleResponse;
import com.obrenia.yongpai.sport.view.ScheduleCallback;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtil;

import java.util.Date;

public class SchedulePresenter extends SportPresenter {
    private SportApiClient api = new SportApiClient();
    private ScheduleCallback view;

    public SchedulePresenter(Context context, ScheduleCallback view) {
        super(context);
        this.view = view;
    }

    public void loadSchedule(String venueId, Date date) {
        // The day is sent as text with the pattern yyyy-MM-dd, so only the date part of the Date
        // matters and any time of day is dropped.
        api.getVenueSchedule(venueId, DateUtils.formatDate(date,"yyyy-MM-dd"), new ResultCallback<SportVenueScheduleResponse>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.showToast(context, strMsg);
            }

            @Override
            public void onSuccess(SportVenueScheduleResponse response) {
                view.onScheduleLoaded(response.getItems());
            }
        });
    }
}
