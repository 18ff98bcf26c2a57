/*
 * Shows a party fee and pays it. onCreate reads the product name, money, bmid, oid and detail
 * extras and fills two text views, and the pay button calls requestPayInfo. That method posts the
 * extras with the stored user id and token to the pay-center. A SUCCESS return_code hands
 * getPayInfo() to pay(); any other code shows return_msg. pay() runs the payment client on a new
 * thread and posts the outcome back to the main looper.
 */
package com.obrenia.yongpai.fansd.activity.Party;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.PayNewJson;
import com.obrenia.yongpai.fansd.activity.payapply.PayResult;
import com.obrenia.yongpai.utils.ToastUtil;
import com.seldenia.iluqiao.R;

/**
 * Pays the fee of a signed-up party: the pay-center makes the order string for the sign-up
 * (bmid / oid), the payment client takes it, and a paid result ("9000") returns 19982 to the caller.
 */
public class PayWayActivity extends BaseActivity {
    /**
     * All five fields come from string extras and are null when absent. An extra put as a number
     * also reads back as null.
     */
    private String productName;
    private String money;
    private String bmId;
    private String oid;
    private String detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_way);
        productName = getIntent().getStringExtra("productname");
        // money is shown as given with 元 appended, so "12.5" shows as 12.5元 and a missing extra as
        // null元.
        money = getIntent().getStringExtra("money");
        bmId = getIntent().getStringExtra("bmid");
        oid = getIntent().getStringExtra("oid");
        detail = getIntent().getStringExtra("detail");
        ((TextView) findViewById(R.id.tv_pay_detail)).setText(productName + (detail == null ? "" : "\n" + detail));
        ((TextView) findViewById(R.id.tv_pay_money)).setText(money + "元");
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing stops repeated taps, and each tap sends a new order request.
                requestPayInfo();
            }
        });
    }

    private void requestPayInfo() {
        pd.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", sp.getString("user_id", ""));
        params.addBodyParameter("token", sp.getString("token", ""));
        // payType is fixed at "0" for every request from this screen.
        params.addBodyParameter("payType", "0");
        params.addBodyParameter("bmid", bmId);
        params.addBodyParameter("oid", oid);
        params.addBodyParameter("money", money);
        params.addBodyParameter("title", productName);
        params.addBodyParameter("productDetail", detail);
        hu.send(HttpRequest.HttpMethod.POST, "https://api.paper-app.example/pay-center/api/pay/generate_orders_ali", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        pd.dismiss();
                        PayNewJson json = new Gson().fromJson(responseInfo.result, PayNewJson.class);
                        // The constant is the receiver, so a null return_code is just unequal and
                        // leads to the return_msg toast, not a NullPointerException.
                        if ("SUCCESS".equalsIgnoreCase(json.getReturn_code())) {
                            pay(json.getPayInfo());
                        } else {
                            ToastUtil.showToast(PayWayActivity.this, json.getReturn_msg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        pd.dismiss();
                        ToastUtil.showToast(PayWayActivity.this, "网络请求失败");
                    }
                });
    }

    /**
     * The payment client must not run on the main thread; its result comes back there.
     */
    private void pay(final String payInfo) {
        // Bound to the main looper, so the result can show toasts and call finish() even though
        // payV2 runs on the worker thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment client returns. Its map is wrapped in PayResult,
                // where a null map gives a null status.
                final PayResult result = new PayResult(new PayTask(PayWayActivity.this).payV2(payInfo, true));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(result.getResultStatus())) {
                            ToastUtil.showToast(PayWayActivity.this, "支付成功");
                            // The code is set before finish() so that the caller's
                            // onActivityResult receives 19982.
                            setResult(19982);
                            finish();
                        } else {
                            // Any other status, null included, keeps this screen open so pay can
                            // be tapped again.
                            ToastUtil.showToast(PayWayActivity.this, "支付未完成");
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected String initTitleCenterString() {
        return "支付方式";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }
}
