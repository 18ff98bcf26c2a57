/*
 * Drives a password-reset screen: the user types a user name, asks the server for a verification
 * code, then enters the code and a new password twice and submits. Both buttons route through
 * onClick and share one lastClickTime throttle. Each checks the network and starts its request on
 * a new thread through the inherited hu client. The xUtils callbacks swap the two code buttons,
 * run the countdown, or dismiss the inherited pd dialog. A TextWatcher keeps the submit button
 * disabled until all four fields hold text. onCreate must run first because it injects the views,
 * builds hu and creates the timer.
 */
package com.obrenia.yongpai.zhukun.Activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.CountdownTimer;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.zhukun.BeanJson.IdentifyCodeJson;
import com.obrenia.yongpai.zhukun.BeanJson.LoginJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码Activity
 */
public class MyUserPassWordUpdateActivity extends BaseActivity implements TextWatcher, View.OnClickListener {


    /**
     * Filled by ViewUtils.inject in onCreate from these layout ids, so the views are null until
     * that call has run.
     */
    @ViewInject(R.id.et_username)
    EditText usernameInput;         // 用户名输入框
    @ViewInject(R.id.et_identify_code)
    EditText identifyCodeInput;     // 验证码输入框
    @ViewInject(R.id.et_new_password)
    EditText newPasswordInput;      // 新密码
    @ViewInject(R.id.et_comfirm_psd)
    EditText confirmPasswordInput;  // 再次输入新密码
    /**
     * Only one of the two code buttons is visible at a time: the grey one stands in while a code
     * request is pending and while the countdown runs, and every failure path swaps the live one
     * back.
     */
    @ViewInject(R.id.btn_get_identify_code)
    Button getIdentifyCodeButton;   // 获取验证码
    @ViewInject(R.id.btn_get_identify_code_grey)
    Button getIdentifyCodeGreyButton;   // 正在获取验证码
    @ViewInject(R.id.btn_commit)
    Button commitButton;            // 提交


    /**
     * Copied from the input fields only when submitPasswordUpdate runs, so they hold the values of
     * the last submission, not the live text.
     */
    private String username;        // 用户名
    private String identifyCode;    // 验证码
    private String newPassword;     // 新密码

    /**
     * Shared by the code and submit buttons, so a tap on either one within 2000 ms of an accepted
     * or rejected tap on the other is refused as too frequent.
     */
    private long lastClickTime;     // 最后一次点击的时间，用于连续点击控制
    /**
     * Created in onCreate and released in onDestroy; startCountdown depends on it already
     * existing.
     */
    private CountdownTimer countDownTimer;   // 此View下的CountdownTimer



    /**
     * 获取验证码按钮点击
     */
    private void onGetIdentifyCodeClicked(){
        // 点击间隔控制
        long currentTime = System.currentTimeMillis();
        if (!isPhoneValid()) {
            ToastUtil.showToast(this, "\u8f93\u5165\u7684\u624b\u673a\u53f7\u6709\u8bef");
        }
        // A tap counts only if more than 2000 ms have passed since lastClickTime; with a last tap
        // at 10,000 ms, a tap at 11,500 ms is rejected and one at 12,100 ms is accepted.
        if (currentTime - lastClickTime > 2000) {
            lastClickTime = currentTime;
            if (AppUtil.isNetworkAvailable(this)) {
                // Hiding the live button before the request starts blocks a second request from it
                // until a callback or the countdown's onFinish restores it.
                getIdentifyCodeButton.setVisibility(View.GONE);
                getIdentifyCodeGreyButton.setVisibility(View.VISIBLE);
                // The thread only issues the send; the response is handled by the RequestCallBack
                // passed to hu.send.
                new Thread(new Runnable() {
                    public void run() {
                        requestIdentifyCode();
                    }
                }).start();
            } else {
                ToastUtil.showToast(this, R.string.toast_error_network);
            }
        } else {
            ToastUtil.showToast(this, R.string.toast_click_frequently);
            // A rejected tap also moves lastClickTime forward, so tapping steadily every 1500 ms
            // keeps being rejected until the user pauses for more than 2000 ms.
            lastClickTime = currentTime;
        }
    }

    /**
     * 检查电话号是否有效，目前总是通过
     */
    private boolean isPhoneValid(){
        return  true;
    }


    /**
     * 获取验证码请求
     */
    private void requestIdentifyCode(){
        if (!isPhoneValid()) {
            ToastUtil.showToast(this, "\u60a8\u8f93\u5165\u7684\u624b\u673a\u53f7\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u3002");
            return;
        }
        String _username = usernameInput.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", _username);
        // globalDateitem is the stored server_time value, or the device's current time in
        // milliseconds as a string when none is stored.
        params.put("globalDateitem", sp.getString("server_time", "" + System.currentTimeMillis()));
        // The sign is computed from the map as it stands, so it covers username and
        // globalDateitem; anything put after this line would not be in the map passed to
        // signTestParams.
        params.put("sign", AppUtil.signTestParams(params));
        hu.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/news/api/app/get_identifying_code",
                HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
                    // On transport failure the live button comes back and the library's own
                    // message text is shown directly.
                    public void onFailure(HttpException error,String msg) {
                        getIdentifyCodeButton.setVisibility(View.VISIBLE);
                        getIdentifyCodeGreyButton.setVisibility(View.GONE);
                        ToastUtil.showToast(MyUserPassWordUpdateActivity.this,msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            IdentifyCodeJson dataJson = new Gson().fromJson(responseInfo.result, IdentifyCodeJson.class);
                            String ret = dataJson.getRet();
                            // ret is read as an integer: 0 means the code was sent, any other
                            // number is a server-side refusal, and a missing or non-numeric ret
                            // throws and lands in the catch below.
                            switch (Integer.parseInt(ret)) {
                                case 0:
                                    // On ret 0 the grey button stays visible and the countdown
                                    // takes it over, so no new request is possible until the
                                    // timer's onFinish swaps the buttons back.
                                    ToastUtil.showToast(MyUserPassWordUpdateActivity.this, "\u53d1\u9001\u6210\u529f");
                                    // 倒计时
                                    startCountdown();
                                    break;
                                default:
                                    // A refusal shows the server's message only when one is
                                    // present, but always restores the live button.
                                    if (dataJson.getMsg() != null) {
                                        ToastUtil.showToast(
                                                MyUserPassWordUpdateActivity.this,
                                                dataJson.getMsg());
                                    }
                                    getIdentifyCodeButton.setVisibility(View.VISIBLE);
                                    getIdentifyCodeGreyButton.setVisibility(View.GONE);
                                    break;
                            }
                        } catch (Exception e) {
                            // Parse or conversion errors show the exception message and restore
                            // the live button, just as a refusal does.
                            ToastUtil.showToast(MyUserPassWordUpdateActivity.this, e.getMessage());
                            getIdentifyCodeButton.setVisibility(View.VISIBLE);
                            getIdentifyCodeGreyButton.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * 启动倒计时
     */
    private void startCountdown(){
        countDownTimer.start();
    }



    /**
     * 修改密码提交按钮点击
     */
    private void onCommitClicked(){
        // 点击间隔控制
        long currentTime = System.currentTimeMillis();
        // Validation runs before the throttle check, so a rejected form neither shows the
        // too-frequent toast nor moves lastClickTime.
        if (validateInput()) {
            if (currentTime - lastClickTime > 2000) {
                lastClickTime = currentTime;
                if (AppUtil.isNetworkAvailable(this)) {
                    // The progress dialog is shown here on the UI thread and dismissed by
                    // whichever callback of submitPasswordUpdate fires.
                    pd.setMessage("\u6b63\u5728\u63d0\u4ea4\u6570\u636e");
                    pd.show();
                    new Thread(new Runnable() {
                        public void run() {
                            submitPasswordUpdate();
                        }
                    }).start();
                } else {
                    ToastUtil.showToast(this, R.string.toast_error_network);
                }
            } else {
                ToastUtil.showToast(this, R.string.toast_click_frequently);
                lastClickTime = currentTime;
            }
        }
    }


    /**
     * 修改密码提交请求
     */
    private void submitPasswordUpdate(){
        // Reads the fields at submit time; validateInput has already ensured they are non-empty,
        // that the two password fields match and that the password has at least 6 characters.
        username = usernameInput.getText().toString();
        identifyCode = identifyCodeInput.getText().toString();
        newPassword = newPasswordInput.getText().toString();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", username);
        params.addBodyParameter("password", newPassword);
        params.addBodyParameter("code", ""+identifyCode);
        // Unlike the code request, this body carries no globalDateitem or sign, only the user
        // name, new password, code and stored token.
        params.addBodyParameter("token", getToken());

        hu.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/news/api/app/password_update",params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Dismissal is guarded so an exception there cannot stop the error toast
                        // below from showing.
                        try {
                            // 结束加载Dialog
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastUtil.showToast(MyUserPassWordUpdateActivity.this, R.string.toast_error_connect);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // 结束加载Dialog
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            LoginJson dataJson = new Gson().fromJson(
                                    responseInfo.result, LoginJson.class);

                            String ret = dataJson.getRet();
                            switch (Integer.parseInt(ret)) {
                                // Only ret 0 closes the screen; every other outcome leaves the
                                // form filled so the user can retry.
                                case 0:
                                    ToastUtil.showToast(MyUserPassWordUpdateActivity.this, "\u4fee\u6539\u6210\u529f");
                                    finish();
                                    break;
                                default:
                                    if (dataJson.getMsg() != null) {
                                        ToastUtil.showToast(
                                                MyUserPassWordUpdateActivity.this,
                                                dataJson.getMsg());
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(MyUserPassWordUpdateActivity.this, e.getMessage());
                        }
                    }
                });
    }


    /**
     * Reads token from the inherited preferences sp, giving an empty string when no token is
     * stored.
     */
    private String getToken() {
        return sp.getString("token", "");
    }


    /**
     * 校验输入
     * @return 是否校验通过
     */
    private boolean validateInput(){
        // Checks run in a fixed order and stop at the first failure, each with its own toast; an
        // empty code field, for example, is reported even if the passwords also differ.
        if (usernameInput.getText().toString().equals("")) {
            ToastUtil.showToast(MyUserPassWordUpdateActivity.this, "\u8bf7\u586b\u5199\u624b\u673a\u53f7");
            return false;
        }
        if (!isPhoneValid()) {
            ToastUtil.showToast(this, "\u624b\u673a\u53f7\u6709\u8bef");
            return false;
        }

        if (identifyCodeInput.getText().toString().equals("")) {
            ToastUtil.showToast(MyUserPassWordUpdateActivity.this, "\u8bf7\u586b\u5199\u9a8c\u8bc1\u7801");
            return false;
        }

        if (newPasswordInput.getText().toString().equals("")) {
            ToastUtil.showToast(MyUserPassWordUpdateActivity.this, "\u8bf7\u8f93\u5165\u5bc6\u7801");
            return false;
        }

        if (confirmPasswordInput.getText().toString().equals("")) {
            ToastUtil.showToast(MyUserPassWordUpdateActivity.this, "\u8bf7\u518d\u6b21\u8f93\u5165\u5bc6\u7801");
            return false;
        }

        // Equality is tested before length, so for new password abc and confirmation abd the
        // mismatch toast appears, not the length one.
        if (!confirmPasswordInput.getText().toString()
                .equals(newPasswordInput.getText().toString())) {
            ToastUtil.showToast(MyUserPassWordUpdateActivity.this, "\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u76f8\u7b49");
            return false;
        }
        // Minimum length is 6 characters: abc12 (5) is rejected, abc123 (6) passes.
        if (newPasswordInput.getText().toString().length() < 6) {
            ToastUtil.showToast(MyUserPassWordUpdateActivity.this, "\u5bc6\u7801\u957f\u5ea6\u4e0d\u591f\uff01");
            return false;
        }

        return true;
    }


    /**
     * 记录TextWatcher的输入过程
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    /**
     * Runs after any of the four watched fields changes and re-tests all four, so the submit
     * button is enabled only while every field holds at least one character.
     */
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(usernameInput.getText().toString())
                || TextUtils.isEmpty(identifyCodeInput.getText().toString())
                || TextUtils.isEmpty(newPasswordInput.getText().toString())
                || TextUtils.isEmpty(confirmPasswordInput.getText().toString())) {
            commitButton.setBackgroundResource(R.drawable.register_btn_disable_style);
            commitButton.setEnabled(false);
        } else {
            commitButton.setBackgroundResource(R.drawable.register_btn_style);
            commitButton.setEnabled(true);
        }
    }



    //--------------------------------------------------
    @Override
    protected String initTitleCenterString(){
        return "\u91cd\u7f6e\u5bc6\u7801";
    }

    @Override
    protected View initTitleRightButton(){
        return null;
    }


    /**
     * ViewUtils.inject binds both buttons to this method through the annotation, and the view id
     * decides which handler runs.
     */
    @OnClick(value = {R.id.btn_get_identify_code, R.id.btn_commit} )
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_get_identify_code:
                onGetIdentifyCodeClicked();
                break;

            case R.id.btn_commit:
                onCommitClicked();
                break;
        }
    }


    /**
     * 界面创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject so the annotated fields can be found by
        // id.
        setContentView(R.layout.activity_password_updata);
        ViewUtils.inject(this);
        // Creates the client used by both requests, with a 10000 ms timeout and the string from
        // AppUtil.buildSystemInfo as its user agent.
        hu = new HttpUtils(10000, AppUtil.buildSystemInfo(this));
        // Registering the same watcher on all four fields lets afterTextChanged recompute the
        // submit button state on every edit.
        usernameInput.addTextChangedListener(this);
        identifyCodeInput.addTextChangedListener(this);
        newPasswordInput.addTextChangedListener(this);
        confirmPasswordInput.addTextChangedListener(this);
        // The timer is built once here with 60 as its count, and onStart writes 60 onto the grey
        // button to match before the first tick arrives.
        countDownTimer = new CountdownTimer(this, 1000, 0, 60, new CountdownTimer.CountdownListener() {
            @Override
            public void onStart() {
                getIdentifyCodeButton.setVisibility(View.GONE);
                getIdentifyCodeGreyButton.setVisibility(View.VISIBLE);
                getIdentifyCodeGreyButton.setText("60\u79d2");
            }

            @Override
            public void onTick(int seconds) {
                // Each tick writes the remaining seconds reported by the timer onto the grey
                // button.
                getIdentifyCodeGreyButton.setText(seconds + "\u79d2");
            }

            @Override
            public void onFinish() {
                // When the count ends the grey button's text is reset and the live button returns,
                // allowing a new code request.
                getIdentifyCodeGreyButton.setText("\u6b63\u5728\u83b7\u53d6");
                getIdentifyCodeGreyButton.setVisibility(View.GONE);
                getIdentifyCodeButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy(){
        // Releases the timer created in onCreate before the base class finishes its own teardown.
        countDownTimer.release();
        super.onDestroy();
    }
}
