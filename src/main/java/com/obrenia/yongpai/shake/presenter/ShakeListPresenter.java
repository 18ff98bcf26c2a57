/*
 * Loads the shake reward list for a view: loadList asks ShakeApi for the rewards page and hands
 * either its inner list to onListLoaded or the error message to onError.
 */
package com.obrenia.yongpai.shake.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.shake.api.ShakeApi;
import com.obrenia.yongpai.shake.json.BasePageJson;
import com.obrenia.yongpai.shake.json.ShakeListJson;
import com.obrenia.yongpai.shake.listener.ShakeListCallback;

public class ShakeListPresenter {

    private ShakeApi api;
    private ShakeListCallback view;

    public ShakeListPresenter(ShakeListCallback view, Context ctx) {
        this.view = view;
        api = new ShakeApi(ctx);
    }

    public void loadList() {
        api.loadRewards(new ResultCallback<BasePageJson<ShakeListJson>>() {
            @Override
            public void onError(int error, String msg) {
                view.onError(msg);
            }

            @Override
            public void onSuccess(BasePageJson<ShakeListJson> responseData) {
                // Only the page's list reaches the view; the page's other fields are dropped here.
                view.onListLoaded(responseData.getList());
            }
        });
    }
}
