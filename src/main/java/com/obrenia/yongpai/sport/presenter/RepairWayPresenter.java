/*
 * Supplies the repair screen with dictionary categories and paged repair venues. loadRepairWays
 * reads DictItem rows from the local database synchronously and falls back to the bundled config
 * loader. It keeps only top-level items of type 0. loadVenueRepairs searches by keyword and status
 * and reports the server's total alongside the page it asked for.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.sport.api.SportApiClient;
import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.response.SportVenueRepairWayResponse;
import com.obrenia.yongpai.sport.view.RepairVenueCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.pl.yongpai.image.SportConfigLoader;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RepairWayPresenter extends SportPresenter {
    private RepairVenueCallback view;
    private SportApiClient api;

    public RepairWayPresenter(Context context, RepairVenueCallback view) {
        super(context);
        this.view = view;
        api = new SportApiClient();
    }

    public void loadRepairWays() {
        List<DictItem> firstLst = new ArrayList<>();
        // Always passed to the view empty; only the first-level list is filled here.
        ArrayList<List<DictItem>> secondlst = new ArrayList<>();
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
                // A root here is type 0 with an empty or null parentId; for example, a type-0 item
                // whose parentId is "3" is skipped.
                if (item.getType() == 0) {
                    if (TextUtils.isEmpty(item.getParentId())) {
                        firstLst.add(item);
                    }
                }
            }
        }
        view.onRepairDictTreeLoaded(firstLst, secondlst);
    }


    public void loadVenueRepairs(String keyword, final int status, final int page) {
        LogUtils.w("freshVenueRepairLst:statsu:"+status);
        api.getRepairVenues(keyword, status, page, new ResultCallback<SportVenueRepairWayResponse>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtil.showToast(context, strMsg);
            }

            @Override
            public void onSuccess(SportVenueRepairWayResponse response) {
                // page is echoed from the request rather than read from the response, so the view
                // knows which page these items fill.
                view.onRepairVenuesLoaded(response.getTotalNumber(), page, response.getItems());
            }
        });
    }

}
