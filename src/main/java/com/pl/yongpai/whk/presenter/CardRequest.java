/*
 * Sends the signed-in user's card requests: binding, unbinding, fetching the total score and
 * converting score. Every outcome goes to the ScoreView passed in. Each method builds a parameter
 * map from the user id and token held in PreferenceStore and posts it through the inherited
 * requestSender. The reply is handled in an anonymous ShakeJsonResponseCallback: code 0 takes the
 * success branch, while any other code, or a transport error through onError, goes to
 * showScoreMessage. Binding and unbinding add a sign computed from the other parameters, and the
 * two score calls send none. Converting score also saves the returned score under total_score.
 */
package com.pl.yongpai.whk.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.pl.base.util.SharedPrefsUtils;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.whk.json.ScoreJson;
import com.pl.yongpai.whk.json.TotalScoreJson;
import com.pl.yongpai.whk.view.ScoreView;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 卡片绑定与积分请求
 * 
 */
public class CardRequest extends BaseComponent {

    /**
     * Receives the result of each of the four requests and is held for the life of this object.
     */
    private ScoreView listener;
    /**
     * Looked up once in the constructor and read for user_id and token on every request; a missing
     * key yields an empty string.
     */
    private PreferenceStore preferences;

    public CardRequest(Activity context, ScoreView listener) {
        super(context);
        this.listener = listener;

        preferences = PreferenceStore.getInstance(context);
    }

    public void bindCard(){
        // 参数列表
        Map<String, Object> params = new HashMap<>();
        // With no stored user id this is an empty string, and the request is still sent.
        params.put("userId", preferences.getString("user_id", ""));
        params.put("token", preferences.getString("token", ""));

        // 签名生成
        params.put("sign", AppUtil.signParams(params));

        requestSender.post("http://api.citycard.example/card/api/v1/binding", params,
                new ShakeJsonResponseCallback() {
                    @Override
                    public void onServerError(int code, String message, String dataJson) {
                        // Code 0 is the success branch; here it only calls showScoreLoading, and
                        // dataJson is not read.
                        switch (code) {
                            case 0:
                                listener.showScoreLoading();

                                break;
                            default:
                                listener.showScoreMessage(code, message);

                                break;
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // Transport failures reach the view with code 0 and the failure message.
                        listener.showScoreMessage(0, message);
                    }
                });
    }

    public void unbindCard(){
        // 参数列表
        Map<String, Object> params = new HashMap<>();
        params.put("userId", preferences.getString("user_id", ""));
        params.put("token", preferences.getString("token", ""));
        // The card number comes from SharedPrefsUtils under whk_cardid, a different store from the
        // one holding the user id and token; it is empty if none was saved.
        params.put("cardNo", SharedPrefsUtils.getString(context, "whk_cardid", ""));

        // 签名生成
        params.put("sign", AppUtil.signParams(params));

        // Signed after cardNo is added, so the signer receives userId, token and cardNo.
        requestSender.post("http://api.citycard.example/card/api/v1/uncheck", params,
                new ShakeJsonResponseCallback() {
                    @Override
                    public void onServerError(int code, String message, String dataJson) {
                        switch (code) {
                            case 0:
                                // On success, unbinding hides the score loading state and parses
                                // no data.
                                listener.hideScoreLoading();
                                break;
                            default:
                                listener.showScoreMessage(code, message);
                                break;
                        }
                    }

                    @Override
                    public void onError(String message) {
                        listener.showScoreMessage(0, message);
                    }
                });
    }

    /**
     * 获取积分
     *
     */
    public void loadTotalScore() {
        // 参数列表
        Map<String, Object> params = new HashMap<>();
        params.put("userId", preferences.getString("user_id", ""));
        params.put("token", preferences.getString("token", ""));

        // No sign parameter is added here, unlike binding and unbinding.
        requestSender.post("http://api.citycard.example/card/api/v1/score/get_card_total_score", params,
                new ShakeJsonResponseCallback() {
                    @Override
                    public void onServerError(int code, String message, String dataJson) {
                        switch (code) {
                            case 0:
                                // The TypeToken subclass keeps the full generic type at runtime,
                                // so Gson builds a ScoreJson inside the wrapper rather than a
                                // plain map.
                                BaseJson<ScoreJson> result = new Gson().fromJson(dataJson,
                                        new TypeToken<BaseJson<ScoreJson>>() {
                                        }.getType());

                                listener.showScoreDetail(result.getData());
                                break;
                            default:
                                listener.showScoreMessage(code, message);
                                break;
                        }
                    }

                    @Override
                    public void onError(String message) {
                        listener.showScoreMessage(0, message);
                    }
                });
    }

    /**
     * 转换积分
     *
     */
    public void transformScore() {
        // 参数列表
        Map<String, Object> params = new HashMap<>();
        params.put("userId", preferences.getString("user_id", ""));
        params.put("token", preferences.getString("token", ""));

        requestSender.post("http://api.citycard.example/card/api/v1/score/transformation", params,
                new ShakeJsonResponseCallback() {
                    @Override
                    public void onServerError(int code, String message, String dataJson) {
                        switch (code) {
                            case 0:
                                BaseJson<TotalScoreJson> result = new Gson().fromJson(dataJson,
                                        new TypeToken<BaseJson<TotalScoreJson>>() {
                                        }.getType());

                                // The score is stored under total_score before it is shown, so
                                // code reading that key later sees the converted value; getData()
                                // is read once for each call.
                                PreferenceStore.getInstance(context).put("total_score", result.getData().getScore());
                                listener.showScore(result.getData().getScore());
                                break;
                            default:
                                listener.showScoreMessage(code, message);
                                break;
                        }
                    }

                    @Override
                    public void onError(String message) {
                        listener.showScoreMessage(0, message);
                    }
                });
    }

}
