/*
 * Registers a phone number by SMS code: the user enters a phone number, asks for a code, then
 * submits the phone and the code for the server to check. Asking for a code starts a 60-second
 * countdown on the get-code view, driven by a Handler that reposts message 100 every second while
 * the counting flag is set. Both requests go through ApiRequest, with the loading dialog shown
 * before sending and hidden in onFinish. When verification returns ret "0", the phone is stored in
 * prefs and the activity finishes. If the "from" extra names the complaint fragment, the river
 * query screen is opened first.
 */
package com.obrenia.yongpai.activity.environment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

public class RiverWayLoginActivity extends CommonActivity {

    @ViewInject(R.id.et_phone)
    private EditText phoneInput;
    @ViewInject(R.id.tv_getcheckcode)
    private TextView getCodeView;
    @ViewInject(R.id.et_checkcode)
    private EditText codeInput;
    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    /**
     * Holds the "from" Intent extra read in initViews; saveOwnPhone only compares it against one
     * page name.
     */
    private String fromPage;

    /**
     * 发送验证码，倒计时60s
     */
    private int countdown = 60;
    /**
     * True while a countdown runs; sendVerifyCode sets it, and both reaching zero and onDestroy
     * clear it.
     */
    private boolean counting = false;
    /**
     * Each message 100 with counting set decrements countdown; unless that reaches zero, it shows
     * the remaining seconds, keeps the view disabled and posts itself again 1000 ms later.
     * Starting from 60, the first message, sent at once, shows 59. The sixtieth message, about 59
     * seconds later, reaches 0 and restores the view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (counting) {
                        countdown--;
                        // At zero the view is re-enabled with the blue background and countdown
                        // goes back to 60 for the next request; no message is posted, which ends
                        // the loop.
                        if (countdown == 0) {
                            counting = false;
                            if (getCodeView != null) {
                                getCodeView.setText("获取验证码");
                                getCodeView.setEnabled(true);
                                getCodeView.setBackgroundResource(R.drawable.river_border_bluebg);
                            }
                            countdown = 60;
                            break;
                        }
                        if (getCodeView != null) {
                            getCodeView.setText("剩余" + countdown + "秒");
                            getCodeView.setEnabled(false);
                            getCodeView.setBackgroundResource(R.drawable.river_border_graybg_1);
                        }
                        handler.sendEmptyMessageDelayed(100, 1000);
                    }
                    else {
                        // A message that arrives after counting was cleared only resets countdown
                        // and re-enables the view, without rescheduling.
                        countdown = 60;
                        if (getCodeView != null) {
                            getCodeView.setEnabled(true);
                            getCodeView.setBackgroundResource(R.drawable.river_border_bluebg);
                        }
                    }
                    break;
            }
        }

    };

    /**
     * 验证验证码
     */
    private void verifyPhoneCode(final String phone, String code) {
        loadingDialog.show();
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        new ApiRequest<BaseJson>(new ApiCallback() {

            @Override
            public void onFinish() {
                loadingDialog.hide();
            }

            @Override
            public void onResult(boolean isSuccess, BaseJson data) {
                if (isSuccess) {
                    // A ret other than "0" shows the server message, if it is non-empty, and
                    // returns without saving the phone; when isSuccess is false, nothing is done
                    // here.
                    if (!"0".equals(data.getRet())) {
                        if (!StringUtils.isEmpty(data.getMsg())) {
                            ToastUtil.showToast(context, data.getMsg());
                        }
                        return;
                    }
                    saveOwnPhone(phone);
                }
            }
        }).send(httpUtils, "http://203.0.113.10:8080/shjTest/VerifyPhoneCode!publical", params, BaseJson.class);
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(String phone) {
        // The countdown starts before the request is sent, so the view is disabled at once whether
        // or not the SMS request succeeds.
        counting = true;
        handler.sendEmptyMessage(100);
        loadingDialog.show();
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("phone", phone);
        new ApiRequest<BaseJson>(new ApiCallback() {

            @Override
            public void onFinish() {
                loadingDialog.hide();
            }

            @Override
            public void onResult(boolean isSuccess, BaseJson data) {
                if (isSuccess) {
                    // Same ret check as in verifyPhoneCode; only ret "0" gets the sent-message
                    // toast.
                    if (!data.getRet().equals("0")) {
                        if (!StringUtils.isEmpty(data.getMsg())) {
                            ToastUtil.showToast(context, data.getMsg());
                        }
                        return;
                    }
                    ToastUtil.showToast(RiverWayLoginActivity.this, "已发送短信，请查收");
                }
            }
        }).send(httpUtils, "http://203.0.113.10:8080/shjTest/PhoneVerify!publical", params, BaseJson.class);
    }

    private void saveOwnPhone(String phone) {
        // The verified phone is kept in prefs; saveOwnPhone is reached only after a successful
        // verification.
        prefs.put("riverway_ownphone", phone);
        ToastUtil.showToast(context, "注册成功！");
        if ("RiverWayComplaintToFragment".equals(fromPage)) {
            startActivity(new Intent(context, RiverWayRiverQueryActivity.class));
        }
        finish();
    }

    private void onSubmitClick() {
        if (checkInput()) {
            verifyPhoneCode(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim());
        }
    }

    /**
     * Checks the phone first, then the code, and shows a toast for the first empty trimmed field;
     * verifyPhoneCode is called only when both fields are non-empty.
     */
    private boolean checkInput() {
        if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
            ToastUtil.showToast(RiverWayLoginActivity.this, "请输入手机号");
            phoneInput.setFocusable(true);
            return false;
        }
        else if (StringUtils.isEmpty(codeInput.getText().toString().trim())) {
            ToastUtil.showToast(RiverWayLoginActivity.this, "输入动态验证码");
            codeInput.setFocusable(true);
            return false;
        }
        return true;
    }

    private void onGetCodeClick() {
        // Same phone check as checkInput, without the code; the trimmed text is what gets sent.
        if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
            ToastUtil.showToast(RiverWayLoginActivity.this, "请输入手机号");
            phoneInput.setFocusable(true);
            return;
        }
        // 发送验证码
        sendVerifyCode(phoneInput.getText().toString().trim());
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        setTitleBarColor(Color.parseColor("#24b562"));
        setTitleText("手机号注册");
        fromPage = getIntent().getStringExtra("from");

        // Taps are acted on only when isFastClick returns false. While the countdown runs, the
        // view is disabled, so it cannot start a second loop.
        getCodeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isFastClick()) {
                    onGetCodeClick();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isFastClick()) {
                    onSubmitClick();
                }
            }
        });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_river_way_login);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing counting makes the next pending message stop instead of posting another.
        counting = false;
    }
}
