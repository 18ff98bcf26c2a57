/*
 * Runs the payment step for a mall order on top of PayBaseActivity and reports the outcome to its
 * caller as a result code. submitOrder asks MallOrderPresenter to create the order, and the
 * presenter answers through the PayView callbacks. showPayWarning passes the returned string
 * straight on to pay, while the other callbacks post numbered messages to PayHandler. The handler
 * then calls payNow, finishes with 98 on success, or shows a dialog for pending and failed
 * payments. The back icon and the abandon path finish with 97.
 */
package com.pl.yongpai.whk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.obrenia.yongpai.fansd.activity.PayNewJson;
import com.obrenia.yongpai.fansd.activity.payapply.PayResult;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.whk.base.PayBaseActivity;
import com.pl.yongpai.whk.presenter.MallOrderPresenter;
import com.pl.yongpai.whk.view.PayView;

import java.lang.ref.WeakReference;

public class WhkOrderPayActivity extends PayBaseActivity implements PayView{

    /**
     * Built with this activity as its PayView, so all of its answers arrive on the callback
     * methods below.
     */
    private MallOrderPresenter payPresenter;
    /**
     * The handler is created along with the activity, so its messages run on that thread's looper;
     * the callbacks post messages instead of changing the UI themselves.
     */
    private PayHandler handler=new PayHandler(this);
    private Dialog dialog;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Holds the last string passed to showPayWarning.
     */
    private String payInfo;

    @Override
    public void showPayResult(PayNewJson payInfo) {
        Message message=new Message();
        Bundle data=new Bundle();
        data.putString("payinfo",payInfo.getPayInfo());
        message.setData(data);
        message.what=7;
        directPay=false;
        handler.sendMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payMethod="0";
        getContentLayout().setBackgroundColor(getResources().getColor(R.color.whk_bg));
        payPresenter=new MallOrderPresenter(this,this);
    }

    @Override
    protected View createBackButton() {
        ImageView backView = new ImageView(this);
        backView.setImageResource(R.drawable.back_black);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setPadding( 20, 20, 20, 20);
        // The back icon returns 97, the same code as abandoning the payment.
        backView.setOnClickListener(v -> finishWithCancel());
        return backView;
    }

    @Override
    public void onPaySuccess(PayResult result) {
        Message message=new Message();
        message.what=4;
        handler.sendMessage(message);
    }

    @Override
    public void showPayError(String error) {
        ToastUtil.showToast(this,error);
    }

    @Override
    protected void submitOrder() {
        // Starts order creation with the goods, count, category and SKU values held by the base
        // activity.
        payPresenter.createMallOrder(goodsId,count,cid,skuId);
    }

    @Override
    protected View createRightButton() {
        return null;
    }

    @Override
    public void onPayProcessing(PayResult result) {
        // HTML escaping is disabled, so characters such as <, > and = stay literal in the JSON;
        // the string travels to message 6 as "rawdata".
        String data=new GsonBuilder().disableHtmlEscaping().create().toJson(result);
        Message message=new Message();
        Bundle bundle=new Bundle();
        bundle.putString("rawdata",data);
        message.setData(bundle);
        message.what=6;
        handler.sendMessage(message);
    }

    @Override
    public void onPayFailed() {
        Message message=new Message();
        message.what=2;
        handler.sendMessage(message);
    }

    @Override
    public void showPayMessage(String paytips) {

    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    public void resetState() {

    }

    @Override
    public void showPayWarning(String error) {
        // The received string is reused as the pay payload and paying is cleared before paying
        // again. Float.valueOf throws NumberFormatException if money is not numeric.
        payInfo=error;
        paying=false;
        payPresenter.pay(error, Float.valueOf(money),productDetail);
    }

    /**
     * The class is static, so it holds no implicit reference to the activity; the WeakReference
     * lets the activity be collected while messages are still queued.
     */
    static class PayHandler extends Handler {
        private WeakReference<WhkOrderPayActivity> activityRef;
        public PayHandler(WhkOrderPayActivity activity){
            activityRef = new WeakReference<WhkOrderPayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WhkOrderPayActivity activity = activityRef.get();
            // Messages that arrive after the activity has been collected or is finishing are ignored.
            if (activity != null && !activity.isFinishing()) {
                // Handled codes are 2 (abandon dialog), 3 (finish with 97), 4 (finish with 98), 6
                // (pending dialog) and 7 (pay now); any other code is ignored.
                switch (msg.what){
                    case 2:
                        activity.showAbandonDialog();
                        break;
                    case 3:
                        activity.finishWithAbandon();
                        break;
                    case 4:
                        activity.finishWithSuccess();
                        break;
                    case 6:
                        Bundle data=msg.getData();
                        activity.showPendingDialog(data.getString("rawdata"));
                        break;
                    case 7:
                        Bundle msgData=msg.getData();
                        activity.orderInfo=msgData.getString("payinfo");
                        activity.paying=false;
                        activity.payNow();
                        break;
                }
            }
        }
    }

    /**
     * Shown while the result is unconfirmed. It cannot be dismissed with back, and its only
     * visible button calls payNow again and then closes the dialog.
     */
    private void showPendingDialog(String rawData) {
        dialogBuilder=new AlertDialog.Builder(this);
        // show() creates and displays the dialog before its content is swapped for commondialog,
        // so the findViewById lookups below search that layout.
        dialog=dialogBuilder.show();
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(R.layout.commondialog);
        WindowManager.LayoutParams ll = dialog.getWindow().getAttributes();
        // Integer arithmetic sets the width to four fifths of the screen: a 1080-pixel screen
        // gives 864.
        ll.width = AppUtil.getScreenWidth(this)*4/5;
        dialog.getWindow().setAttributes(ll);
        TextView title=(TextView)dialog.getWindow().findViewById(R.id.tv_title);
        TextView info=(TextView)dialog.getWindow().findViewById(R.id.tv_info);
        title.setText("等待支付结果确认");
        info.setText("因为支付渠道原因或者系统原因还在等待支付结果确认,请关注支付结果！");
        LinearLayout infoLayout = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_info);
        LinearLayout blankLayout = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_info_blank);
        infoLayout.setVisibility(View.VISIBLE);
        blankLayout.setVisibility(View.GONE);
        Button confirmButton = (Button) dialog.getWindow().findViewById(R.id.btn_ok);
        Button cancelButton=(Button)dialog.getWindow().findViewById(R.id.btn_cancel);
        confirmButton.setText("确定");
        cancelButton.setVisibility(View.GONE);
        cancelButton.setText("");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payNow();
                if (dialog!=null){
                    dialog.cancel();
                }
            }
        });
    }

    private void finishWithCancel(){
        setResult(97);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the most recently shown dialog so its window does not outlive the activity.
        if (dialog!=null){
            dialog.cancel();
        }
    }

    private void finishWithSuccess(){
        Intent intent = new Intent();
        // Replaces the activity's intent with an empty one and returns it with code 98, which
        // WhkBuyCountActivity treats as success.
        this.setIntent(intent);
        this.setResult(98, intent);
        finish();
    }

    /**
     * "Continue" only closes the dialog. "Abandon" posts message 3 and closes the dialog, so
     * finishing goes through the handler's isFinishing check.
     */
    private void showAbandonDialog(){
        dialogBuilder=new AlertDialog.Builder(this);
        dialog=dialogBuilder.show();
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(R.layout.commondialog);
        WindowManager.LayoutParams ll = dialog.getWindow().getAttributes();
        ll.width = AppUtil.getScreenWidth(this)*4/5;
        dialog.getWindow().setAttributes(ll);
        TextView title=(TextView)dialog.getWindow().findViewById(R.id.tv_title);
        TextView info=(TextView)dialog.getWindow().findViewById(R.id.tv_info);
        title.setText("确认要放弃付款？");
        LinearLayout infoLayout = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_info);
        LinearLayout blankLayout = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_info_blank);
        info.setText("");
        infoLayout.setVisibility(View.GONE);
        blankLayout.setVisibility(View.VISIBLE);
        Button confirmButton = (Button) dialog.getWindow().findViewById(R.id.btn_ok);
        Button cancelButton=(Button)dialog.getWindow().findViewById(R.id.btn_cancel);
        confirmButton.setText("继续支付");
        cancelButton.setText("放弃付款");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog!=null){
                    dialog.cancel();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message=new Message();
                message.what=3;
                handler.sendMessage(message);
                if (dialog!=null){
                    dialog.cancel();
                }
            }
        });
    }

    private void finishWithAbandon(){
        Intent intent = new Intent();
        this.setIntent(intent);
        this.setResult(97, intent);
        finish();
    }
}
