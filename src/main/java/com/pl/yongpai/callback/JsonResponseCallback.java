/*
 * Base HTTP callback that parses a JSON reply into BaseJson and routes it by its ret field.
 * Transport failures are logged and turned into onError with the localized connect-error text. A
 * reply with a ret value goes to onServerError with the code, message and raw JSON, except code
 * 10086, which only shows a toast. Replies that are not JSON, or that lack ret, are only logged,
 * so subclasses hear nothing of them.
 */
package com.pl.yongpai.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.seldenia.iluqiao.R;
import com.pl.base.util.LogUtil;
import com.pl.framework.http.base.HttpCallback;
import com.pl.yongpai.image.UiHelper;

public abstract class JsonResponseCallback implements HttpCallback {
    private String tag = "RequestCallback";

    @Override
    public void onFinished() {
        LogUtil.debug(this.tag, "onFinished");
    }

    public abstract void onServerError(int code, String message, String dataJson);

    public abstract void onError(String message);

    @Override
    public void onCancelled(Throwable ex) {
        // Cancellation is only logged; neither abstract method runs.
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
            String retCode = entity.getRet();
            if (!TextUtils.isEmpty(retCode)) {
                // ret must be a decimal integer string such as "0" for Integer.valueOf to parse
                // it.
                int ret = Integer.valueOf(retCode).intValue();
                // Code 10086: only show the server's message
                if (ret == 10086) {
                    UiHelper.showToast(AppApplication.getContext(), entity.getMsg());
                    return;
                }
                onServerError(ret, entity.getMsg(), result);
                return;
            }
            LogUtil.debug(this.tag, "JSON格式不符合约定");
            return;
        }
        LogUtil.debug(this.tag, "JSON格式错误");
    }
}
