/*
 * Drives a user-registration screen: the user enters a nickname, phone, password twice, a
 * verification code and an optional invite code. The code is requested first, then the form is
 * submitted. onClick throttles both buttons with one shared lastClickTime, checks the network and
 * starts each request on a new thread through httpUtils. xUtils callbacks then swap the code
 * buttons, start the countdown or restore the register button. AppApplication.time keeps the last
 * code's send time, so reopening within 60 seconds resumes the countdown from what remains. A
 * successful registration returns the phone and password to the caller in the result Intent.
 */
package com.obrenia.yongpai.zhukun.Activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.PhoneValidator;
import com.obrenia.yongpai.utils.CountdownTimer;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ChannelHelper;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.zhukun.BeanJson.IdentifyCodeJson;
import com.obrenia.yongpai.zhukun.BeanJson.RegisterJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 用户注册Activity
 */
public class MyUserRegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Extra keys under which finishWithResult puts the phone number and password for the calling
     * activity to read.
     */
    public static String EXTRA_NAME = "register_name";
    public static String EXTRA_PASSWORD = "register_psw";



    /**
     * Injected by ViewUtils.inject in onCreate; every view field is null before that call.
     */
    @ViewInject(R.id.register_et_nickname)
    private EditText nicknameInput;     // 昵称输入框
    @ViewInject(R.id.register_et_phone)
    private EditText phoneInput;        // 电话号输入框
    @ViewInject(R.id.register_et_password)
    private EditText passwordInput;     // 密码输入框
    @ViewInject(R.id.register_et_invitecode)
    private EditText inviteCodeInput;         // 邀请码
    @ViewInject(R.id.register_et_password_comfirm)
    private EditText confirmPasswordInput;      // 确认密码输入框
    @ViewInject(R.id.register_et_identify_code)
    private EditText identifyCodeInput;     // 验证输入框
    @ViewInject(R.id.register_btn_get_identify_code)
    private Button getIdentifyCodeButton;   // 获取验证码
    /**
     * Shown in place of the live code button while a request is pending and during the countdown;
     * only one of the pair is visible at a time.
     */
    @ViewInject(R.id.register_btn_get_identify_code_grey)
    private Button getIdentifyCodeGreyButton;   // 正在获取验证码
    @ViewInject(R.id.register_btn_register)
    private Button registerButton;          // 注册按钮

    /**
     * This screen's own HTTP client, created in onCreate with an 8000 ms timeout and used for both
     * the code and registration requests.
     */
    private HttpUtils httpUtils;
    /**
     * Holds the code value from the server's success response; each successful code request
     * overwrites it.
     */
    private String identifyCodeFromServer;
    /**
     * Shared by both buttons: an accepted code request moves it, so a register tap within 2000 ms
     * afterwards is refused as too frequent.
     */
    private long lastClickTime; // 最后一次点击<获取验证码>或<注册>的时间，用于连续点击控制
    private CountdownTimer countDownTimer; // 倒计时
    /**
     * Read by initCountDownTimer when the timer is built, so it must hold the wanted start value
     * before that call; onCreate sets it to 60 or to the seconds left from an earlier send.
     */
    private int countdownSeconds = 60;





    /**
     * Builds a fresh timer counting from the current countdownSeconds; callers set that field
     * first and then call startCountDown if the count should begin now.
     */
    private void initCountDownTimer() {
        countDownTimer = new CountdownTimer(this, 1000, 0, countdownSeconds,
                new CountdownTimer.CountdownListener() {
                    @Override
                    public void onStart() {
                        getIdentifyCodeButton.setVisibility(View.GONE);
                        getIdentifyCodeGreyButton.setVisibility(View.VISIBLE);
                        // Shows the start value at once, before the first tick, so a resumed
                        // countdown of 35 displays 35 rather than 60.
                        getIdentifyCodeGreyButton.setText(countdownSeconds + "\u79d2");
                    }

                    @Override
                    public void onTick(int seconds) {
                        getIdentifyCodeGreyButton.setText(seconds + "\u79d2");
                    }

                    @Override
                    public void onFinish() {
                        // At the end the grey button's text is reset and the live button returns
                        // so a new code can be requested.
                        getIdentifyCodeGreyButton.setText("\u6b63\u5728\u83b7\u53d6");
                        getIdentifyCodeGreyButton.setVisibility(View.GONE);
                        getIdentifyCodeButton.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * 校验输入
     * @return 是否校验通过
     */
    private boolean validateInput() {
        // Checks run in a fixed order and stop at the first failure with its own toast, so only
        // one problem is reported per tap.
        if (nicknameInput.getText().toString().equals("")) {
            ToastUtil.showToast(MyUserRegisterActivity.this, "\u8bf7\u586b\u5199\u6635\u79f0");
            return false;
        }
        if (isNicknameValid()) {
            ToastUtil.showToast(MyUserRegisterActivity.this, "\u6635\u79f0\u4e0d\u5408\u6cd5");
            return false;
        }

        if (phoneInput.getText().toString().equals("")) {
            ToastUtil.showToast(MyUserRegisterActivity.this, "\u8bf7\u586b\u5199\u7528\u6237\u540d");
            return false;
        }
        // The phone number must satisfy PhoneValidator.isMobileNumber; an empty field never
        // reaches here because the check above returns first.
        if (!isPhoneValid()) {
            ToastUtil.showToast(MyUserRegisterActivity.this, "\u7528\u6237\u540d\u5fc5\u987b\u662f\u624b\u673a\u53f7");
            return false;
        }

        if (identifyCodeInput.getText().toString().equals("")) {
            ToastUtil.showToast(MyUserRegisterActivity.this, "\u8bf7\u586b\u5199\u9a8c\u8bc1\u7801");
            return false;
        }

        // Length is taken from the Editable directly: 5 characters are rejected, 6 accepted.
        if (passwordInput.getText().length()<6) {
            ToastUtil.showToast(MyUserRegisterActivity.this, "\u5bc6\u7801\u957f\u5ea6\u5fc5\u987b\u5927\u4e8e\u7b49\u4e8e6\u4f4d");
            return false;
        }

        // Checked after length, so for password abc and confirmation abd the length toast is
        // shown, not the mismatch one.
        if (!passwordInput.getText().toString()
                .equals(confirmPasswordInput.getText().toString())) {
            ToastUtil.showToast(MyUserRegisterActivity.this, "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u76f8\u540c");
            return false;
        }

        return true;
    }


    /**
     * 验证昵称合法性，返回true表示不合法；目前总是返回false
     */
    private boolean isNicknameValid() {
        return false;
    }

    /**
     * 验证电话号合法性
     */
    private boolean isPhoneValid() {
        // Reads the phone field afresh on every call, so the result reflects the text at that
        // moment.
        boolean isValiad = false;
        String phoneNum = phoneInput.getText().toString();
        isValiad = PhoneValidator.isMobileNumber(phoneNum);
        return isValiad;
    }


    /**
     * 请求验证码
     */
    private void requestIdentifyCode() {
        // Repeats the phone check, reading the field again at the moment the request body is
        // built.
        if (!isPhoneValid()) {
            ToastUtil.showToast(this, "\u60a8\u8f93\u5165\u7684\u624b\u673a\u53f7\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u3002");
            return;
        }
        String _username = phoneInput.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", _username);
        // Uses the stored server_time, or the device's current milliseconds as a string when none
        // is stored.
        params.put("globalDateitem", sp.getString("server_time", "" + System.currentTimeMillis()));
        // The sign is computed over the map as it stands, which at this point holds only username
        // and globalDateitem.
        params.put("sign", AppUtil.signTestParams(params));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/news/api/app/get_identifying_code",
                HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On transport failure the live button returns and a generic
                        // connection-error toast is shown instead of the library's message.
                        getIdentifyCodeButton.setVisibility(View.VISIBLE);
                        getIdentifyCodeGreyButton.setVisibility(View.GONE);
                        ToastUtil.showToast(MyUserRegisterActivity.this,
                                R.string.toast_error_connect);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            IdentifyCodeJson dataJson = new Gson().fromJson(responseInfo.result,
                                    IdentifyCodeJson.class);
                            String ret = dataJson.getRet();
                            // ret must parse as an integer: 0 means sent, other values are
                            // refusals, and a missing or non-numeric ret throws into the catch
                            // below.
                            switch (Integer.parseInt(ret)) {
                                case 0:
                                    ToastUtil.showToast(MyUserRegisterActivity.this, "\u53d1\u9001\u6210\u529f");
                                    // Recording the send time lets onCreate resume the countdown
                                    // if the screen is reopened within 60 seconds.
                                    AppApplication.time = System.currentTimeMillis();
                                    // Resets the start value to a full 60 before building a new
                                    // timer, since a resumed countdown in onCreate may have left a
                                    // smaller number in countdownSeconds.
                                    countdownSeconds = 60;
                                    initCountDownTimer();
                                    startCountDown();
                                    identifyCodeFromServer = dataJson.getCode();
                                    break;
                                default:
                                    // A refusal shows the server message only when one is present
                                    // and always brings the live button back.
                                    if (dataJson.getMsg() != null) {
                                        ToastUtil.showToast(MyUserRegisterActivity.this,
                                                dataJson.getMsg());
                                    }
                                    getIdentifyCodeButton.setVisibility(View.VISIBLE);
                                    getIdentifyCodeGreyButton.setVisibility(View.GONE);
                                    break;
                            }
                        } catch (Exception e) {
                            // Parse failures show the exception text and restore the live button,
                            // the same as a refusal.
                            ToastUtil.showToast(MyUserRegisterActivity.this, e.getMessage());
                            getIdentifyCodeButton.setVisibility(View.VISIBLE);
                            getIdentifyCodeGreyButton.setVisibility(View.GONE);
                        }
                    }
                });

    }


    /**
     * 开启倒计时
     */
    private void startCountDown() {
        countDownTimer.start();
    }




    /**
     * 提交注册请求
     */
    private void submitRegistration() {
        // Reads every field at submit time; validateInput has already checked all of them except
        // the invite code.
        String nickname = nicknameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        String deviceId = readDeviceId();
        String identifyCode = identifyCodeInput.getText().toString();
        String inviteCode = inviteCodeInput.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", phone);
        params.put("password", password);
        params.put("deviceId", deviceId);
        // The verification code typed by the user is sent under the inviteCode key, while the
        // invite code field goes out further down as recommendcode.
        params.put("inviteCode", identifyCode);
        params.put("globalDateitem", sp.getString("server_time", "" + System.currentTimeMillis()));
        // The sign is built from the map at this point, covering username, password, deviceId,
        // inviteCode and globalDateitem; nickname, recommendcode and channel are put afterwards
        // and so are not in the map passed to signTestParams.
        params.put("sign", AppUtil.signTestParams(params));
        params.put("nickname", nickname);
        params.put("recommendcode", inviteCode);
        // The channel code comes from ChannelHelper for this context and is sent in the body with
        // the other fields.
        params.put("channel", new ChannelHelper().getChannelCode(this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/news/api/app/user_register",
                HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Dismissal is guarded so an exception there cannot prevent the button
                        // from being restored and the error shown.
                        try {
                            // 结束加载Dialog
                            pd.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Restores the register button that onClick made unclickable, so the user
                        // can retry after a connection failure.
                        registerButton.setBackgroundResource(R.drawable.register_btn_style);
                        registerButton.setClickable(true);
                        ToastUtil.showToast(MyUserRegisterActivity.this,
                                R.string.toast_error_connect);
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
                            RegisterJson dataJson = new Gson().fromJson(responseInfo.result,
                                    RegisterJson.class);
                            String ret = dataJson.getRet();
                            switch (Integer.parseInt(ret)) {
                                case 0:
                                    ToastUtil.showToast(MyUserRegisterActivity.this,
                                            "\u6ce8\u518c\u6210\u529f");
                                    // Clearing the stored send time means a later visit to this
                                    // screen starts with no countdown running.
                                    AppApplication.time = 0;
                                    finishWithResult();
                                    break;
                                default:
                                    // A refusal re-enables the register button and shows the
                                    // server message when one is present; the screen stays open.
                                    registerButton
                                            .setBackgroundResource(R.drawable.register_btn_style);
                                    registerButton.setClickable(true);
                                    if (dataJson.getMsg() != null) {
                                        ToastUtil.showToast(MyUserRegisterActivity.this,
                                                dataJson.getMsg());
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            // A parse failure also re-enables the register button so the form can
                            // be submitted again.
                            ToastUtil.showToast(MyUserRegisterActivity.this, e.getMessage());
                            registerButton.setBackgroundResource(R.drawable.register_btn_style);
                            registerButton.setClickable(true);
                        }
                    }
                });
    }


    /**
     * Returns the phone number and password just registered under EXTRA_NAME and EXTRA_PASSWORD
     * with result code 11260953, then closes the screen.
     */
    private void finishWithResult() {
        Intent i = new Intent();
        i.putExtra(EXTRA_NAME, phoneInput.getText().toString());
        i.putExtra(EXTRA_PASSWORD, passwordInput.getText().toString());
        setResult(11260953, i);
        finish();
    }

    /**
     * Returns the id AppUtil.getDeviceId gives for this context; it is sent as deviceId in the
     * registration body.
     */
    private String readDeviceId() {
        Random rd = new Random();
        return AppUtil.getDeviceId(this);
    }



    //--------------------------------------------------
    @Override
    protected String initTitleCenterString(){
        return "\u7528\u6237\u6ce8\u518c";
    }

    @Override
    protected View initTitleRightButton(){
        return null;
    }


    /**
     * 按钮点击处理
     */
    @OnClick(value={R.id.register_btn_get_identify_code, R.id.register_btn_register})
    public void onClick(View view) {
        // One timestamp is taken per tap and used by whichever throttle check runs.
        long currentTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.register_btn_get_identify_code:        // 获取验证码
                // An invalid phone ends the tap here, before the throttle, so it neither shows the
                // too-frequent toast nor moves lastClickTime.
                if (!isPhoneValid()) {
                    ToastUtil.showToast(this, "\u8f93\u5165\u7684\u624b\u673a\u53f7\u6709\u8bef");
                }else {

                    // A tap passes only when more than 2000 ms separate it from lastClickTime;
                    // with a last tap at 5,000 ms, one at 6,800 ms is rejected and one at 7,100 ms
                    // is accepted.
                    if (currentTime - lastClickTime > 2000) {
                        lastClickTime = currentTime;
                        if (AppUtil.isNetworkAvailable(this)) {
                            getIdentifyCodeButton.setVisibility(View.GONE);
                            getIdentifyCodeGreyButton.setVisibility(View.VISIBLE);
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
                        // A rejected tap moves lastClickTime too, so steady tapping faster than
                        // every 2000 ms stays rejected.
                        lastClickTime = currentTime;
                    }
                }

                break;

            case R.id.register_btn_register:    // 注册按钮点击
                if (validateInput()) {
                    // An accepted registration does not update lastClickTime, so this window is
                    // measured from the last code request or rejected tap.
                    if (currentTime - lastClickTime > 2000) {
                        if (AppUtil.isNetworkAvailable(this)) {

                            pd.setMessage("\u6b63\u5728\u63d0\u4ea4\u6570\u636e");
                            pd.show();
                            // The register button stays unclickable until a callback in
                            // submitRegistration restores it, or the screen closes on success.
                            registerButton.setBackgroundResource(R.drawable.register_btn_disable_style);
                            registerButton.setClickable(false);


                            // The thread only issues the send; the result is handled in the
                            // callbacks passed to httpUtils.send.
                            new Thread(new Runnable() {
                                public void run() {
                                    submitRegistration();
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
                break;
        }
    }


    /**
     * 记录TextWatcher的输入过程
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Only the five required fields are tested; the invite code may stay empty, though edits
        // to it also trigger this check.
        if (TextUtils.isEmpty(nicknameInput.getText().toString())
                || TextUtils.isEmpty(phoneInput.getText().toString())
                || TextUtils.isEmpty(passwordInput.getText().toString())
                || TextUtils.isEmpty(confirmPasswordInput.getText().toString())
                || TextUtils.isEmpty(identifyCodeInput.getText().toString())) {
            registerButton.setBackgroundResource(R.drawable.register_btn_disable_style);
            registerButton.setEnabled(false);
        } else {
            registerButton.setBackgroundResource(R.drawable.register_btn_style);
            registerButton.setEnabled(true);
        }
    }


    /**
     * onCreate，创建界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which Android enforces by
        // throwing otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_new);
        ViewUtils.inject(this);
        // Builds the client used by both requests here, so no request can run before onCreate.
        httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(this));

        // TextWatcher
        nicknameInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        // The invite code field is watched too, so any edit there re-runs the enable check in
        // afterTextChanged.
        inviteCodeInput.addTextChangedListener(this);
        confirmPasswordInput.addTextChangedListener(this);
        identifyCodeInput.addTextChangedListener(this);

        // Resumes a countdown from an earlier visit: AppApplication.time holds the last successful
        // send time, or 0 once cleared.
        if (AppApplication.time > 0) {


            if (System.currentTimeMillis() - AppApplication.time < 60000) {
                getIdentifyCodeButton.setVisibility(View.GONE);
                getIdentifyCodeGreyButton.setVisibility(View.VISIBLE);

                // Remaining seconds are 60 minus the whole seconds elapsed: with 25,400 ms
                // elapsed, 25400/1000 is 25 and the count starts at 35.
                countdownSeconds = 60-(int) (System.currentTimeMillis() - AppApplication.time)/1000;
                initCountDownTimer();
                startCountDown();
            } else {
                // The code was sent 60 or more seconds ago, so the record is cleared and a
                // full-length timer is prepared but not started.
                AppApplication.time = 0;
                countdownSeconds = 60;
                initCountDownTimer();
            }
        }else {
            // No earlier send is recorded, so a full 60-second timer is built but not started
            // until a code request succeeds.
            countdownSeconds = 60;
            initCountDownTimer();
        }

    }

    @Override
    protected void onDestroy(){
        // Every branch of onCreate builds a timer, so countDownTimer is set by the time it is
        // released here.
        countDownTimer.release();
        super.onDestroy();
    }
}
