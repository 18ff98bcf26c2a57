/*
 * Handles the card flow for the logged-in user: it lists cards, hands styled dialogs to the view,
 * and verifies a chosen card. Network calls read the user id and token from the cached
 * PreferenceStore and add a sign over those values. Server code 0 means success; other codes and
 * transport errors go to showCardError. A successful verification records the card number and a
 * flag in SharedPrefsUtils, which is a different store from the one the credentials are read from.
 */
package com.pl.yongpai.whk.presenter;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.seldenia.iluqiao.R;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.whk.json.CardJson;
import com.pl.yongpai.whk.json.CardListJson;
import com.pl.yongpai.whk.view.CardView;

import java.util.HashMap;
import java.util.Map;

public class CardPresenter extends BaseComponent {
    private CardView callback;
    private PreferenceStore prefs;

    public CardPresenter(Activity activity, CardView callback) {
        super(activity);
        this.callback = callback;
        this.prefs = PreferenceStore.getInstance(activity);
    }

    public void loadCards() {
        final Map<String, Object> params = new HashMap<>();
        params.put("userId", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        // The sign is computed from the map as it stands at this point, so it covers userId and
        // token but not itself; a new parameter has to be added before this line to be covered.
        params.put("sign", AppUtil.signParams(params));

        requestSender.post("http://api.service.example/card/api/v1/choose", params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int code, String msg, String json) {
                switch (code) {
                    case 0:
                        Gson gson = new Gson();
                        // Parsing and the view call share this try, so an exception thrown by
                        // showCardList also produces the parse-failure toast.
                        try {
                            BaseJson<CardListJson> data = gson.fromJson(json, new TypeToken<BaseJson<CardListJson>>() {
                            }.getType());

                            callback.showCardList(data.getData());
                        } catch (Exception e) {
                            ToastUtil.showToast(context, "json解析失败");
                        }

                        break;
                    default:
                        callback.showCardError(msg, code);
                        break;
                }
            }

            @Override
            public void onError(String err) {
                // The 0 used here never collides with a server error, because server replies with
                // code 0 take the success branch above.
                callback.showCardError(err, 0);
            }
        });
    }

    /**
     * 显示文化卡信息
     */
    public void showCardDetail(final CardJson card) {
        // Each call builds a new Dialog with the WhkDialog style and hands it to the view with the
        // card; the presenter keeps no reference to it.
        Dialog dialog = new Dialog(context, R.style.WhkDialog);
        callback.showCardDialog(dialog, card);
    }

    public void showCardEdit(final CardJson card) {
        Dialog dialog = new Dialog(context, R.style.WhkDialog);
        callback.dismissCardDialog(dialog, card);
    }

    /**
     * 验证文化卡
     */
    public void verifyCard(final CardJson card) {
        final Map<String, Object> params = new HashMap<>();
        params.put("userId", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        params.put("cardNo", card.getCardNo());
        params.put("sign", AppUtil.signParams(params));

        requestSender.post("http://api.service.example/card/api/v1/check_whk", params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int code, String msg, String json) {
                switch (code) {
                    case 0:
                        // The view is told before the card number and the is_whk flag are saved,
                        // so it sees the old values if it reads them during this call.
                        callback.showCardLoading();
                        SharedPrefsUtils.putValue(context, "whk_cardid", card.getCardNo());
                        SharedPrefsUtils.putValue(context, "is_whk", true);
                        break;
                    default:
                        callback.showCardError(msg, code);
                        break;
                }
            }

            @Override
            public void onError(String err) {
                callback.showCardError(err, 0);
            }
        });
    }
}
