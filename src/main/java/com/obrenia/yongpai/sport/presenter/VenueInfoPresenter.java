/*
 * Backs a venue detail screen: it loads the venue info and keeps the venue's favorite state in
 * step with the server. The three collection methods all report through view.onFavoriteChanged,
 * passing the state the venue should show once the call ends. A failed create therefore shows not
 * favorited, and a failed cancel keeps it favorited. saveCollection and findCollection work only
 * on the local account database, keyed by the id given.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.sport.api.SportApiClient;
import com.obrenia.yongpai.sport.api.SportCollectionApi;
import com.obrenia.yongpai.sport.bean.CollectionVenue;
import com.obrenia.yongpai.sport.response.SportVenueInfoResponse;
import com.obrenia.yongpai.sport.view.VenueInfoCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.exception.DbException;

import java.util.HashMap;
import java.util.Map;

public class VenueInfoPresenter extends SportPresenter {
    private VenueInfoCallback view;
    private SportApiClient api;
    private SportCollectionApi collectionApi;

    public VenueInfoPresenter(Context context, VenueInfoCallback view) {
        super(context);
        this.view = view;
        api = new SportApiClient();
        collectionApi = new SportCollectionApi();
    }


    public void loadVenueInfo(String venueId) {
        api.getVenueInfo(venueId, new ResultCallback<SportVenueInfoResponse>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.showToast(context, strMsg);
            }

            @Override
            public void onSuccess(SportVenueInfoResponse response) {
                // The view is called only when both the response and its info are present;
                // otherwise nothing is shown and no toast appears.
                if (response != null && response.getInfo() != null) {
                    view.onVenueInfoLoaded(response.getInfo());
                }
            }
        });
    }

    public void cancelCollection(String userId, String venueId) {
        collectionApi.cancelSportCollection(userId, venueId, new ResultCallback<BaseJson>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                view.onFavoriteChanged(true);

            }

            @Override
            public void onSuccess(BaseJson response) {
                view.onFavoriteChanged(false);
            }
        });
    }

    public void generateCollection(String address, String name, String userId, String scoreImgUrl, String score, String account, String venueId, String imgurl) {
        // All eight values go under fixed keys and reach the server as a single JSON parameter
        // built by SportCollectionApi.
        Map map=new HashMap();
        map.put("address",address);
        map.put("name",name);
        map.put("userId",userId);
        map.put("scoreImgUrl",scoreImgUrl);
        map.put("score",score);
        map.put("account",account);
        map.put("venueId",venueId);
        map.put("imgurl",imgurl);
        collectionApi.generateSportCollection(map, new ResultCallback<BaseJson>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                view.onFavoriteChanged(false);
            }

            @Override
            public void onSuccess(BaseJson response) {
                view.onFavoriteChanged(true);
            }
        });
    }

    /**
     * saveOrUpdate inserts or replaces the row for this id; a DbException is printed and dropped.
     */
    public void saveCollection(String eventId, boolean favorite) {
        CollectionVenue collectionVenue = new CollectionVenue(eventId, favorite);
        try {
            dbUtils.saveOrUpdate(collectionVenue);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no row has this id and when the query throws, so callers cannot tell
     * these two cases apart.
     */
    public CollectionVenue findCollection(String eventId) {
        CollectionVenue collectionVenue = null;
        try {
            collectionVenue = dbUtils.findById(CollectionVenue.class, eventId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return collectionVenue;
    }

    public void checkCollection(String userId, String venueId) {
        collectionApi.isSportCollection(userId, venueId, new ResultCallback<Integer>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                view.onFavoriteChanged(false);
            }

            @Override
            public void onSuccess(Integer response) {
                // SportCollectionApi forwards only codes 0 and 1 to onSuccess, so these branches
                // cover every value it sends; an error is shown as not favorited.
                if (0==response) {
                    view.onFavoriteChanged(false);
                }else if(1==response){
                    view.onFavoriteChanged(true);
                }
            }
        });
    }
}
