/*
 * Turns xUtils string callbacks into a single onApiResult(code, message, body) call for the API
 * methods. A transport failure shows a toast and becomes code -1 with a null body. An HTTP reply
 * is logged and checked for JSON, and its code and message are read through BaseSportResponse. If
 * the text is not JSON or the code is empty, the result is -1 with a fixed format message and the
 * raw text as the body.
 */
package com.obrenia.yongpai.sport.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.sport.response.BaseSportResponse;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.seldenia.iluqiao.R;

public abstract class SportResponseCallback extends RequestCallBack<String> {

    public abstract void onApiResult(int retCode, String retMsg, String responseBody);

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
        String errMsg;
        // NetWorkBreakException marks the offline refusal from NetworkHttpUtils, so it gets the
        // network message; any other failure gets the connection message.
        if(error instanceof NetWorkBreakException){
            errMsg = AppApplication.getContext().getResources().getString(R.string.toast_error_network);
        }else{
            errMsg = AppApplication.getContext().getResources().getString(R.string.toast_error_connect);
        }
        ToastUtil.showToast(AppApplication.getContext(), errMsg);
        // The body is null on this path, so onApiResult implementations must not parse it when the
        // code is -1.
        onApiResult(-1, errMsg, null);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        LogUtils.w(responseInfo.result);
	    boolean isJson = AppUtil.isJsonString(responseInfo.result);

        if (isJson) {
            BaseSportResponse response = new Gson().fromJson(responseInfo.result, BaseSportResponse.class);

            String typeStr = response.getRetCode();
            if(!TextUtils.isEmpty(typeStr)){
                // The code text must be numeric: "0" becomes 0, while non-numeric text makes
                // Integer.valueOf throw NumberFormatException out of onSuccess.
                int code = Integer.valueOf(typeStr);
                String msg = response.getRetMsg();
                onApiResult(code, msg, responseInfo.result);
            } else{
                onApiResult(-1, "数据格式错误", responseInfo.result);
            }
        }else{
            onApiResult(-1, "数据格式错误", responseInfo.result);
        }

    }
}
