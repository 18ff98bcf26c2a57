/*
 * Pays the shipping fee for an invitation reward through the base payment activity. onCreate
 * copies the incoming extras under the keys the base reads and then fixes the pay mode. The submit
 * step posts the order to the pay gateway and, on a SUCCESS reply, hands the returned pay info to
 * retryPay. The pay outcome then arrives in one of three callbacks.
 */
package com.obrenia.yongpai.invitation;

import android.os.Bundle;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrenia.yongpai.activity.ordernewspaper.PayBaseActivity;
import com.obrenia.yongpai.fansd.activity.PayNewJson;
import com.obrenia.yongpai.fansd.activity.payapply.PayResult;
import com.obrenia.yongpai.utils.ToastUtil;

/**
 * 邀请有礼奖品的运费支付（extras: money, oid, detail）。支付成功以 19982 返回。
 */
public class AliPayActivity extends PayBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These copies must happen before super.onCreate, so the values are already in the intent
		// under productDetail and orderid when the base activity starts.
		getIntent().putExtra("productDetail", getIntent().getStringExtra("detail"));
		getIntent().putExtra("orderid", getIntent().getStringExtra("oid"));
		super.onCreate(savedInstanceState);
		// Assigned after super.onCreate returns, and sent as the type body field in
		// submitPayOrder.
		payMode = "2";
	}

	@Override
	protected void submitPayOrder() {
		// paying is set here and cleared in both HTTP callbacks, so it stays true only while the
		// request is in flight.
		paying = true;
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", payMode);
		params.addBodyParameter("money", totalPrice);
		params.addBodyParameter("title", "支付邀请有礼运费");
		params.addBodyParameter("detail", productDetail);
		params.addBodyParameter("oid", orderId);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsclient.example/pay/api/ninghai/alipay_rsa", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						paying = false;
						loadingDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						paying = false;
						loadingDialog.dismiss();
						try {
							PayNewJson json = new Gson().fromJson(responseInfo.result, PayNewJson.class);
							// The check ignores case, so a return_code of "success" also passes;
							// any other code shows the gateway's return_msg.
							if ("SUCCESS".equalsIgnoreCase(json.getReturn_code())) {
								payOrderInfo = json.getPayInfo();
								// The reply's pay info is stored and sdkPayEnabled is cleared
								// before retryPay runs, so retryPay works from this order.
								sdkPayEnabled = false;
								retryPay();
							} else {
								ToastUtil.showToast(AliPayActivity.this, json.getReturn_msg());
							}
						} catch (Exception e) {
							// This catches parse errors and a null json (Gson yields null for an
							// empty body), so a bad reply only shows a toast.
							ToastUtil.showToast(AliPayActivity.this, "支付订单获取失败");
						}
					}
				});
	}

	@Override
	public void onPayFailed() {
		ToastUtil.showToast(this, "支付未完成");
	}

	@Override
	public void onPaySuccess(PayResult result) {
		// Result code 19982 is how the calling screen learns that the fee was paid.
		setResult(19982);
		finish();
	}

	@Override
	public void onPayPending(PayResult result) {
		ToastUtil.showToast(this, "等待支付结果确认");
	}
}
