/*
 * Drives the reward screen: drawLottery requests a draw for an id, and loadOptions fetches the
 * scrolling reward options for a time id. Each reports back through the ShakeRewardCallback view.
 * A draw is attempted only when AppUtil reports a network; otherwise the user sees a toast and an
 * InterruptEvent is posted on the default EventBus.
 */
package com.obrenia.yongpai.shake.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.shake.api.ShakeApi;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.RewardDetail;
import com.obrenia.yongpai.shake.json.ShakeScroll;
import com.obrenia.yongpai.shake.listener.ShakeRewardCallback;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.seldenia.iluqiao.R;
import com.pl.base.event.InterruptEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ShakeRewardPresenter {

    private Context context;
    private ShakeRewardCallback view;
    private ShakeApi api;

    public ShakeRewardPresenter(Context context, ShakeRewardCallback view) {
        this.context = context;
        api = new ShakeApi(context);
        this.view = view;
    }

    public void drawLottery(String id) {
        if (AppUtil.isNetworkAvailable(context)) {
            api.lottery(id, new ResultCallback<BaseJson<RewardDetail>>() {
                @Override
                public void onError(int error, String msg) {
                    // Every draw failure becomes an envelope with error 3004, so the view handles
                    // success and failure through the single onRewardLoaded path.
                    BaseJson<RewardDetail> result = new BaseJson<>();
                    result.setError(3004);
                    view.onRewardLoaded(result);
                }

                @Override
                public void onSuccess(BaseJson<RewardDetail> responseData) {
                    view.onRewardLoaded(responseData);
                }
            });
        } else {
            ToastUtil.showToast(context, R.string.toast_error_network);
            EventBus.getDefault().post(new InterruptEvent(InterruptEvent.YPIterruptType.NET_WORK_ERROR));
        }
    }

    public void loadOptions(String timeId) {
        api.loadRewardOptions(timeId, new ResultCallback<List<ShakeScroll>>() {
            // Errors are dropped here, so the view gets no call when loading the options fails.
            @Override
            public void onError(int error, String msg) {

            }

            @Override
            public void onSuccess(List<ShakeScroll> responseData) {
                view.onScrollLoaded(responseData);
            }
        });
    }
}
