/*
 * Serves the merchant side of a scan: scanUser looks up the user from a scanned QR code, and
 * payMallOrder charges that user an amount. Both send the scanned code as userId. scanUser adds
 * the stored token and sends the signed-in account's id as targetUserId, while payMallOrder sends
 * that id as shopId. Results go to a UserInfoView, whose error method takes the message first and
 * the code second, with 0 for transport failures.
 */
package com.pl.yongpai.whk.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.whk.json.UserInfoJson;
import com.pl.yongpai.whk.view.UserInfoView;

import java.util.HashMap;
import java.util.Map;

/**
 *@Description 商家扫描用户请求
 *
 */
public class UserScanRequest extends BaseComponent {

	private UserInfoView listener;

	/**
	 * Accepts any Context, while the other request classes take an Activity.
	 */
	public UserScanRequest(Context context, UserInfoView listener) {
		super(context);
		
		this.listener = listener;
	}

	/**
	 * 扫描用户
	 * @param qrCode 二维码
	 */
    public void scanUser(String qrCode) {
        // 参数列表
        Map<String, Object> params = new HashMap<>();
        // The QR code string is sent unchanged as userId; nothing here parses it.
        params.put("userId", qrCode);
        params.put("token", PreferenceStore.getInstance(context).getString("token", ""));
        // The signed-in account goes into targetUserId, the reverse of the other requests, where
        // the stored id is sent as userId.
        params.put("targetUserId", PreferenceStore.getInstance(context).getString("user_id", ""));

        requestSender.post("http://api.citycard.example/card/api/v1/qr/scanning/user", params,
                new ShakeJsonResponseCallback() {
                    @Override
                    public void onServerError(int code, String message, String dataJson) {
                        switch (code) {
                            case 0:
                                BaseJson<UserInfoJson> json = new Gson().fromJson(dataJson, new TypeToken<BaseJson<UserInfoJson>>() {
                                }.getType());

                                listener.showUserInfo(json.getData());

                                break;
                            default:
                                listener.showUserInfoError(message, code);
                                break;
                        }
                    }

                    @Override
                    public void onError(String message) {
                        listener.showUserInfoError(message, 0);
                    }
                });
    }
    
    /**
     * 消费
     * @param qrCode 二维码
     * @param amount 金额
     */
    public void payMallOrder(String qrCode, String amount){
    	// 参数列表
        Map<String, Object> params = new HashMap<>();
        params.put("userId", qrCode);
        // The default here is null rather than an empty string, so with no stored id the map holds
        // a null shopId.
        params.put("shopId", utils.getString("user_id", null));
        // amount goes out unchanged as both totalPrice and price, and discount and favorable are
        // 0; for example, "25.00" sends totalPrice 25.00 and price 25.00.
        params.put("totalPrice", amount);
        params.put("discount", 0);
        params.put("favorable", 0);
        params.put("price", amount);

        // This request carries no token and no sign.
        requestSender.post("http://api.citycard.example/card/api/v1/mall/line/pay", params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int code, String message, String dataJson) {
                switch (code) {
                    case 0:

                        // Success only calls showUserInfoLoading; dataJson is not parsed.
                        listener.showUserInfoLoading();

                        break;
                    default:
                        listener.showUserInfoError(message, code);
                        break;
                }
            }

            @Override
            public void onError(String message) {
                // Transport failures use code 0, which is also the success code in onServerError.
                listener.showUserInfoError(message, 0);
            }
        });
    }

}
