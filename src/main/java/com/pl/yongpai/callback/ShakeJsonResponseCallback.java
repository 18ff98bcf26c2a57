/*
 * Counterpart of JsonResponseCallback for replies shaped as the shake BaseJson, whose error field
 * holds the code and errormsg the message. Transport errors become onError with the connect-error
 * text. A JSON reply goes to onServerError with code, message and raw text, except code 10086,
 * which only shows a toast. A non-JSON reply is only logged.
 */
package com.pl.yongpai.callback;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.seldenia.iluqiao.R;
import com.pl.base.util.LogUtil;
import com.pl.framework.http.base.HttpCallback;
import com.pl.yongpai.image.UiHelper;

public abstract class ShakeJsonResponseCallback implements HttpCallback {
    private String tag = "RequestCallback";

    @Override
    public void onFinished() {
        LogUtil.debug(this.tag, "onFinished");
    }

    public abstract void onServerError(int code, String message, String dataJson);

    public abstract void onError(String message);

    @Override
    public void onCancelled(Throwable ex) {
        LogUtil.error(this.tag, ex.getMessage() + ex.getCause());
    }

    @Override
    public void onError(Throwable ex) {
        LogUtil.error(this.tag, ex.getMessage() + ex.getCause());
        onError(AppApplication.getContext().getResources().getString(R.string.toast_error_connect));
    }

    @Override
    public void onSuccess(String result) {
        LogUtil.debug(this.tag, result);
        if (AppUtil.isJsonString(result)) {
            BaseJson entity = new Gson().fromJson(result, BaseJson.class);
            // Unlike JsonResponseCallback, there is no empty check first; error must parse as a
            // decimal integer for Integer.valueOf to succeed.
            int retCode = Integer.valueOf(entity.getError()).intValue();
            // Code 10086: only show the server's message
            if (retCode == 10086) {
                UiHelper.showToast(AppApplication.getContext(), entity.getErrormsg());
                return;
            }
            onServerError(retCode, entity.getErrormsg(), result);
            return;
        }
        LogUtil.debug(this.tag, "JSON格式错误");
    }
}
