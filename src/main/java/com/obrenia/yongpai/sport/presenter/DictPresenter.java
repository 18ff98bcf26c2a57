/*
 * Keeps the local DictItem table in step with the server's sport dictionary. syncDict replaces the
 * whole table with the server's items and flattens nested children into the same list. If the
 * request fails, it falls back to a bundled asset file read by SportConfigLoader. fetchDict only
 * calls the client's login and touches no data.
 */
package com.obrenia.yongpai.sport.presenter;

import android.content.Context;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.sport.api.SportApiClient;
import com.obrenia.yongpai.sport.bean.DictItem;
import com.obrenia.yongpai.sport.response.SportDictResponse;
import com.pl.yongpai.image.SportConfigLoader;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;
import java.util.List;

public class DictPresenter extends SportPresenter {
    private SportApiClient api = new SportApiClient();

    public DictPresenter(Context context) {
        super(context);
    }

    public void fetchDict() {
        api.login();
    }

    public void syncDict() {
        api.getDict(new ResultCallback<SportDictResponse>() {
            @Override
            public void onError(int errorNo, String strMsg) {
                //加载异常 读取本地配置读取本地配置 asset
                String fileAssetName = "localconf.json";
                boolean exists;
                try {
                    // Opening and closing the stream is only an existence probe; the loader reads
                    // the file itself afterwards.
                    context.getAssets().open(fileAssetName).close();
                    exists = true;
                } catch (IOException e) {
                    exists = false;
                }
                if (exists) {
                    SportConfigLoader loader = new SportConfigLoader(context);
                    List<DictItem> itemList = loader.loadSportItems();
                    if (itemList != null) {
                        try {
                            // Dropping and then saving replaces the table wholesale; a DbException
                            // after the drop is only printed, which can leave the table without
                            // the previous rows.
                            dbUtils.dropTable(DictItem.class);
                            dbUtils.saveAll(itemList);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(SportDictResponse response) {
                List<DictItem> list = response.getItems();
                if (list != null) {
                    // size() is re-read on every pass, so children appended below are visited too
                    // and their own children are flattened in turn; for example, A with child B
                    // with child C yields [A, B, C], with B's parentId set to A's id and C's to
                    // B's.
                    for (int i = 0; i < list.size(); i++) {
                        DictItem item = list.get(i);
                        List<DictItem> children = item.getChildren();
                        if (children != null) {
                            for (int j = 0; j < children.size(); j++) {
                                children.get(j).setParentId(item.getId());
                            }
                            list.addAll(children);
                        }
                    }
                    try {
                        dbUtils.dropTable(DictItem.class);
                        dbUtils.saveAll(list);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
