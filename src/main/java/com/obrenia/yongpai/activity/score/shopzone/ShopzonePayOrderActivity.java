/*
 * Runs the payment page for a points-mall order on top of PayBaseActivity. submitPayOrder POSTs
 * the order to the payment server and, when the reply's return_code is SUCCESS, passes the
 * returned pay info through messageHandler to the inherited retryPay. The overridden callbacks
 * onPaySuccess, onPayFailed and onPayPending each post a Message, and messageHandler dispatches on
 * msg.what, so dialogs and finishing run on the thread that created the activity. The page closes
 * with result code 97 when the user abandons payment, and with 98 after a success or a confirmed
 * pending result.
 */
package com.obrenia.yongpai.activity.score.shopzone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obrenia.yongpai.activity.ordernewspaper.PayBaseActivity;
import com.obrenia.yongpai.fansd.activity.PayNewJson;
import com.obrenia.yongpai.fansd.activity.payapply.PayResult;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

/**
 * 积分商城支付页面
 */
public class ShopzonePayOrderActivity extends PayBaseActivity {

	/**
	 * Holds whichever dialog was shown last; both dialog methods overwrite it, and onDestroy
	 * cancels it.
	 */
	private Dialog payDialog;// 支付对话框
	private AlertDialog.Builder payDialogBuilder;

	/**
	 * Sent as the "url" body parameter of every order submission.
	 */
	protected String scorePayUrl = "http://api.scoremall.example/news/api/region/alipay_score_url";	// 积分商城支付url

	/**
	 * 支付流程消息处理
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes: 1 success result, 2 failure then ask to abandon, 3 abandon confirmed then
			// close with 97, 4 close with 98, 6 pending dialog, 7 pay info returned by the server.
			switch (msg.what) {
			case 1:
				handleRawResult(msg.getData().getString("rawdata"));
				break;
			case 2:
				showAbandonDialog();
				break;
			case 3:
				initPayViews();
				break;
			case 4:
				finishAsPending();
			break;
			case 6:
				showPendingDialog(msg.getData().getString("rawdata"));
				break;
			case 7:
				// The server-issued order string is stored before retryPay, and paying is reset to
				// false, undoing the true set in submitPayOrder.
				payOrderInfo = msg.getData().getString("payinfo");
				paying = false;
				retryPay();
				break;
			}
		}

	};

	/**
	 * 显示支付待定对话框
	 * 
	 */
	private void showPendingDialog(final String rawData) {
		// Builder.show() displays a default dialog whose window content is then replaced by the
		// shared commondialog layout.
		payDialogBuilder = new AlertDialog.Builder(
				ShopzonePayOrderActivity.this);
		payDialog = payDialogBuilder.show();
		// Not cancellable, so the OK button is the only way out.
		payDialog.setCancelable(false);
		payDialog.getWindow().setContentView(R.layout.commondialog);
		WindowManager.LayoutParams lp = payDialog.getWindow().getAttributes();
		// Four fifths of the screen width, e.g. 1080 px gives 1080 * 4 / 5 = 864 px.
		lp.width = AppUtil.getScreenWidth(ShopzonePayOrderActivity.this) * 4 / 5;
		payDialog.getWindow().setAttributes(lp);

		TextView titleTx = (TextView) payDialog.getWindow().findViewById(
				R.id.tv_title);
		TextView contentTx = (TextView) payDialog.getWindow().findViewById(
				R.id.tv_info);
		titleTx.setText("等待支付结果确认");
		contentTx.setText("因为支付渠道原因或者系统原因还在等待支付结果确认,请关注支付结果！");
		LinearLayout ll_info = (LinearLayout) payDialog.getWindow()
				.findViewById(R.id.ll_info);
		LinearLayout ll_info_blank = (LinearLayout) payDialog.getWindow()
				.findViewById(R.id.ll_info_blank);
		// Pending mode shows the info row and hides the blank spacer; the abandon dialog does the
		// reverse.
		ll_info.setVisibility(View.VISIBLE);
		ll_info_blank.setVisibility(View.GONE);

		Button yesBtn = (Button) payDialog.getWindow().findViewById(
				R.id.btn_ok);
		Button noBtn = (Button) payDialog.getWindow().findViewById(
				R.id.btn_cancel);
		yesBtn.setText("确定");
		noBtn.setVisibility(View.GONE);
		noBtn.setText("");

		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming closes the page with result 98, then dismisses the dialog.
				handleRawResult(rawData);
				if (payDialog != null) {
					payDialog.cancel();
				}
			}
		});
	}

	/**
	 * 处理返回数据
	 * 
	 */
	private void handleRawResult(String rawData) {
		// Both the success path (code 1) and the confirmed pending dialog end here.
		finishAsPending();
	}

	/**
	 * 以放弃付款结果关闭页面
	 * 
	 */
	private void initPayViews() {
		// Replaces the activity's intent with an empty one and returns it with result code 97.
		Intent intent = new Intent();
		this.setIntent(intent);
		this.setResult(97, intent);
		finish();
	}

	/**
	 * 设置支付结果并关闭页面
	 * 
	 */
	private void finishAsPending() {
		// Same as initPayViews but with result code 98.
		Intent intent = new Intent();
		this.setIntent(intent);
		this.setResult(98, intent);
		finish();
	}

	/**
	 * 显示支付放弃对话框
	 * 
	 */
	private void showAbandonDialog() {
		payDialogBuilder = new AlertDialog.Builder(
				ShopzonePayOrderActivity.this);
		payDialog = payDialogBuilder.show();
		payDialog.setCancelable(false);
		payDialog.getWindow().setContentView(R.layout.commondialog);
		WindowManager.LayoutParams lp = payDialog.getWindow().getAttributes();
		lp.width = AppUtil.getScreenWidth(ShopzonePayOrderActivity.this) * 4 / 5;
		payDialog.getWindow().setAttributes(lp);

		TextView titleTx = (TextView) payDialog.getWindow().findViewById(
				R.id.tv_title);
		TextView contentTx = (TextView) payDialog.getWindow().findViewById(
				R.id.tv_info);
		titleTx.setText("确认要放弃付款？");
		LinearLayout ll_info = (LinearLayout) payDialog.getWindow()
				.findViewById(R.id.ll_info);
		LinearLayout ll_info_blank = (LinearLayout) payDialog.getWindow()
				.findViewById(R.id.ll_info_blank);
		// No message text: the info row is hidden and the blank spacer takes its place.
		contentTx.setText("");
		ll_info.setVisibility(View.GONE);
		ll_info_blank.setVisibility(View.VISIBLE);

		Button yesBtn = (Button) payDialog.getWindow().findViewById(
				R.id.btn_ok);
		Button noBtn = (Button) payDialog.getWindow().findViewById(
				R.id.btn_cancel);
		yesBtn.setText("继续支付");
		noBtn.setText("放弃付款");

		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Continuing only closes the dialog; no new payment is started here.
				if (payDialog != null) {
					payDialog.cancel();
				}

			}
		});
		noBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routed through the handler as code 3, which closes the page with result 97.
				Message message = new Message();
				message.what = 3;
				messageHandler.sendMessage(message);
				if (payDialog != null) {
					payDialog.cancel();
				}
			}
		});
	}
	
	/**
	 * 显示放弃付款确认
	 * 
	 */
	@Override
	public void onPayFailed() {
		// A failure does not close the page; it asks the user whether to abandon.
		Message message = new Message();
		message.what = 2;
		messageHandler.sendMessage(message);
	}

	/**
	 * 处理支付结果
	 * 
	 */
	@Override
	public void onPaySuccess(PayResult result) {
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		String rawData = gson.toJson(result);

		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("rawdata", rawData);
		message.setData(bundle);
		message.what = 1;
		messageHandler.sendMessage(message);
	}

	/**
	 * 提交对应订单数据
	 * 
	 */
	@Override
	protected void submitPayOrder() {
		// Marks a payment in progress; every failure branch below resets it, while on SUCCESS the
		// reset happens in handler code 7.
		paying = true;

		loadingDialog = new LoadingDialog(ShopzonePayOrderActivity.this);
		loadingDialog.show();
		
		RequestParams params = new RequestParams();
		// onCreate sets payMode to "1", which is sent here as "type".
		params.addBodyParameter("type", payMode);
		params.addBodyParameter("money", totalPrice);
		params.addBodyParameter("url", scorePayUrl);
		// For payType "0" the order title, detail and id are added and the form is POSTed.
		if ("0".equals(payType)) {
			params.addBodyParameter("title", "支付易购积分商城订单");
			params.addBodyParameter("detail", productDetail);
			params.addBodyParameter("oid", orderId);
			httpUtils.send(
					HttpRequest.HttpMethod.POST,
					"https://api.scoremall.example/pay/api" + "/ninghai/alipay_rsa",
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error,
								String msg) {
							// Network failure: clears both flags and closes the loading dialog,
							// logging any exception from dismiss.
							bCommonFlag = false;
							paying = false;
							try {
								loadingDialog.dismiss();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							Gson gson = new Gson();
							try {
								PayNewJson result = gson.fromJson(responseInfo.result,
										PayNewJson.class);
								// Compared case-insensitively, so "success" also passes; a null
								// reply or null return_code throws and lands in the outer catch,
								// as malformed JSON does.
								if (result.getReturn_code().toUpperCase().equals("SUCCESS")) {
									Message message = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("payinfo",
											result.getPayInfo());
									message.setData(bundle);
									message.what = 7;
									sdkPayEnabled = false;
									messageHandler.sendMessage(message);
								} else {
									// A non-SUCCESS reply only clears paying; no dialog or result
									// is shown.
									paying = false;
								}
								try {
									loadingDialog.dismiss();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							} catch (Exception ex) {
								// Parse failures are handled like network failures.
								bCommonFlag = false;
								paying = false;
								try {
									loadingDialog.dismiss();
								} catch (Exception ex1) {
									ex1.printStackTrace();
								}
							}
						}
					});
		} else if ("1".equals(payType)) {
			params.addBodyParameter("body", productDetail);
		}
	}

	/**
	 * 支付待定
	 * 
	 */
	@Override
	public void onPayPending(PayResult result) {
		// Same serialisation as onPaySuccess, but code 6 shows the pending dialog so the user
		// confirms before the page closes with 98.
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		String rawData = gson.toJson(result);

		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("rawdata", rawData);
		message.setData(bundle);
		message.what = 6;
		messageHandler.sendMessage(message);
	}

	/**
	 * 创建当前支付界面
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		payMode = "1";
	}

	/**
	 * 销毁
	 * 
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the last dialog shown so its window does not outlive the activity.
		if (payDialog != null) {
			payDialog.cancel();
		}
	}
}
