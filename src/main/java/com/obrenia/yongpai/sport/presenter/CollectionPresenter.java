/*
 * Drives a collection screen: it fetches a user's favorited venues page by page, records a venue's
 * favorite flag in the local account database, and asks the server to remove several favorites at
 * once. Server failures show the message as a toast instead of reaching the view.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.sport.api.SportApiClient;
import com.obrenia.yongpai.sport.bean.CollectionVenue;
import com.obrenia.yongpai.sport.bean.LocalCollectionInfo;
import com.obrenia.yongpai.sport.view.CollectionCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class CollectionPresenter extends SportPresenter {

    private CollectionCallback view;
    private SportApiClient api;

    public CollectionPresenter(Context context, CollectionCallback view) {
        super(context);
        this.view = view;
        api = new SportApiClient();
    }

    /**
     * page is passed through unchanged, and the data list from the ResultJson is handed to the
     * view without any null or empty check.
     */
    public void loadCollections(String userId, int page) {
        api.getMyCollections(userId, page, new ResultCallback<ResultJson<List<LocalCollectionInfo>>>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.showToast(context, strMsg);
            }

            @Override
            public void onSuccess(ResultJson<List<LocalCollectionInfo>> response) {
                List<LocalCollectionInfo> list = response.getData();
                view.onCollectionLoaded(list);
            }
        });
    }

    public void saveCollection(String venueId, boolean favorite) {
        CollectionVenue collectionVenue = new CollectionVenue(venueId, favorite);
        // This is local only and sends no request; a DbException is printed and swallowed, so the
        // caller cannot tell whether the write succeeded.
        try {
            dbUtils.saveOrUpdate(collectionVenue);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void cancelCollections(List<String> venueIds, String userId) {
        api.cancelCollection(venueIds, userId, new ResultCallback<String>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.showToast(context, strMsg);
            }

            @Override
            public void onSuccess(String response) {
                view.onFailure(response);
            }
        });
    }


}
