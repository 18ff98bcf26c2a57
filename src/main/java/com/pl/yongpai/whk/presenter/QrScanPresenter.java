/*
 * Looks up and redeems QR-code tickets for the stored user. scanTicket fetches a ticket's details
 * for the QRTicketView, and clearTicket redeems a given number of uses. Both read the user id and
 * token from PreferenceStore on each call and treat server code 0 as success. Other server codes
 * go to showQRTicketError, and transport errors go there with code 0.
 */
package com.pl.yongpai.whk.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.pl.yongpai.base.BaseComponent;
import com.pl.yongpai.callback.ShakeJsonResponseCallback;
import com.pl.yongpai.whk.json.QRTicketJson;
import com.pl.yongpai.whk.view.QRTicketView;

import java.util.HashMap;
import java.util.Map;

public class QrScanPresenter extends BaseComponent {
    private QRTicketView callback;

    public QrScanPresenter(Context context, QRTicketView callback) {
        super(context);
        this.callback = callback;
    }

    public void scanTicket(String qrcode) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", PreferenceStore.getInstance(context).getString("user_id", ""));
        params.put("token", PreferenceStore.getInstance(context).getString("token", ""));
        params.put("qrCode", qrcode);

        requestSender.post("http://api.service.example/card/api/v1/qr/scanning/ticket", params, new ShakeJsonResponseCallback() {
            @Override
            public void onServerError(int code, String msg, String json) {
                switch (code) {
                    case 0:
                        Gson gson = new Gson();
                        BaseJson<QRTicketJson> data = gson.fromJson(json, new TypeToken<BaseJson<QRTicketJson>>(){}.getType());

                        callback.showQRTicket(data.getData());
                        break;
                    default:
                        callback.showQRTicketError(msg, code);
                        break;
                }
            }

            @Override
            public void onError(String err) {
                // The code 0 used here never comes from a server reply, because replies with code
                // 0 take the success branch.
                callback.showQRTicketError(err, 0);
            }
        });
    }

    /**
     * 按数量核销二维码票券，数量不大于0时提示已核销
     */
    public void clearTicket(String qrcode, int number) {
        // For zero or a negative number no request is sent and the view gets the local message
        // with code 0; for example, clearTicket(code, 0) only shows the message, while
        // clearTicket(code, 2) posts number 2.
        if (number <= 0) {
            callback.showQRTicketError("已核銷", 0);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", PreferenceStore.getInstance(context).getString("user_id", ""));
            params.put("token", PreferenceStore.getInstance(context).getString("token", ""));
            params.put("qrCode", qrcode);
            params.put("number", number);

            requestSender.post("http://api.service.example/card/api/v1/qr/scanning/ticket/clearance", params, new ShakeJsonResponseCallback() {
                @Override
                public void onServerError(int code, String msg, String json) {
                    switch (code) {
                        case 0:
                            // A successful reply carries no data that is read here; the view is
                            // only told to clear the ticket.
                            callback.clearQRTicket();
                            break;
                        default:
                            callback.showQRTicketError(msg, code);
                            break;
                    }
                }

                @Override
                public void onError(String err) {
                    callback.showQRTicketError(err, 0);
                }
            });
        }
    }
}
