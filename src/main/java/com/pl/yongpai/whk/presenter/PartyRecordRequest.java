/*
 * Fetches one page of party records, 20 per page, for the user whose id and token are stored in
 * PreferenceStore. The list is passed to the PartyRecordView together with the requested page
 * number. Non-zero codes and transport errors both go to showRecordError, with transport errors
 * using code 0.
 */
package com.pl.yongpai.whk.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.whk.json.PageJson;
import com.pl.yongpai.whk.json.PartyRecordJson;
import com.pl.yongpai.whk.view.PartyRecordView;

import java.util.HashMap;
import java.util.Map;

/**
 *@Description party记录请求
 *
 */
public class PartyRecordRequest extends BaseComponent {

    /**
     * Receives both the record pages and the errors.
     */
    private PartyRecordView listener;

    public PartyRecordRequest(Activity context, PartyRecordView listener) {
        super(context);

        this.listener = listener;
    }

    /**
     * 获取party记录
     * @param pageNo 页码
     */
    public void loadPartyRecords(int pageNo) {
        // 参数列表
        Map<String, Object> params = new HashMap<>();
        // pageNo is captured by the callback and echoed back in showPartyRecords, so the view
        // learns which page a list belongs to.
        params.put("pageNo", pageNo);
        params.put("pageSize", 20);
        // PreferenceStore.getInstance is called for each key here; missing keys are sent as empty
        // strings.
        params.put("userId", PreferenceStore.getInstance(context).getString("user_id", ""));
        params.put("token", PreferenceStore.getInstance(context).getString("token", ""));

        requestSender.post("http://api.citycard.example/card/api/v1/party/page", params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int code, String message, String dataJson) {
                switch (code) {
                    case 0:
                        // There is no try block here, unlike the package record requests, so a
                        // Gson exception is not caught in this callback.
                        BaseJson<PageJson<PartyRecordJson>> json = new Gson().fromJson(dataJson, new TypeToken<BaseJson<PageJson<PartyRecordJson>>>() {
                        }.getType());

                        listener.showPartyRecords(json.getData().getList(), pageNo);

                        break;
                    default:
                        // The server code is passed through, so the view can branch on it.
                        listener.showRecordError(code, message);
                        break;
                }
            }

            @Override
            public void onError(String message) {
                listener.showRecordError(0, message);
            }
        });
    }

}
