package com.obrenia.yongpai.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.seldenia.iluqiao.R;

/**
 * xUtils callback for replies in the BaseJson envelope: hands on the ret code, msg and the raw body.
 * Replies that are not JSON or carry no ret are only logged.
 */
public abstract class JsonCallBack extends RequestCallBack<String> {

	public abstract void onResult(int code, String msg, String json);

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		if (!AppUtil.isJsonString(result)) {
			LogUtils.e("JSON格式错误");
			return;
		}
		BaseJson entity = new Gson().fromJson(result, BaseJson.class);
		if (TextUtils.isEmpty(entity.getRet())) {
			LogUtils.e("JSON格式不符合约定");
			return;
		}
		onResult(Integer.parseInt(entity.getRet()), entity.getMsg(), result);
	}

	@Override
	public void onFailure(HttpException e, String msg) {
		ToastUtil.showToast(AppApplication.getContext(), R.string.toast_error_connect);
	}
}
