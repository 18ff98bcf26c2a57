/*
 * Requests the sign-in result through UserApi and turns the response code into a dialog, a toast
 * or an error for the caller. On code "0" with a positive score, it builds and shows a SignDialog
 * and passes it to callback. Network errors are passed through to the caller unchanged.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;

import com.obrenia.yongpai.api.UserApi;
import com.obrenia.yongpai.beanJson.score.SignBean;
import com.obrenia.yongpai.widget.SignDialog;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.pl.yongpai.image.UiHelper;

public class SignInHelper {
    public static void signIn(UserApi userApi, final Context context, final com.obrenia.yongpai.zhukun.callback.Callback2<SignDialog> callback) {
        userApi.getSign(new Callback2<SignBean>() {
            @Override
            public void onSuccess(SignBean result) {
                switch (result.getRet()) {
                    case "0":
                        // A score of zero or below reports error code 1 instead of showing a
                        // dialog.
                        if (result.getShowAddScore() > 0) {
                            SignDialog.Builder builder = new SignDialog.Builder(context);
                            builder.setScore(result.getShowAddScore() + "");
                            SignDialog dialog = builder.create();
                            dialog.show();
                            callback.onSuccess(dialog);
                        } else {
                            callback.onError(1, "再次登陆");
                        }
                        break;
                    case "10086":
                        // This branch calls no method of callback. It shows the server message and
                        // stores false under isLogined, which PreferenceStore saves encrypted.
                        UiHelper.showToast(context, result.getMsg());
                        PreferenceStore.getInstance(context).put("isLogined", false);
                        break;
                    default:
                        // Any other return code reports error code -1.
                        callback.onError(-1, "登陆失败");
                        break;
                }
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);

            }
        });
    }
}
