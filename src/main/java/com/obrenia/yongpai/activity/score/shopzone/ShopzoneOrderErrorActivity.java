/*
 * Shows the outcome of a score-shop order and lets the user try again. The intent supplies the
 * product, address, status, order id, time and code, and refreshPage redraws every section from
 * those fields. On failure the Go button calls submitOrder, which either places a new order
 * through generateOrder or rechecks the current one through fetchOrderDetail, depending on the
 * product's pay mode. A reply that carries an amount is sent through messageHandler to
 * handlePayMoney, which opens the pay screen. That screen's result in onActivityResult, or an
 * empty or zero amount, sets status to 0 and redraws, and the paying flag blocks a second payment
 * while one is open.
 */
package com.obrenia.yongpai.activity.score.shopzone;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.bean.score.orders.GenerateJfOrderDetailBean;
import com.obrenia.yongpai.bean.score.shopzone.ExchangeDetailBean;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.score.orders.GenerateJfOrderDetailJson;
import com.obrenia.yongpai.beanJson.score.shopzone.GenerateJfOrderJson;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The annotated layout fields below are filled by ViewUtils.inject in initViews, so none of them
 * may be used before that call.
 */
public class ShopzoneOrderErrorActivity extends CommonActivity {

    @ViewInject(R.id.ll_person_phone_area)
    private LinearLayout phoneAreaLayout;
    @ViewInject(R.id.tv_phone_username)
    private TextView phoneUsernameText;
    @ViewInject(R.id.tv_phone_mobile)
    private TextView phoneMobileText;
    @ViewInject(R.id.tv_orderNo)
    private TextView orderNoText;
    @ViewInject(R.id.tv_order_date)
    private TextView orderDateText;
    @ViewInject(R.id.iv_item_image)
    private ImageView itemImage;
    @ViewInject(R.id.tv_item_title)
    private TextView itemTitleText;
    @ViewInject(R.id.iv_item_flag_B)
    private ImageView itemFlagBImage;
    @ViewInject(R.id.tv_item_value_B)
    private TextView itemValueBText;
    @ViewInject(R.id.ll_DeliveryMethod)
    private LinearLayout deliveryMethodLayout;
    @ViewInject(R.id.ll_DeliveryRemark)
    private LinearLayout deliveryRemarkLayout;
    @ViewInject(R.id.tv_DeliveryMethod)
    private TextView deliveryMethodText;
    @ViewInject(R.id.tv_DeliveryRemark)
    private TextView deliveryRemarkText;
    @ViewInject(R.id.ll_cost)
    private LinearLayout costLayout;
    @ViewInject(R.id.iv_item_flag)
    private ImageView itemFlagImage;
    @ViewInject(R.id.tv_item_value)
    private TextView itemValueText;

    @ViewInject(R.id.cwv_description)
    private CommonWebView descriptionWebView;
    @ViewInject(R.id.tv_flow)
    private TextView flowText;
    @ViewInject(R.id.cwv_rule)
    private CommonWebView ruleWebView;

    /**
     * Read from the "payMode" extra. It only drives the flow heading and the refresh broadcast;
     * ordering and the status texts go by exchangeDetail.getPayMode() instead.
     */
    private int payMode; // 1-购买
    /**
     * Product taken from the "product" extra. showStatus, showPhoneInput, submitOrder and
     * generateOrder dereference it without a null check, so the screen needs it to be present.
     */
    private ExchangeDetailBean exchangeDetail;
    /**
     * Optional; when null, the recipient block is hidden and addressId is left out of the order
     * request.
     */
    private AddressBean address;
    /**
     * Starts from the "status" extra (default 0). It is set to 0 whenever an order completes
     * without payment or a payment result reports success.
     */
    private int status; // 0-成功，其他-失败
    /**
     * Filled from the "oid" extra or from a successful generate reply, and sent as "oid" to the
     * detail requests. A non-empty value makes leaving the screen broadcast a refresh.
     */
    private String orderId;
    /**
     * Shown as the order date; it is only overwritten when a generate reply has a non-empty time.
     */
    private String curTime;
    /**
     * The value the copy button puts on the clipboard; set from the "code" extra and replaced by
     * the code in the order detail reply for type-3 items.
     */
    private String exchangeCode;

    @ViewInject(R.id.iv_status)
    private ImageView statusImage;
    @ViewInject(R.id.tv_order_desc)
    private TextView orderDescText;
    @ViewInject(R.id.btn_go)
    private Button goButton;
    @ViewInject(R.id.tv_shotmessage)
    private TextView shortMessageText;
    @ViewInject(R.id.btn_code)
    private Button codeButton;
    @ViewInject(R.id.ll_person)
    private LinearLayout personLayout;
    @ViewInject(R.id.tv_check_username)
    private TextView checkUsernameText;
    @ViewInject(R.id.tv_check_mobile)
    private TextView checkMobileText;
    @ViewInject(R.id.tv_check_address)
    private TextView checkAddressText;

    /**
     * Message code meaning "start payment with the amount in msg.obj". Sending it through the
     * handler defers the pay screen until the current network callback has returned.
     */
    private final int payMessageWhat = 102;
    /**
     * Request code that onActivityResult matches to recognise the pay screen's result.
     */
    private final int payRequestCode = 103;
    /**
     * True from the moment the pay screen is launched until its result arrives; while it is set,
     * new pay requests only show a toast.
     */
    private boolean paying = false;
    /**
     * Created while the activity is built, so it is bound to the main thread's looper and both
     * messages run where views may be changed.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case payMessageWhat:
                    handlePayMoney((String)msg.obj);
                    break;
                // Sent by onActivityResult when the pay screen returns code 98.
                case 104: // 支付成功
                    status = 0;
                    refreshPage();
                    break;
            }
        }
    };

    /**
     * Acts only on detail replies whose item type is 3: it shows the code, or a bare label when
     * empty, and wires the copy button that showStatus hid before the request. The click reads the
     * field at tap time, so a later reply changes what gets copied.
     */
    private void showExchangeCode(GenerateJfOrderDetailBean order) {
        if (exchangeDetail != null && order.getItem_type() == 3) {
            exchangeCode = order.getCode();
            if (StringUtils.isEmpty(exchangeCode)) {
                shortMessageText.setText("兑换码：");
            } else {
                shortMessageText.setText("兑换码：" + exchangeCode);
            }
            codeButton.setVisibility(View.VISIBLE);
            codeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (! StringUtils.isEmpty(exchangeCode)) {
                        copyExchangeCode();
                    } else {
                        ToastUtil.showToast(ShopzoneOrderErrorActivity.this, "无兑换码");
                    }
                }
            });
        }
    }

    /**
     * Handles every generate reply except ret "10086". ret "0" stores the new order id and any
     * server time, then either hands the total price to handlePayMoney for pay modes 1 and 2, or
     * marks success and redraws for every other mode; any other ret shows the server message.
     */
    private void handleOrderResponse(GenerateJfOrderJson jsonObjcet) {
        if (jsonObjcet.getRet().equals("0")) {
            orderId = jsonObjcet.getOid();
            if (! StringUtils.isEmpty(jsonObjcet.getCurTime())) {
                curTime = jsonObjcet.getCurTime();
            }
            if (exchangeDetail.getPayMode() == 1 ||
                    exchangeDetail.getPayMode() == 2) {
                if (! paying) {
                    orderId = jsonObjcet.getOid();
                    Message message = new Message();
                    message.obj = jsonObjcet.getTotalPrice();
                    message.what = payMessageWhat;
                    messageHandler.sendMessage(message);
                } else {
                    ToastUtil.showToast(this, "正准备支付");
                }
            } else {
                status = 0;
                orderId = jsonObjcet.getOid();
                refreshPage();
            }
        } else {
            ToastUtil.showToast(this, jsonObjcet.getMsg());
        }
    }

    /**
     * Reply to fetchOrderDetail for the current order. Only an order whose status is 0 gets its
     * total price sent on to payment; other statuses do nothing here.
     */
    private void handleOrderDetail(GenerateJfOrderDetailBean order) {
        if (exchangeDetail != null) {
            if (order.getStatus() == 0) {
                if (!paying) {
                    Message message = new Message();
                    message.obj = order.getTotalPrice();
                    message.what = payMessageWhat;
                    messageHandler.sendMessage(message);
                } else {
                    ToastUtil.showToast(this, "正准备支付");
                }
            }
        } else {
            // Without product data there is nothing to recheck against, so a new order is
            // generated instead.
            generateOrder();
        }
    }

    /**
     * Decides whether payment is needed. An empty amount, one that fails to parse, or one that
     * parses to zero or less counts as settled: status becomes 0 and the page redraws. A positive
     * amount sets paying and opens the pay screen with the value formatted again using the "0.00"
     * pattern.
     */
    private void handlePayMoney(String money) {
        if (StringUtils.isEmpty(money)) {
            status = 0;
            refreshPage();
        } else {
            String formattedMoney = OrderNewspaperMainActivity.formatDecimal(money, "0.00");
            double moneyAmount;
            try {
                moneyAmount = Double.parseDouble(formattedMoney);
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed amount is treated as zero, which leads to the success branch below.
                moneyAmount = 0;
            }
            if (moneyAmount > 0) {
                // Set before the launch so a further reply that arrives meanwhile only shows the
                // "preparing to pay" toast.
                paying = true;
                startPayActivity(OrderNewspaperMainActivity.formatDecimal(moneyAmount, "0.00"));
            } else {
                status = 0;
                refreshPage();
            }
        }
    }

    /**
     * Passes the product title, amount and current orderId, so orderId must already hold the order
     * being paid. The result comes back to onActivityResult under payRequestCode.
     */
    private void startPayActivity(String amount) {
        Intent openActivity = new Intent(this, ShopzonePayOrderActivity.class);
        openActivity.putExtra("productDetail", getProductTitle());
        openActivity.putExtra("money", amount);
        openActivity.putExtra("orderid", orderId);
        startActivityForResult(openActivity, payRequestCode);
    }

    /**
     * Every section reads the shared fields. Call this after any change to status, orderId,
     * curTime or exchangeCode so the whole page is redrawn.
     */
    private void refreshPage() { // 刷新页面显示
        showStatus();
        showAddress();
        showPhoneInput();
        showOrderInfo();
        loadDescriptions();
    }

    /**
     * The code button starts hidden and is shown again only by showExchangeCode once the detail
     * reply arrives. Success hides Go and shows the code line. Failure shows Go with a label that
     * follows the product's pay mode, and a tap submits again unless isFastClick reports a
     * repeated tap.
     */
    private void showStatus() {
        codeButton.setVisibility(View.GONE);
        if (status == 0) { // 成功
            statusImage.setImageResource(R.drawable.jf_detail_success);
            if (exchangeDetail.getPayMode() == 1) {
                orderDescText.setText("成功购买，么么哒~");
            } else {
                orderDescText.setText("成功兑换，么么哒~");
            }
            // Type-3 items fetch their code from the server each time success is drawn, so every
            // redraw sends one detail request.
            if (exchangeDetail.getType() == 3) { // 兑换码
                fetchExchangeDetail();
            }
            goButton.setVisibility(View.GONE);
            shortMessageText.setVisibility(View.VISIBLE);
        } else { // 失败
            statusImage.setImageResource(R.drawable.jf_detail_fail);
            if (exchangeDetail.getPayMode() == 1) {
                orderDescText.setText("亲，离购买成功只差0.1~");
                goButton.setText("去购买，Go！");
            } else {
                orderDescText.setText("亲，离兑换成功只差0.1~");
                goButton.setText("去兑换，Go！");
            }
            goButton.setVisibility(View.VISIBLE);
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (! isFastClick()) {
                        submitOrder();
                    }
                }
            });
            shortMessageText.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the clipboard API that matches the running SDK: from API 11 the content
     * ClipboardManager with an unlabeled plain-text clip, below that the older text
     * ClipboardManager. Both paths show the same toast.
     */
    @SuppressLint("NewApi")
    private void copyExchangeCode() {
        if (Build.VERSION.SDK_INT >= 11) {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, exchangeCode);
            clipboardManager.setPrimaryClip(clipData);
            ToastUtil.showToast(ShopzoneOrderErrorActivity.this, "复制成功");
        } else {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(exchangeCode);
            ToastUtil.showToast(ShopzoneOrderErrorActivity.this, "复制成功");
        }
    }

    /**
     * address.getType() is compared with equals, so any address that is passed in must carry a
     * non-null type.
     */
    private void showAddress() {
        // 设置收件人地址
        if (address != null) {
            personLayout.setVisibility(View.VISIBLE);
            checkUsernameText.setText(address.getConsignee_name()); // 收件人姓名
            checkMobileText.setText(AppUtil.maskPhoneNumber(address.getMobile_phone())); // 收件人电话
            String directSpan = "";
            if (address.getType().equals("1")) {
                directSpan = "[公司]";
            } else if (address.getType().equals("2")) {
                directSpan = "[家庭]";
            } else if (address.getType().equals("3")) {
                directSpan = "[其他]";
            }
            // The tag length marks where the red prefix ends. For example, type "2" with detail "X
            // Road 5" gives "[家庭]X Road 5" and directLen 4, so characters 0 to 4 are red and the
            // rest grey. An unknown type leaves the tag empty and the whole text grey.
            int directLen = directSpan.length();
            if (! StringUtils.isEmpty(address.getDetail_address())) {
                directSpan += address.getDetail_address();
            }
            SpannableStringBuilder style = new SpannableStringBuilder(directSpan);
            if (directLen > 0) {
                style.setSpan(new ForegroundColorSpan(0xFFCD3333),
                        0, directLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(0xFF666666),
                        directLen, directSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                style.setSpan(new ForegroundColorSpan(0xFF666666),
                        directLen, directSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            checkAddressText.setText(style); // 收件人地址
        } else {
            personLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Products with need_phone 1 show the contact name and masked mobile that were entered; for
     * any other value the block is hidden.
     */
    private void showPhoneInput() {
        if (exchangeDetail.getNeed_phone() == 1) {
            phoneAreaLayout.setVisibility(View.VISIBLE);
            phoneUsernameText.setText(exchangeDetail.getM_input_phone_username());
            phoneMobileText.setText(AppUtil.maskPhoneNumber(exchangeDetail.getM_input_phone_mobile()));
        } else {
            phoneAreaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The order number keeps its previous text when orderId is empty, while the date is always
     * overwritten, even with null.
     */
    private void showOrderInfo() {
        if (! StringUtils.isEmpty(orderId)) {
            orderNoText.setText(orderId);
        }
        orderDateText.setText(curTime);
        if (exchangeDetail != null) {
            if (!StringUtils.isEmpty(exchangeDetail.getImageB())) {
                bitmapUtils.display(itemImage, exchangeDetail.getImageB());
            }
            if (!StringUtils.isEmpty(exchangeDetail.getTitle())) {
                itemTitleText.setText(exchangeDetail.getTitle());
            }

            // Both flag icons are shown only for pay modes 0 and 2 and are hidden for every other
            // mode.
            if (exchangeDetail.getPayMode() == 0 ||
                    exchangeDetail.getPayMode() == 2) {
                itemFlagBImage.setVisibility(View.VISIBLE);
                itemFlagImage.setVisibility(View.VISIBLE);
            } else {
                itemFlagBImage.setVisibility(View.GONE);
                itemFlagImage.setVisibility(View.GONE);
            }

            // priceLen records where the score part ends so that it can be coloured separately.
            // For example, score 500 with cash above zero builds "500 + ¥" followed by the
            // formatted cash, with priceLen 3.
            String priceText = "";
            int priceLen = 0;
            if (exchangeDetail.getScore() > 0) {
                priceText += exchangeDetail.getScore();
                priceLen = priceText.length();
                if (exchangeDetail.getCash() > 0) {
                    priceText += " + ";
                }
            }
            if (exchangeDetail.getCash() > 0) {
                priceText += "¥" + OrderNewspaperMainActivity.formatDecimal(exchangeDetail.getCash(), "0.00");
            }
            SpannableStringBuilder pstyle = new SpannableStringBuilder(priceText);

            // With a score, 0 to priceLen is orange, the two characters " +" are grey, and
            // everything from priceLen+2 (the space and the cash) is red. A score alone leaves the
            // text length equal to priceLen, so only the orange span is added. Without a score the
            // whole text is red.
            if (priceLen > 0) {
                pstyle.setSpan(new ForegroundColorSpan(0xFFEA5A1E), 0, priceLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (exchangeDetail.getCash() > 0) {
                    pstyle.setSpan(new ForegroundColorSpan(0xFF666666), priceLen, priceLen + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (priceText.length() > priceLen) {
                    pstyle.setSpan(new ForegroundColorSpan(0xFFCD3333), priceLen + 2, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                pstyle.setSpan(new ForegroundColorSpan(0xFFCD3333), priceLen, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The same styled text fills both value views.
            itemValueBText.setText(pstyle);
            itemValueText.setText(pstyle);

            // Type 1 shows the delivery method and remark; a shipping value other than 0 or 1
            // leaves the method text unchanged. Other types hide those rows, and the cost row is
            // shown in both branches.
            if (exchangeDetail.getType() == 1) { // 展示配送方式、配送备注
                deliveryMethodLayout.setVisibility(View.VISIBLE);
                deliveryRemarkLayout.setVisibility(View.VISIBLE);
                costLayout.setVisibility(View.VISIBLE);
                if (exchangeDetail.getM_selected_shipping() == 0) { // 自提
                    deliveryMethodText.setText("自提");
                } else if (exchangeDetail.getM_selected_shipping() == 1) { // 邮寄
                    deliveryMethodText.setText("邮寄");
                }
                deliveryRemarkText.setText(exchangeDetail.getM_input_remark());
            } else {
                deliveryMethodLayout.setVisibility(View.GONE);
                deliveryRemarkLayout.setVisibility(View.GONE);
                costLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Wraps each HTML fragment in a page with a UTF-8 meta tag, a device-width non-zoomable
     * viewport and images capped at the view width, then loads it with an empty base URL. An empty
     * fragment hides its web view instead, and nothing here shows it again.
     */
    private void loadDescriptions() {
        if (exchangeDetail != null) {
            if (! StringUtils.isEmpty(exchangeDetail.getDescription())) {
                String whtml = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
                        "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\">" +
                        "<style>img{max-width:100%;}</style>" +
                        "<body>" + exchangeDetail.getDescription() + "</body></html>";

                descriptionWebView.loadDataWithBaseURL("", whtml, "text/html", "UTF-8", "");
            } else {
                descriptionWebView.setVisibility(View.GONE);
            }

            if (! StringUtils.isEmpty(exchangeDetail.getFlow())) {
                String whtml = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
                        "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\">" +
                        "<style>img{max-width:100%;}</style>" +
                        "<body>" + exchangeDetail.getFlow() + "</body></html>";

                ruleWebView.loadDataWithBaseURL("", whtml, "text/html", "UTF-8", "");
            } else {
                ruleWebView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pay modes 1 and 2 look up the current orderId and pay it; every other mode places a new
     * order.
     */
    private void submitOrder() {
        if (exchangeDetail.getPayMode() == 1 ||
                exchangeDetail.getPayMode() == 2) {
            fetchOrderDetail();
        } else {
            generateOrder();
        }
    }

    /**
     * Requests the current order's details with orderType 2 and the stored token and user id, and
     * passes the order to showExchangeCode on success. The loading dialog is shown after the
     * request is handed off and hidden in onFinish.
     */
    private void fetchExchangeDetail() {
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("token", prefs.getString("token", ""));
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("oid", String.valueOf(orderId));
        params.addBodyParameter("orderType", String.valueOf(2));

        new ApiRequest<GenerateJfOrderDetailJson>(
                new ApiCallback() {

                    @Override
                    public void onResult(boolean isSuccess, BaseJson object) {
                        GenerateJfOrderDetailJson jso = (GenerateJfOrderDetailJson) object;
                        if (isSuccess) {
                            showExchangeCode(jso.getOrder());
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.hide();
                    }
                })
                .send(httpUtils, "https://api.shopzone.example/news/api/app/generate_jf_order_detail", params, GenerateJfOrderDetailJson.class);
        loadingDialog.show();
    }

    /**
     * Sends the same request as fetchExchangeDetail, but a successful reply goes to
     * handleOrderDetail to decide on payment; a failed reply only hides the loading dialog.
     */
    private void fetchOrderDetail() {
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("token", prefs.getString("token", ""));
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("oid", String.valueOf(orderId));
        params.addBodyParameter("orderType", String.valueOf(2));

        new ApiRequest<GenerateJfOrderDetailJson>(
                new ApiCallback() {

                    @Override
                    public void onResult(boolean isSuccess, BaseJson object) {
                        GenerateJfOrderDetailJson jso = (GenerateJfOrderDetailJson) object;
                        if (isSuccess) {
                            handleOrderDetail(jso.getOrder());
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.hide();
                    }
                })
                .send(httpUtils, "https://api.shopzone.example/news/api/app/generate_jf_order_detail", params, GenerateJfOrderDetailJson.class);
        loadingDialog.show();
    }

    /**
     * Sent to the pay screen as "productDetail".
     */
    private String getProductTitle() {
        return exchangeDetail.getTitle();
    }

    // 生成订单
    private void generateOrder() {
        // The map holds exactly the four values that are signed. The same values are repeated as
        // body fields below, so any new field that the signature should cover must also be put in
        // this map.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", prefs.getString("user_id", ""));
        map.put("token", prefs.getString("token", ""));
        map.put("itemId", String.valueOf(exchangeDetail.getId()));
        // Uses the stored server time when present, otherwise the device's current milliseconds.
        // The chosen string is read back from the map for the body field, so the signed value and
        // the sent value match.
        map.put("globalDateitem", prefs.getString("server_time", System.currentTimeMillis() + ""));
        String sign = AppUtil.signTestParams(map);

        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("token", prefs.getString("token", ""));
        params.addBodyParameter("itemId", String.valueOf(exchangeDetail.getId()));
        params.addBodyParameter("globalDateitem", String.valueOf(map.get("globalDateitem")));
        params.addBodyParameter("numbers", "1");
        params.addBodyParameter("sign", sign);
        // An address id is sent only when the product needs one and an address was passed in. The
        // phone fields and the remark follow their own product flags, and the remark is left out
        // when empty.
        if (exchangeDetail.getNeed_address() == 1 && address != null) {
            params.addBodyParameter("addressId", address.getId());
        }
        if (exchangeDetail.getNeed_phone() == 1) {
            params.addBodyParameter("addressName", exchangeDetail.getM_input_phone_username());
            params.addBodyParameter("addressPhone", exchangeDetail.getM_input_phone_mobile());
        }
        if (exchangeDetail.getType() == 1) {
            if (! StringUtils.isEmpty(exchangeDetail.getM_input_remark())) {
                params.addBodyParameter("remark", exchangeDetail.getM_input_remark());
            }
        }

        new ApiRequest<GenerateJfOrderJson>(
                new ApiCallback() {

                    @Override
                    public void onResult(boolean isSuccess, BaseJson object) {
                        GenerateJfOrderJson jso = (GenerateJfOrderJson) object;
                        // A null reply is ignored.
                        if (jso == null) {
                            return;
                        }
                        // ret "10086" only shows the server message. Any other ret goes to
                        // handleOrderResponse, whatever isSuccess says.
                        if (jso.getRet().equals("10086")) {
                            UiHelper.showToast(ShopzoneOrderErrorActivity.this, jso.getMsg());
                        } else {
                            handleOrderResponse(jso);
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.hide();
                    }
                })
                .send(httpUtils, "https://api.shopzone.example/news/api/app/generate_jf_order", params, GenerateJfOrderJson.class);
        loadingDialog.show();
    }

    /**
     * Local broadcast to receivers in this process, carrying payMode as "cur_fragment".
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("scoreshopzonescorefragment.refresh");
        intent.putExtra("cur_fragment", payMode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Carries no extras and reaches only receivers registered for this action with
     * LocalBroadcastManager.
     */
    private void sendCloseBroadcast() {
        Intent intent = new Intent();
        intent.setAction("scoreordershopactivity.close");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Injects the views, sets the title and gives both web views UTF-8 text at size 16.
     * refreshPage runs last because every section writes to injected views. The purchase heading
     * replaces the flow label only when the intent's payMode is 1.
     */
    @Override
    public void initViews() {
        sendCloseBroadcast();
        ViewUtils.inject(this);
        setTitleText("订单详情");
        if (payMode == 1) {
            flowText.setText("购买流程");
        }
        descriptionWebView.iniWebView(new CommonWebViewListener() {
            @Override
            public void onPageError() {

            }

            @Override
            public void onPageFinished() {

            }

            @Override
            public void onProgressChanged(int progress) {
                // Once loading reaches 100, a redraw of the view is requested through
                // postInvalidate.
                if (progress == 100) {
                    descriptionWebView.postInvalidate();
                }
            }

            @Override
            public void setScreenOrientation(int ori) {

            }

            @Override
            public void shouldOverrideUrlLoading(String url) {

            }


        });
        descriptionWebView.getSettings().setDefaultTextEncodingName("utf-8");
        descriptionWebView.getSettings().setDefaultFontSize(16);

        ruleWebView.iniWebView(new CommonWebViewListener() {
            @Override
            public void onPageError() {

            }

            @Override
            public void onPageFinished() {

            }

            @Override
            public void onProgressChanged(int progress) {
                if (progress == 100) {
                    ruleWebView.postInvalidate();
                }
            }

            @Override
            public void setScreenOrientation(int ori) {

            }

            @Override
            public void shouldOverrideUrlLoading(String url) {

            }


        });
        ruleWebView.getSettings().setDefaultTextEncodingName("utf-8");
        ruleWebView.getSettings().setDefaultFontSize(16);

        refreshPage();
    }

    /**
     * The title-bar back button mirrors onBackPressed: it sends the refresh broadcast only when an
     * order id is known, then finishes.
     */
    @Override
    protected void bindLeftButton() {
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (! StringUtils.isEmpty(orderId)) {
                        sendRefreshBroadcast();
                    }
                    finish();
                }
            });
        }
    }

    /**
     * Any pay result clears paying so that Go can start payment again. Code 98 goes through the
     * handler as message 104 to mark success and redraw. Code 97 shows a cancel toast, and any
     * other code a failure toast, leaving status unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == payRequestCode) {
            paying = false;
            if (resultCode == 98) { // 支付成功
                messageHandler.sendEmptyMessage(104);
            } else if (resultCode == 97) {
                ToastUtil.showToast(this, "支付取消");
            } else {
                ToastUtil.showToast(this, "支付失败");
            }
        }
    }

    /**
     * Sends the refresh broadcast when an order id exists; without one the screen just closes.
     */
    @Override
    public void onBackPressed() {
        if (! StringUtils.isEmpty(orderId)) {
            sendRefreshBroadcast();
        }
        finish();
    }

    /**
     * Copies every extra into a field before setContentView. Missing extras give 0 for payMode and
     * status and null for the rest.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payMode = getIntent().getIntExtra("payMode", 0);
        exchangeDetail = (ExchangeDetailBean) getIntent().getSerializableExtra("product");
        address = (AddressBean) getIntent().getSerializableExtra("address");
        status = getIntent().getIntExtra("status", 0);
        orderId = getIntent().getStringExtra("oid");
        curTime = getIntent().getStringExtra("curTime");
        exchangeCode = getIntent().getStringExtra("code");
        setContentView(R.layout.activity_shopzone_order_error);
    }

}
