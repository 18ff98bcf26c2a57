/*
 * Lists and deletes the signed-in user's saved classroom items. loadFavorites fetches one page and
 * wraps each item in a StatusBean so the view can track which items are selected. deleteFavorites
 * collects the entries with status 1, sends their ids as one comma-separated string and, on
 * success, removes them from the caller's list. Replies are judged by the error field in the
 * parsed body, not by the callback's code.
 */
package com.pl.yongpai.edu.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.edu.bean.EDUFavorite;
import com.pl.yongpai.edu.bean.StatusBean;
import com.pl.yongpai.edu.view.FavoriteView;
import com.pl.yongpai.json.BaseJson2;
import com.pl.yongpai.json.ResultJson2;
import com.pl.yongpai.whk.json.PageJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritePresenter extends BaseComponent {
    private FavoriteView view;

    public FavoritePresenter(Context context, FavoriteView view) {
        super(context);
        this.view = view;
    }

    /**
     * Null input yields an empty list rather than null.
     */
    private List<StatusBean<EDUFavorite>> wrapFavorites(List<EDUFavorite> favorites) {
        List<StatusBean<EDUFavorite>> status = new ArrayList<>();
        if (favorites != null) {
            for (int i = 0; i < favorites.size(); i++) {
                status.add(new StatusBean<EDUFavorite>(favorites.get(i)));
            }
        }
        return status;
    }

    public void loadFavorites(int pageNo, int pageSize) {
        String url = "https://api.classroom.example/yongpai-boot/api/classroom/v1/collection/my";
        Map<String, Object> params = new HashMap<>(3);
        // The user id comes from PreferenceStore with a null default, so a missing user is sent as
        // null.
        String userId = PreferenceStore.getInstance(context).getString("user_id", null);
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        requestSender.post(url, params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int i, String msg, String response) {
                // The body is parsed whatever the callback code i is. If the body parses to null,
                // nothing is shown.
                ResultJson2<PageJson<EDUFavorite>> result = new Gson().fromJson(response,
                        new TypeToken<ResultJson2<PageJson<EDUFavorite>>>(){}.getType());
                if (result != null) {
                    switch (result.getError()) {
                        case 0:
                            if (result.getData() != null && result.getData().getList() != null) {
                                // Passes the page number the server returns, not the requested
                                // pageNo.
                                view.showFavorites(wrapFavorites(result.getData().getList()),
                                        result.getData().getPageNumber());
                            } else {
                                // A success reply with no page or list shows the server message
                                // instead of an empty page.
                                view.showMessage(msg);
                            }
                            break;
                        default:
                            view.showMessage(msg);
                            break;
                    }
                }
            }

            @Override
            public void onError(String error) {
                view.showMessage(error);
            }
        });
    }

    /**
     * Deletes only entries whose status is 1. If favorites is null or no entry is selected, a
     * message is shown and no request is sent.
     */
    public void deleteFavorites(List<StatusBean<EDUFavorite>> favorites) {
        if (favorites == null) {
            view.showRemoveResult("删除数据为空");
        } else {
            List<StatusBean<EDUFavorite>> checkedList = new ArrayList<>();
            for (int i = 0; i < favorites.size(); i++) {
                StatusBean<EDUFavorite> sendMessage = favorites.get(i);
                if (sendMessage.getStatus() == 1) {
                    checkedList.add(sendMessage);
                }
            }

            // Joins the selected ids with commas; for example, ids 3 and 7 give "3,7".
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < checkedList.size(); i++) {
                StatusBean<EDUFavorite> sendMessage = checkedList.get(i);
                if (sendMessage.getStatus() == 1) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(sendMessage.getBean().getId());
                }
            }

            if (TextUtils.isEmpty(ids.toString())) {
                view.showRemoveResult("未选择数据！");
            } else {
                String url = "https://api.classroom.example/yongpai-boot/api/classroom/v1/collection/del";
                Map<String, Object> params = new HashMap<>(1);
                params.put("ids", ids.toString());
                requestSender.post(url, params, new ShakeJsonResponseCallback() {
                    @Override
                    public void onServerError(int what, String msg, String responseJson) {
                        BaseJson2 baseJson2 = new Gson().fromJson(responseJson, BaseJson2.class);
                        if (baseJson2 != null) {
                            switch (baseJson2.getError()) {
                                case 0:
                                    // removeAll drops the sent entries from the list the caller
                                    // passed in, matching by equals, so the caller sees the change
                                    // without reloading. showEmpty is called whether or not any
                                    // entries remain.
                                    favorites.removeAll(checkedList);
                                    view.showEmpty();
                                    break;
                                default:
                                    view.showRemoveResult(msg);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        view.showRemoveResult(error);
                    }
                });
            }
        }
    }
}
