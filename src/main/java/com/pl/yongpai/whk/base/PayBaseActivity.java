/*
 * Reads the order from the launching intent, fills the title bar and summary rows, and routes the
 * pay button to payNow. While orderInfo is null or directPay is set, a press goes to the
 * subclass's submitOrder. Otherwise a press runs PayTask.payV2 on a worker thread and reports back
 * on the UI thread through one of three abstract callbacks. The paying flag blocks repeat presses.
 * After submitOrder the flag stays true, so further presses do nothing until a subclass clears it.
 */
package com.pl.yongpai.whk.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obrenia.yongpai.fansd.activity.payapply.PayResult;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.widget.CustomTitleBar;
import com.seldenia.iluqiao.R;

import java.util.Map;

/**
 * 文化卡商城支付的基类：显示订单信息，"立即支付"先提交订单（submitOrder），
 * 拿到支付信息（orderInfo）后交给支付渠道，结果回调 onPaySuccess / onPayProcessing / onPayFailed。
 */
public abstract class PayBaseActivity extends YPBaseActivity {

    /**
     * Order values are taken from the launching intent in onCreate. money is kept as the string it
     * arrived as and shown after the yuan sign.
     */
    protected String goodsId;
    /**
     * Defaults to 1 when the intent carries no count extra.
     */
    protected int count;
    protected String cid;
    protected String skuId;
    protected String money;
    protected String productDetail;
    protected String payMethod;
    /**
     * Payment string handed to PayTask. It stays null until a subclass sets it, and while it is
     * null, payNow calls submitOrder instead of paying.
     */
    protected String orderInfo;
    // true: 还没有支付信息，先提交订单
    protected boolean directPay = true;
    /**
     * Set at the start of payNow and cleared in this class only when a payment result reaches the
     * UI thread.
     */
    protected boolean paying;

    private LinearLayout contentLayout;

    protected abstract View createBackButton();

    protected abstract View createRightButton();

    protected abstract String getTitleText();

    protected abstract void submitOrder();

    public abstract void onPaySuccess(PayResult result);

    public abstract void onPayProcessing(PayResult result);

    public abstract void onPayFailed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_order_pay);
        goodsId = getIntent().getStringExtra("goodsID");
        count = getIntent().getIntExtra("count", 1);
        cid = getIntent().getStringExtra("cid");
        skuId = getIntent().getStringExtra("skuId");
        money = getIntent().getStringExtra("money");
        productDetail = getIntent().getStringExtra("productDetail");

        CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.title_bar);
        titleBar.setBt_left(createBackButton());
        View right = createRightButton();
        // createRightButton may return null, which leaves the title bar's right slot as it is.
        if (right != null) {
            titleBar.setBt_right(right);
        }
        // getTitleText is called twice here; a null from it falls back to the built-in default
        // title.
        titleBar.setCenterText(getTitleText() == null ? "支付订单" : getTitleText());

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        ((TextView) findViewById(R.id.tv_name)).setText(productDetail);
        ((TextView) findViewById(R.id.tv_count)).setText("x" + count);
        ((TextView) findViewById(R.id.tv_price)).setText("¥" + money);
        findViewById(R.id.tv_commint).setOnClickListener(v -> payNow());
    }

    protected LinearLayout getContentLayout() {
        return contentLayout;
    }

    public void onBackClicked(View view) {
        onBackPressed();
    }

    protected void payNow() {
        if (paying) {
            return;
        }
        paying = true;
        // Either condition alone sends the press to submitOrder, so a real payment needs directPay
        // false and orderInfo set.
        if (directPay || orderInfo == null) {
            submitOrder();
            return;
        }
        // Copied into a local so the worker thread uses the value read at press time, even if
        // orderInfo changes later.
        final String info = orderInfo;
        // payV2 blocks until the payment flow ends, so it runs off the main thread; the true
        // argument asks it to show its loading indicator.
        new Thread(() -> {
            Map<String, String> raw = new PayTask(PayBaseActivity.this).payV2(info, true);
            final PayResult result = new PayResult(raw);
            // The callbacks and the flag reset are posted back to the UI thread, so subclasses may
            // touch views in them.
            runOnUiThread(() -> {
                paying = false;
                String status = result.getResultStatus();
                if ("9000".equals(status)) {
                    onPaySuccess(result);
                } else if ("8000".equals(status) || "6004".equals(status)) {
                    onPayProcessing(result);
                } else {
                    onPayFailed();
                }
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
