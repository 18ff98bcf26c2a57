/*
 * Feeds the venue list screen its filter dictionary and paged search results. loadDictTree reads
 * DictItem rows synchronously from the local database, or from the bundled config when the read
 * fails. It splits them into type-0 roots with their children and a flat list of type-1 items.
 * loadVenues sends the search and reports the server total with the requested page.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.sport.api.SportApiClient;
import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.response.SportVenuListResponse;
import com.obrenia.yongpai.sport.view.VenueListCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.pl.yongpai.image.SportConfigLoader;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class VenueListPresenter extends SportPresenter {
    private VenueListCallback view;
    private SportApiClient api;

    public VenueListPresenter(Context context, VenueListCallback view) {
        super(context);
        this.view = view;
        api = new SportApiClient();
    }


    public void loadDictTree() {
        List<DictItem> lstType1 = new ArrayList<>();
        List<DictItem> firstLst = new ArrayList<>();
        // Index i of this list holds the children of the root at index i of firstLst; one empty
        // list is added per root before filling, so roots without children still get an entry.
        List<List<DictItem>> secondlst = new ArrayList<>();
        List<DictItem> lst = null;
        try {
            lst = dbUtils.findAll(Selector.from(DictItem.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        //加载异常 读取本地配置读取本地配置 asset
        if (lst == null) {
            SportConfigLoader loader = new SportConfigLoader(context);
            lst = loader.loadSportItems();
        }
        if (lst != null) {
            for (int i = 0; i < lst.size(); i++) {
                DictItem item = lst.get(i);
                if (item.getType() == 0) {
                    if (TextUtils.isEmpty(item.getParentId())) {
                        firstLst.add(item);
                    }
                } else if (item.getType() == 1) {
                    lstType1.add(item);
                }
            }
            for (int i = 0; i < firstLst.size(); i++) {
                List<DictItem> childs = new ArrayList<>();
                secondlst.add(childs);
            }
            for (int index = 0; index < lst.size(); index++) {
                DictItem secondItem = lst.get(index);
                // Any item with a parentId is matched against every root by id, whatever its type;
                // for example, with roots [A id "1", B id "2"], an item with parentId "2" lands in
                // secondlst.get(1), and one whose parent is not a root is dropped.
                if (!TextUtils.isEmpty(secondItem.getParentId())) {
                    for (int i = 0; i < firstLst.size(); i++) {
                        if (secondItem.getParentId().equals(firstLst.get(i).getId())) {
                            List<DictItem> childs = secondlst.get(i);
                            childs.add(secondItem);
                        }
                    }
                }
            }
        }
        // The tree comes first and the type-1 list second, and both are sent even when no rows
        // were found, as empty lists.
        view.onDictTreeLoaded(firstLst, secondlst);
        view.onDictLoaded(lstType1);
    }

    public void loadVenues(int queryType, final String cat, String area, String query, double lat, double lng, final int page) {
        final double latValue;
        final double lngValue;
        // 只有按位置查询时才传经纬度
        if (queryType == 1) {
            latValue = lat;
            lngValue = lng;
        } else {
            // Other query types send "0.0", the text String.valueOf gives for zero, so a keyword
            // search, for example, never carries the caller's position.
            latValue = 0;
            lngValue = 0;
        }

        api.getVenueList(queryType, cat, area, query, String.valueOf(latValue), String.valueOf(lngValue), page, new ResultCallback<SportVenuListResponse>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.showToast(context, strMsg);
            }

            @Override
            public void onSuccess(SportVenuListResponse response) {
                view.onVenuesLoaded(response.getTotalNumber(), page, response.getItems());
            }
        });
    }
}
