/*
 * Collects name, phone, postal address and remark for a party signup, then posts them with a
 * signature to party_join. A free event ends with a success dialog. A paid one opens
 * PayWayActivity with the returned signup id and order id. When that screen returns 19982, an
 * OrderInfo row is saved locally, 19982 is passed to the caller and the screen closes.
 * refreshSubmitState reads those rows at startup and disables the button when this event already
 * has one. A submitting flag plus a one-second gap after a successful submit block repeated
 * requests.
 */
package com.obrenia.yongpai.fansd.activity.Party;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.OrderInfo;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.PhoneValidator;
import com.obrenia.yongpai.fansd.activity.Json.JoinJson;
import com.obrenia.yongpai.fansd.activity.dialog.SignUpSuccessDialog;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects the extras productName, hdId and money. money is a string, and a free event is detected
 * by comparing it literally with "0.0".
 */
public class PartyJoinInfoCommitActivity extends BaseActivity {

    @ViewInject(R.id.zf_del_dizhi)
    private RelativeLayout clearAddressLayout;
    @ViewInject(R.id.zf_queding)
    private LinearLayout submitButton;
    @ViewInject(R.id.zhifu_info_zf)
    private LinearLayout payInfoLayout;
    @ViewInject(R.id.zf_name)
    private EditText nameEdit;
    @ViewInject(R.id.zf_shouji)
    private EditText phoneEdit;
    @ViewInject(R.id.zf_dizhi)
    private EditText addressEdit;
    @ViewInject(R.id.zf_remark)
    private EditText remarkEdit;
    @ViewInject(R.id.zf_howmuch)
    private TextView priceText;

    private String productName;
    private String activityId;
    private String money;
    private Activity activity;
    private String orderId;
    /**
     * Set at the start of a tap and cleared only on validation or request failure, so it blocks
     * taps while a request is in flight.
     */
    private boolean submitting;
    /**
     * Set only when a response has ret 0. It starts at 0, so the first submitJoin call always
     * passes the one-second check.
     */
    private long lastSubmitTime;

    private void setupViews() {
        submitting = false;
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared when validation or the request fails. After a successful
                // signup it stays true, so further taps are ignored for the life of this screen.
                if (!submitting) {
                    submitting = true;
                    // An all-space name counts as filled; only the exact empty string is rejected.
                    if (nameEdit.getText().toString().equals("")) {
                        ToastUtil.showToast(PartyJoinInfoCommitActivity.this, "姓名不能为空");
                        submitting = false;
                    } else if (!PhoneValidator.isMobileNumber(phoneEdit.getText().toString())) {
                        ToastUtil.showToast(PartyJoinInfoCommitActivity.this, "请填写正确的手机号码");
                        submitting = false;
                    } else {
                        submitJoin();
                    }
                }
            }
        });
        clearAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(addressEdit.getText().toString())) {
                    addressEdit.setText("");
                }
            }
        });
        // For example, "25.0" shows as "25.0元". Null, empty or exactly "0.0" hides the payment
        // block, but "0" would still be shown as "0元".
        if (!TextUtils.isEmpty(money) && !money.equals("0.0")) {
            priceText.setText(money + "元");
        } else {
            payInfoLayout.setVisibility(View.GONE);
        }
        // Runs after the click listener is set, so an event that is already signed up gets a
        // disabled grey button from the start.
        refreshSubmitState();
    }

    /**
     * Looks for rows with type 0, this event's id and status 1, which are the rows
     * onActivityResult saves. On DbException the list stays null and the button stays enabled.
     */
    private void refreshSubmitState() {
        List<OrderInfo> json = null;
        try {
            json = db.findAll(Selector.from(OrderInfo.class).where("type", "=", 0).and
                    ("itemId", "=", activityId).and("status", "=", 1));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (json != null && !json.isEmpty()) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.border_graybg);
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.border_redbg);
        }
    }


    @Override
    protected String initTitleCenterString() {
        return "报名内容";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    private void submitJoin() {
        // Example: last success at 5000 ms and a tap at 5600 ms gives 600 < 1000, so nothing is
        // sent. submitting stays as the click handler left it.
        if (System.currentTimeMillis() - lastSubmitTime < 1000) {
            return;
        }
        showLoading();
        StringBuffer sb = new StringBuffer();
        sb.append("https://api.newsportal.example/news/api/portal")
                .append("/party_join");
        Map<String, String> params = new HashMap<>();
        // Only userid, token, partyid, phone and the time value go into the signature.
        // postAddress, realName and remark are added after signing, so the signature does not
        // cover them.
        params.put("userid", sp.getString("user_id", ""));
        params.put("token", sp.getString("token", ""));
        params.put("partyid", activityId);
        params.put("phone", phoneEdit.getText().toString());
        // Uses the stored "server_time" when present, otherwise the device's current milliseconds
        // as a string.
        params.put("globalDateitem", sp.getString("server_time", "" + System.currentTimeMillis()));
        String sign = AppUtil.signTestParams(params);
        params.put("postAddress", addressEdit.getText().toString());
        params.put("realName", nameEdit.getText().toString());
        params.put("sign", sign);
        params.put("remark", remarkEdit.getText().toString());
        hu.send(HttpRequest.HttpMethod.POST, sb.toString(), HttpHelper.createBodyParams
                (params), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideLoading();
                Gson gson = new Gson();
                JoinJson json = gson.fromJson(responseInfo.result, JoinJson.class);
                // ret 0 means success and 10086 shows the server message. Any other code shows the
                // message, or "未知错误" when it is null. Every non-zero code clears submitting so the
                // user can retry.
                switch (json.getRet()) {
                    case 0:
                        // submitting stays true after success, and this timestamp drives the
                        // one-second guard in submitJoin.
                        lastSubmitTime = System.currentTimeMillis();
                        // Kept so that onActivityResult can store it in the OrderInfo row after
                        // payment.
                        orderId = json.getId() + "";
                        // An empty or missing value, or the exact string "0.0", counts as free here.
                        if (TextUtils.isEmpty(money) || money.equals("0.0")) {
                            SignUpSuccessDialog d = new SignUpSuccessDialog(activity, R.style
                                    .JiangPingInfoDialog, activity);
                            d.show();
                        } else {
                            Intent intent = new Intent(PartyJoinInfoCommitActivity.this, PayWayActivity.class);
                            intent.putExtra("bmid", orderId);
                            intent.putExtra("money", money);
                            intent.putExtra("productname", productName);
                            intent.putExtra("oid", json.getOid());
                            // Sends the filled-in form fields as one readable line with the
                            // payment request.
                            intent.putExtra("detail", buildDetailText());
                            startActivityForResult(intent, 19982);
                        }
                        break;
                    case 10086:
                        UiHelper.showToast(PartyJoinInfoCommitActivity.this, json.getMsg());
                        submitting = false;
                        break;
                    default:
                        if (json.getMsg() != null) {
                            ToastUtil.showToast(PartyJoinInfoCommitActivity.this, json.getMsg());
                        } else {
                            ToastUtil.showToast(PartyJoinInfoCommitActivity.this, "未知错误");
                        }
                        submitting = false;
                        break;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(PartyJoinInfoCommitActivity.this, "网络请求失败");
                submitting = false;
                hideLoading();
            }
        });
    }

    /**
     * Each non-empty field adds a "；label：value" segment, and substring(1) drops the leading
     * full-width semicolon. Example: name "A" and remark "x" give "；姓名：A；备注：x", which becomes
     * "姓名：A；备注：x". If all fields are empty, the result is "".
     */
    private String buildDetailText() {
        String detailText = "";
        if (!StringUtils.isEmpty(nameEdit.getText().toString())) {
            detailText += "；姓名：" + nameEdit.getText().toString();
        }
        if (!StringUtils.isEmpty(phoneEdit.getText().toString())) {
            detailText += "；手机号码：" + phoneEdit.getText().toString();
        }
        if (!StringUtils.isEmpty(addressEdit.getText().toString())) {
            detailText += "；邮寄地址：" + addressEdit.getText().toString();
        }
        if (!StringUtils.isEmpty(remarkEdit.getText().toString())) {
            detailText += "；备注：" + remarkEdit.getText().toString();
        }
        if (!StringUtils.isEmpty(detailText)) {
            detailText = detailText.substring(1);
        }
        return detailText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhifu);
        // Injection must come first, since setupViews uses the injected views.
        ViewUtils.inject(this);
        activity = this;
        // Must precede setupViews, which reads money and activityId.
        readIntentData();
        setupViews();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        productName = intent.getStringExtra("productName");
        activityId = intent.getStringExtra("hdId");
        money = intent.getStringExtra("money");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 19982:
                setResult(19982);
                // 本地记录已报名的订单，用于禁用重复提交
                OrderInfo info = new OrderInfo();
                // These values match the query in refreshSubmitState, so a later launch for this
                // event shows a disabled button.
                info.setType(0);
                info.setItemId(activityId);
                info.setOid(orderId);
                info.setStatus(1);
                try {
                    // A failed save is only logged; the result is still passed up and the screen
                    // closes.
                    db.save(info);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.drawable.border_graybg);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showLoading() {
        prepareLoadingDialog();
        pd.show();
    }

    /**
     * One dialog is reused; if it is already showing it is dismissed before its message is set
     * again.
     */
    private void prepareLoadingDialog() {
        if (pd == null) {
            pd = new LoadingDialog(this);
        } else if (pd.isShowing()) {
            pd.dismiss();
        }
        pd.setMessage("正在加载报名列表...");
    }

    private void hideLoading() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

}
