/*
 * Subclasses supply the order submission and the three result handlers, while this class reads the
 * order extras, fills the screen and decides what each tap on the pay button does.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.payapply.PayResult;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.seldenia.iluqiao.R;

import java.util.Map;

/**
 * 支付页面基类：显示订单（productDetail / money / orderid），点击支付后由子类 submitPayOrder() 向后台
 * 取得支付订单串（payOrderInfo），再由 retryPay() 交给支付宝客户端；支付结果 9000 为成功，8000 为待确认，
 * 其余为失败，分别回到 onPaySuccess / onPayPending / onPayFailed。
 */
public abstract class PayBaseActivity extends BaseActivity {

	/** 支付方式："0" 支付宝，"1" 微信 */
	protected String payType = "0";
	/** 业务类型，子类在 onCreate 中设置，作为 type 提交 */
	protected String payMode;
	/**
	 * The next three fields come from the "productDetail", "money" and "orderid" extras in
	 * onCreate.
	 */
	protected String productDetail;
	protected String totalPrice;
	protected String orderId;
	/** 后台返回的支付订单串 */
	protected String payOrderInfo;
	/** 正在下单，防止重复提交 */
	protected boolean paying;
	/** 为 true 时点击支付先向后台下单；取得订单串后为 false，再次点击直接用该订单串重新支付 */
	protected boolean sdkPayEnabled = true;
	protected HttpUtils httpUtils;
	protected LoadingDialog loadingDialog;

	protected abstract void submitPayOrder();

	public abstract void onPayFailed();

	public abstract void onPaySuccess(PayResult result);

	public abstract void onPayPending(PayResult result);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtils = hu;
		loadingDialog = pd;
		productDetail = getIntent().getStringExtra("productDetail");
		totalPrice = getIntent().getStringExtra("money");
		orderId = getIntent().getStringExtra("orderid");
		setContentView(R.layout.activity_pay_order);
		((TextView) findViewById(R.id.tv_pay_detail)).setText(productDetail);
		((TextView) findViewById(R.id.tv_pay_money)).setText("￥" + totalPrice);
		findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while paying is true is ignored.
				if (paying) {
					return;
				}
				// An existing order string is reused only while sdkPayEnabled is false; otherwise
				// the subclass submits an order first.
				if (!sdkPayEnabled && payOrderInfo != null) {
					retryPay();
				} else {
					submitPayOrder();
				}
			}
		});
	}

	/**
	 * 用 payOrderInfo 调起支付宝（须在子线程），结果回到主线程分发。
	 */
	protected void retryPay() {
		// Copied so the worker thread uses the order string as it was at the tap.
		final String orderInfo = payOrderInfo;
		// Bound to the main looper so the result handlers run on the UI thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// payV2 blocks until the pay flow ends, which is why it runs on this worker
				// thread.
				Map<String, String> raw = new PayTask(PayBaseActivity.this).payV2(orderInfo, true);
				final PayResult result = new PayResult(raw);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Comparing from the constant side sends a null status to onPayFailed
						// instead of throwing.
						if ("9000".equals(result.getResultStatus())) {
							onPaySuccess(result);
						} else if ("8000".equals(result.getResultStatus())) {
							onPayPending(result);
						} else {
							onPayFailed();
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected String initTitleCenterString() {
		return "支付订单";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
}
