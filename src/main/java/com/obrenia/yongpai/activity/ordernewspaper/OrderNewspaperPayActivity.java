/*
 * Runs the payment step of a newspaper order: it requests pay-order data from the pay-centre
 * endpoint, takes the result of the client-side Alipay flow, and posts that result to the booking
 * endpoint. The inherited pay hooks and the HTTP callbacks never touch the UI directly. Each one
 * sends a numbered message to messageHandler, and the handler shows a dialog or ends the activity.
 * The activity returns one of three result codes: 97 when the user abandons, 98 when the booking
 * endpoint accepts the order, and 99 when it does not, with the raw pay data in the "rawdata"
 * extra.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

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
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.fansd.activity.PayNewJson;
import com.obrenia.yongpai.fansd.activity.payapply.PayResult;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 订报纸，进行支付动作的界面
 */
public class OrderNewspaperPayActivity extends PayBaseActivity {

    /**
     * The Handler is built without a Looper argument, so it binds to the thread that creates the
     * activity. Messages 1–7 come only from this class, since the field is private. 1 and 6 carry
     * "rawdata", 7 carries "payinfo", and 5 carries the rawdata to hand back.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: // 阿里支付成功事件，自定义结果处理，然后后台接口提交
                    submitAlipayOrder(message.getData().getString("rawdata"));
                    break;

                case 2: // Show the dialog asking whether to abandon the payment.
                    showAbandonDialog();
                    break;

                case 3: // Finish as abandoned by the user.
                    // Reached only from the abandon button of showAbandonDialog (message 3).
                    // Despite its name, this method sets result 97 and finishes.
                    initPayViews();
                    break;

                case 4: // Finish as successful to pay.
                    // Message 4 is sent only when book_paper answered ret 0. This method then sets
                    // result 98 and finishes.
                    finishAsFailed();
                    break;

                case 5: // Finish with pay callback data.
                    finishWithResult(message.getData().getString("rawdata"));
                    break;

                case 6: // 支付不成功，显示对话框，等待用户取消
                    showWaitingDialog(message.getData().getString("rawdata"));
                    break;

                case 7: // 拿到支付订单数据，请求阿里接口
                    // The pay string is stored and the paying flag is cleared before the inherited
                    // retryPay runs.
                    payOrderInfo = message.getData().getString("payinfo");
                    paying = false;
                    retryPay();
                    break;

                default:
                    break;
            }
        }
    };

    // 支付对话框
    private Dialog dialog = null;
    /**
     * Both dialog methods share this builder and dialog. Each call replaces the references, so
     * onDestroy can cancel only the most recent dialog.
     */
    private AlertDialog.Builder dialogBuilder = null;

    // 报纸订单提交表单
    private void submitOrder(String type, String orderid, String price, String rawdata) {

        Map params = new HashMap();
        params.put("token", sp.getString("token", ""));
        params.put("userId", sp.getString("user_id", ""));
        params.put("orderid", orderid);
        params.put("price", price);
        params.put("globalDateitem", sp.getString("server_time", System.currentTimeMillis() + ""));
        // The signature is computed before "type" and "rawdata" are added. It therefore covers
        // only token, userId, orderid, price and globalDateitem, and moving those two puts above
        // this line would change the sign value. If no server_time is stored, globalDateitem falls
        // back to the current device time in milliseconds.
        params.put("sign", AppUtil.signTestParams(params));
        params.put("type", type);
        params.put("rawdata", rawdata); // 客户端支付数据提交后台

        // Every outcome of this POST ends the activity: ret 0 leads to message 4 (result 98), and
        // any other ret, an exception or a network failure leads to message 5 (result 99 with the
        // rawdata).
        hu.send(HttpRequest.HttpMethod.POST,
                "https://api.paper-app.example/news/api/city/book_paper",
                HttpHelper.createBodyParams(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.showToast(OrderNewspaperPayActivity.this, msg);
                        // 如果不成功，也要关闭当前页面
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("rawdata", rawdata);
                        message.setData(bundle);
                        message.what = 5;
                        messageHandler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Gson gson = new Gson();
                        try {
                            // 解析后台返回结果
                            BaseJson json = gson.fromJson(responseInfo.result, BaseJson.class);
                            // 如果成功，关闭当前页面
                            switch (Integer.parseInt(json.getRet())) {

                                case 0:
                                    Message message = new Message();
                                    message.what = 4; // 支付完成并且后台接口提交订单完成
                                    messageHandler.sendMessage(message);
                                    break;

                                default:
                                    ToastUtil.showToast(OrderNewspaperPayActivity.this, json.getMsg());
                                    // 如果不成功，也要关闭当前页面
                                    message = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("rawdata", rawdata);
                                    message.setData(bundle);
                                    message.what = 5;
                                    messageHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(OrderNewspaperPayActivity.this, e.getMessage());
                            // 如果不成功，也要关闭当前页面
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("rawdata", rawdata);
                            message.setData(bundle);
                            message.what = 5;
                            messageHandler.sendMessage(message);
                        }
                    }
                });
    }

    // 显示支付等待对话框（等待系统确认支付结果）
    private void showWaitingDialog(String rawdata) {
        // The dialog is not cancellable and its cancel button is hidden, so OK is the only way out
        // of it.
        dialogBuilder = new AlertDialog.Builder(this);
        dialog = dialogBuilder.show();
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(R.layout.commondialog);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

        // Integer arithmetic: on a screen 1080 px wide, the dialog is 1080 * 4 / 5 = 864 px wide.
        p.width = AppUtil.getScreenWidth(this) * 4 / 5;
        dialog.getWindow().setAttributes(p);

        // 标题、信息、辅助按钮
        TextView title = (TextView) dialog.getWindow().findViewById(R.id.tv_title);
        TextView info = (TextView) dialog.getWindow().findViewById(R.id.tv_info);
        title.setText("等待支付结果确认");
        info.setText("因为支付渠道原因或者系统原因还在等待支付结果确认,请关注支付结果！");
        LinearLayout llInfo = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_info);
        LinearLayout llInfoBlank = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_info_blank);
        llInfo.setVisibility(View.VISIBLE);
        llInfoBlank.setVisibility(View.GONE);

        Button btnOk = (Button) dialog.getWindow().findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialog.getWindow().findViewById(R.id.btn_cancel);
        btnOk.setText("确定");
        btnCancel.setVisibility(View.GONE);
        btnCancel.setText("");
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK sends the pending result to the booking endpoint, the same way a successful
                // payment does. That submission then finishes the activity with result 98 or 99.
                submitAlipayOrder(rawdata); // 将支付数据提交后台
                if (dialog != null && dialog != null)
                    dialog.cancel();
            }
        });
    }

    // 阿里订单提交表单
    private void submitAlipayOrder(String rawdata) {
        // orderId and totalPrice are inherited fields, so they must be set before any pay result
        // arrives.
        submitOrder("支付宝", orderId, totalPrice, rawdata);
    }

    // Finish the activity with result.
    private void finishWithResult(String rawdata) {
        // The same Intent becomes both the activity's own intent and the result data, so the
        // caller can read "rawdata" when it gets result code 99.
        Intent data = new Intent();
        data.putExtra("rawdata", rawdata);
        setIntent(data);
        setResult(99, data); // 支付数据提交后台接口失败，带回支付数据返回前页面
        finish();
    }

    // Finish as abandoned by the user.
    private void initPayViews() {
        Intent data = new Intent();
        setIntent(data);
        setResult(97, data); // 用户明确放弃支付，返回支付前界面
        finish();
    }

    // Finish the activity with result after the order was submitted.
    private void finishAsFailed() {
        // Result 98 carries no extras; the caller learns only that the booking endpoint accepted
        // the order.
        Intent data = new Intent();
        setIntent(data);
        setResult(98, data); // 支付宝数据提交给后台接口成功
        finish();
    }

    // 放弃付款对话框
    private void showAbandonDialog() {
        // The dialog cannot be dismissed by touch or back. The user must choose between "继续支付" and
        // "放弃付款".
        dialogBuilder = new AlertDialog.Builder(this);
        dialog = dialogBuilder.show();
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(R.layout.commondialog);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

        p.width = AppUtil.getScreenWidth(this) * 4 / 5;
        dialog.getWindow().setAttributes(p);

        // 标题、信息、辅助按钮
        TextView title = (TextView) dialog.getWindow().findViewById(R.id.tv_title);
        TextView info = (TextView) dialog.getWindow().findViewById(R.id.tv_info);
        title.setText("确认要放弃付款？");
        LinearLayout llInfo = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_info);
        LinearLayout llInfoBlank = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_info_blank);
        info.setText("");
        llInfo.setVisibility(View.GONE);
        llInfoBlank.setVisibility(View.VISIBLE);

        Button btnOk = (Button) dialog.getWindow().findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dialog.getWindow().findViewById(R.id.btn_cancel);
        btnOk.setText("继续支付");
        btnCancel.setText("放弃付款");

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continuing only closes the dialog. The activity stays open, so the payment can
                // be started again.
                if (dialog != null)
                    dialog.cancel();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Abandoning goes through message 3 instead of calling initPayViews directly, so
                // the finish runs on the handler's thread.
                Message message = new Message();
                message.what = 3;
                messageHandler.sendMessage(message);
                if (dialog != null)
                    dialog.cancel();
            }
        });
    }

    @Override
    // 阿里支付失败后的HOOK
    public void onPayFailed() {
        // The failure hook only queues message 2. No order data is sent to the backend on this
        // path.
        Message message = new Message();
        message.what = 2;
        messageHandler.sendMessage(message);
    }

    @Override
    // 阿里支付成功后的HOOK
    public void onPaySuccess(PayResult result) {
        // 客户端阿里支付回调时间的数据为提交给后台
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String rawdata = gson.toJson(result);

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("rawdata", rawdata);
        message.setData(bundle);
        message.what = 1; // 阿里支付成功，自定义处理，然后后台接口提交
        messageHandler.sendMessage(message);
    }

    @Override
    // 提交支付宝订单（所有的阿里/微信客户支付，仅仅提交订单，而不提交成功后的支付数据）
    protected void submitPayOrder() {
        // The paying flag is set and a loading dialog is shown before the request. Each response
        // path below dismisses the dialog.
        paying = true;
        pd = new LoadingDialog(this);
        pd.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", sp.getString("user_id", ""));
        params.addBodyParameter("token", sp.getString("token", ""));
        params.addBodyParameter("type", payMode);
        params.addBodyParameter("money", totalPrice);

        // Only payType "0" sends a request from this method.
        if ("0".equals(payType)) {
            params.addBodyParameter("payType", payType);
            params.addBodyParameter("productName", "支付悦读订报订单");
            params.addBodyParameter("productDetail", productDetail);

            // Pay by alipay.
            hu.send(HttpRequest.HttpMethod.POST,
                    "https://api.paper-app.example/pay-center/api" + "/pay/generate_orders_ali",
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            bCommonFlag = false;

                            try {
                                pd.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Gson gson = new Gson();
                            try {
                                PayNewJson json = gson.fromJson(responseInfo.result, PayNewJson.class);
                                // The return code is compared case-insensitively, so "success" is
                                // also accepted. A null return code throws and falls into the
                                // outer catch, which clears bCommonFlag instead of paying.
                                if (json.getReturn_code().toUpperCase().equals("SUCCESS")) {

                                    Message message = new Message();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("payinfo", json.getPayInfo());
                                    message.setData(bundle);
                                    message.what = 7; // 拿到了阿里支付的订单信息
                                    // sdkPayEnabled is cleared before message 7 is queued, so it
                                    // is already false when the handler calls retryPay.
                                    sdkPayEnabled = false;
                                    messageHandler.sendMessage(message);
                                } else {
                                    // On a non-SUCCESS return code only paying is reset, and the
                                    // loading dialog is dismissed just below.
                                    paying = false;
                                }

                                try {
                                    pd.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                // Any exception while parsing or handling the response clears
                                // bCommonFlag and dismisses the loading dialog. No message is
                                // sent, so the activity stays open.
                                bCommonFlag = false;

                                try {
                                    pd.dismiss();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    });

        } else if ("1".equals(payType)) {
            params.addBodyParameter("body", productDetail);
        }

    }

    @Override
    // 阿里支付未结果的HOOK
    public void onPayPending(PayResult result) {
        // 客户端阿里支付回调时间的数据为提交给后台
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // The serialization is the same as in onPaySuccess, but the data goes to message 6: the
        // waiting dialog holds the rawdata until the user presses OK.
        String rawdata = gson.toJson(result);

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("rawdata", rawdata);
        message.setData(bundle);
        message.what = 6; // 阿里支付未结果，显示对话框，等待用户取消
        messageHandler.sendMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // payMode is sent as the "type" body parameter in submitPayOrder.
        payMode = "0";
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The last dialog is cancelled on destroy so it is not left attached to a finished
        // activity.
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
