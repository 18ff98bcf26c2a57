/*
 * Lets the user enter or change a real name, ID card number and phone number, confirmed with an
 * SMS code, and keeps them in the shared preference store sp. On open, saved values are shown
 * masked. If nothing usable is saved, the form starts in first-entry mode with the code row
 * visible. Otherwise the commit button opens an identity verification dialog, and passing it
 * clears the form and switches to first-entry mode. A code request stores its send time under
 * "identify_time", which drives a 60-second countdown that restoreCountdown can resume. Submitting
 * posts the form, and on success saves the returned profile and finishes with a result code.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.CountdownTimer;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.IdentifyCodeJson;
import com.obrenia.yongpai.zhukun.BeanJson.NewBaseJson;
import com.obrenia.yongpai.zhukun.Model.GbxxUser;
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
import com.pl.yongpai.widget.IdentityVerifyDialog;

import java.util.HashMap;
import java.util.Map;

public class UserInfoSettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_true_name)
    EditText etTrueName;

    @ViewInject(R.id.et_id_card)
    EditText etIdCard;

    @ViewInject(R.id.et_phone_number)
    EditText etPhoneNumber;

    @ViewInject(R.id.et_identify_code)
    EditText etIdentifyCode;

    @ViewInject(R.id.btn_get_identify_code)
    Button btnGetIdentifyCode;

    /**
     * Shown in place of btnGetIdentifyCode while a request or countdown is running. Every place
     * that shows one of the two buttons hides the other.
     */
    @ViewInject(R.id.btn_get_identify_code_grey)
    Button btnGetIdentifyCodeGrey;

    @ViewInject(R.id.btn_setting_commit)
    private Button btnSettingCommit;

    /**
     * The code-entry row. It is hidden when saved info is found and shown again after verification
     * succeeds.
     */
    @ViewInject(R.id.rl_identify)
    private RelativeLayout rlIdentify;

    /**
     * trueName, idCard and mobile hold the saved, unmasked values. uploadInfo replaces mobile and
     * idCard only when the field no longer contains "****", so a field left masked submits the
     * saved value.
     */
    private String trueName;
    private String idCard;
    private String mobile;
    private String identifyCode;
    /**
     * Shared by the throttles on both buttons, so tapping either button within 2 seconds of the
     * other is rejected.
     */
    private long lastClickTime;
    /**
     * Rebuilt by createCountdownTimer from the current countdownSeconds, and released in
     * onDestroy.
     */
    private CountdownTimer countdownTimer;

    /**
     * The start value for the next timer that is built. restoreCountdown lowers it to the seconds
     * remaining.
     */
    private int countdownSeconds = 60;

    /**
     * When true, the commit button opens the verify dialog instead of uploading. uploadInfo also
     * picks its endpoint and parameters from this flag.
     */
    private boolean isInfoUpdate = true;


    /**
     * Resumes the countdown if a code was sent less than 60 seconds ago. Otherwise it clears the
     * stored time and only builds a full 60-second timer, without starting it. A stored time of 0
     * takes the last branch.
     */
    private void restoreCountdown() {
        if (sp.getLong("identify_time", 0) > 0) {
            if (System.currentTimeMillis() - sp.getLong("identify_time", 0) < 60 * 1000) {

                btnGetIdentifyCode.setVisibility(View.GONE);
                btnGetIdentifyCodeGrey.setVisibility(View.VISIBLE);
                // The cast applies before the integer division. For example, 20999 ms elapsed
                // gives 20999 / 1000 = 20, so 40 seconds are left.
                countdownSeconds = 60 - (int)(System.currentTimeMillis() - sp.getLong("identify_time",
                        0)) / 1000;

                createCountdownTimer();
                startCountdown();
            } else {
                sp.put("identify_time", 0);
                countdownSeconds = 60;

                createCountdownTimer();
            }
        }else{
            countdownSeconds = 60;

            createCountdownTimer();
        }
    }

    /**
     * Stores the submitted values, then copies the returned user fields, or blanks them all when
     * data is null. It ends with setResult and finish, so nothing can follow it.
     */
    private void saveUserInfo(GbxxUser gbxxUser) {
        sp.put("id_card", idCard);
        sp.put("true_name", trueName);
        sp.put("mobile", mobile);

        if(gbxxUser!=null){
            try {
                sp.put("gbxx_card_no",gbxxUser.getCardNo());
                sp.put("gbxx_user_name",gbxxUser.getUserName());
                sp.put("gbxx_user_department",gbxxUser.getDepartment());
                sp.put("gbxx_user_positon",gbxxUser.getPosition());
                // "is_save_cadre" is true only when a non-empty phone came back. When the phone is
                // empty, "gbxx_user_phone" is not written and keeps its earlier value.
                if(gbxxUser.getPhone()!=null&&!gbxxUser.getPhone().equals("")){
                    sp.put("is_save_cadre", true);
                    sp.put("gbxx_user_phone",gbxxUser.getPhone());
                }else{
                    sp.put("is_save_cadre", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            sp.put("gbxx_card_no","");
            sp.put("gbxx_user_name","");
            sp.put("gbxx_user_department","");
            sp.put("gbxx_user_positon","");
            sp.put("gbxx_user_phone","");
            sp.put("is_save_cadre", false);
        }

        // Sends this fixed result code to the calling activity, then closes the screen.
        setResult(17091800);
        finish();
    }

    /**
     * With reset true it only opens the verify dialog. Otherwise input is validated first, then
     * throttled.
     */
    private void submit(boolean reset) {
        if (reset) {//进入重置页面
            showResetDialog();
        } else {
            //短时间内连续点击确认按钮则被驳回
            long lastTime = System.currentTimeMillis();
            if (validateInput()) {

                // A rejected tap also refreshes lastClickTime, so repeated taps keep pushing the
                // window forward. For example, taps at 0, 1500 and 3000 ms: the tap at 1500 is
                // rejected and sets the time to 1500, and the tap at 3000 is rejected again
                // because only 1500 ms have passed.
                if (lastTime - lastClickTime > 2000) {
                    lastClickTime = lastTime;
                    if (AppUtil.isNetworkAvailable(this)) {
                        pd.setMessage("正在提交数据");
                        pd.show();

                        // The progress dialog shown above is dismissed in both of uploadInfo's
                        // request callbacks.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadInfo();
                            }
                        }).start();
                    } else {
                        ToastUtil.showToast(this, R.string.toast_error_network);
                    }
                } else {
                    ToastUtil.showToast(this, R.string.toast_click_frequently);
                    lastClickTime = lastTime;
                }

            }
        }
    }

    /**
     * Only builds the timer, and startCountdown must be called to run it. onStart shows the full
     * countdownSeconds, onTick shows the remaining count f, and onFinish brings back the active
     * button.
     */
    private void createCountdownTimer() {
        countdownTimer = new CountdownTimer(this, 1000, 0, countdownSeconds, new CountdownTimer.CountdownListener() {
            @Override
            public void onStart() {
                btnGetIdentifyCode.setVisibility(View.GONE);
                btnGetIdentifyCodeGrey.setVisibility(View.VISIBLE);
                btnGetIdentifyCodeGrey.setText(countdownSeconds + "秒");
            }

            @Override
            public void onTick(int f) {
                btnGetIdentifyCodeGrey.setText(f + "秒");
            }

            @Override
            public void onFinish() {
                btnGetIdentifyCodeGrey.setText("正在获取");
                btnGetIdentifyCodeGrey.setVisibility(View.GONE);
                btnGetIdentifyCode.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account);

        // This must run before loadSavedInfo, which writes into the injected views.
        ViewUtils.inject(this); //注入view和事件

        loadSavedInfo();
        // hu must exist before either request method calls send.
        hu = new HttpUtils(10000, AppUtil.buildSystemInfo(this));
    }

    /**
     * Both the first-entry check and the masking work on the values just read from sp.
     */
    private void loadSavedInfo() {
        trueName = sp.getString("true_name", "");
        idCard = sp.getString("id_card", "");
        mobile = sp.getString("mobile", "");
        btnSettingCommit.setText("修改信息");
        // First-entry mode applies when the phone is missing, or when both name and ID are
        // missing. It clears any stale code send time, so no countdown is resumed.
        if (TextUtils.isEmpty(mobile)
                || (TextUtils.isEmpty(trueName)
                && TextUtils.isEmpty(idCard))) {
            isInfoUpdate = false;
            btnSettingCommit.setText("确定");
            sp.put("identify_time", 0);
        } else {
            rlIdentify.setVisibility(View.GONE);

            // The ID keeps its first and last characters and stars the rest. An 18-character ID
            // shows 16 stars. Any length over 5 gives at least four stars, which is the "****"
            // that uploadInfo looks for. IDs of 5 characters or fewer leave the field empty.
            if (idCard.length() > 5) {
                StringBuilder cardBuilder = new StringBuilder();
                cardBuilder.append(idCard.charAt(0));
                for (int i = 1; i < idCard.length() - 1; i++) {
                    cardBuilder.append("*");
                }
                cardBuilder.append(idCard.charAt(idCard.length() - 1));
                etIdCard.setText(cardBuilder.toString());
            }

            if (DensityUtils.isMobileNumber(mobile)) {
                // An 11-digit number like 13812345678 is shown as 138****5678.
                String mb = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);

                etPhoneNumber.setText(mb);
            }

            etTrueName.setText(trueName);
        }
    }

    /**
     * Verification success switches the screen to first-entry mode. Failure keeps update mode.
     */
    private void showResetDialog() {
        IdentityVerifyDialog dlg = new IdentityVerifyDialog(this, R.style.JiangPingInfoDialog, new IdentityVerifyDialog.VerifyCallback() {
            @Override
            public void onVerifySuccess() {
                isInfoUpdate = false;
                rlIdentify.setVisibility(View.VISIBLE);

                btnSettingCommit.setText("确定");
                // The send time is cleared first, so restoreCountdown takes its reset branch and
                // builds a fresh 60-second timer without starting it.
                sp.put("identify_time", 0);
                restoreCountdown();

                etIdCard.setText(null);
                etIdentifyCode.setText(null);
                etPhoneNumber.setText(null);
                etTrueName.setText(null);
            }

            @Override
            public void onVerifyFailure() {
                isInfoUpdate = true;
            }
        });

        dlg.show();

        // The dialog is centred and sized to 330 by 250 dp, converted to pixels, after show() has
        // been called.
        Window dlgWin = dlg.getWindow();

        WindowManager.LayoutParams lp = dlgWin.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtils.dip2px(this, 330);
        lp.height = DensityUtils.dip2px(this, 250);

        dlg.getWindow().setAttributes(lp);
    }


    /**
     * 表单输入内容控制
     */
    private boolean validateInput() {
        // Checks run in order, and only the first failure is toasted. The ID card field is not
        // checked here.
        boolean result = false;
        if (etTrueName.getText().toString().equals("")) {
            ToastUtil.showToast(this, "请填写姓名");
        } else if (etPhoneNumber.getText().toString().equals("")) {
            ToastUtil.showToast(this, "请填写手机号");
        } else if (!isPhoneValid()) {
            ToastUtil.showToast(this, "手机号有误");
        } else if (etIdentifyCode.getText().toString().equals("")) {
            ToastUtil.showToast(this, "请填写验证码");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 点击获取验证码，判断手机号是否合法
     * 检查网络、检查点击频率
     * 向服务器请求验证码
     */
    private void onGetIdentifyCodeClick() {
        long currentTime = System.currentTimeMillis();
        if (!isPhoneValid()) {
            ToastUtil.showToast(this, "输入的手机号有误");
        }
        // Uses the same 2-second throttle as submit and shares lastClickTime with it. The grey
        // button is shown at once, and the request callbacks bring back the active button if
        // sending fails.
        if (currentTime - lastClickTime > 2000) {
            lastClickTime = currentTime;
            if (AppUtil.isNetworkAvailable(this)) {
                btnGetIdentifyCode.setVisibility(View.GONE);
                btnGetIdentifyCodeGrey.setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendIdentifyCodeRequest();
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

    /**
     * 输入手机号码合法性判断（目前不做校验，始终视为合法）
     */
    private boolean isPhoneValid() {
        return true;
    }

    private void sendIdentifyCodeRequest() {
        if (!isPhoneValid()) {
            ToastUtil.showToast(this, "您输入的手机号有误，请重新输入。");
            return;
        }
        String un;
        // If the field still shows the masked number, the saved unmasked mobile is sent instead.
        if (!etPhoneNumber.getText().toString().contains("****")) {
            un = etPhoneNumber.getText().toString();
        } else {
            un = mobile;
        }
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("username",un);
        // Uses the stored "server_time" when one exists, otherwise the device clock in
        // milliseconds as a string.
        String globalDateitem = sp.getString("server_time",System.currentTimeMillis() + "");
        bodyParams.put("globalDateitem",globalDateitem);
        //对请求参数生成签名
        String sign = AppUtil.signTestParams(bodyParams);
        bodyParams.put("sign",sign);

        String url = "https://api.newsapp.example/news/api/app/get_identifying_code";
        Log.e("Tag", url + "?username=" + un);
        hu.send(HttpRequest.HttpMethod.POST, url,
                HttpHelper.createBodyParams(bodyParams), new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        btnGetIdentifyCode.setVisibility(View.VISIBLE);
                        btnGetIdentifyCodeGrey.setVisibility(View.GONE);
                        // Clearing the send time stops a later restoreCountdown from resuming a
                        // countdown for a code that was never sent.
                        sp.put("identify_time", 0);

                        ToastUtil.showToast(UserInfoSettingActivity.this, s);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            Gson gson = new Gson();
                            BaseJson json = gson.fromJson(responseInfo.result, BaseJson.class);
                            String strRet = json.getRet();
                            if (!TextUtils.isEmpty(strRet)) {
                                // A non-numeric ret throws NumberFormatException, which the catch
                                // below turns into a toast and a button reset. An empty ret does
                                // nothing.
                                switch (Integer.valueOf(strRet)) {
                                    case 0: {
                                        // The timer is built from the previous send time before
                                        // the new one is saved. After failures that time is 0, so
                                        // a full 60-second timer is built, and startCountdown then
                                        // starts it.
                                        restoreCountdown();
                                        IdentifyCodeJson info = gson.fromJson(responseInfo.result, IdentifyCodeJson.class);
                                        sp.put("identify_time", System.currentTimeMillis());

                                        ToastUtil.showToast(UserInfoSettingActivity.this, "发送成功");
                                        startCountdown();
                                    }
                                    break;

                                    default: {
                                        if (json.getMsg() != null) {
                                            ToastUtil.showToast(UserInfoSettingActivity.this, json.getMsg());
                                        }
                                        sp.put("identify_time", 0);
                                        btnGetIdentifyCode.setVisibility(View.VISIBLE);
                                        btnGetIdentifyCodeGrey.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                            }

                        } catch (Exception e) {
                            ToastUtil.showToast(UserInfoSettingActivity.this, e.getMessage());
                            sp.put("identify_time", 0);

                            btnGetIdentifyCode.setVisibility(View.VISIBLE);
                            btnGetIdentifyCodeGrey.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 开始倒计时显示
     */
    private void startCountdown() {
        countdownTimer.start();
    }

    /**
     * Reads the form, builds the body for one of two endpoints and posts it. The callbacks dismiss
     * the progress dialog and act on ret.
     */
    private void uploadInfo() {
        trueName = etTrueName.getText().toString();
        if (!etPhoneNumber.getText().toString().contains("****")) {
            mobile = etPhoneNumber.getText().toString();
        }
        if (!etIdCard.getText().toString().contains("****")) {
            idCard = etIdCard.getText().toString();
        }
        identifyCode = etIdentifyCode.getText().toString();
        // The stored account id is sent as userName in the update branch only.
        String id =sp.getString("accountId", "");
        String url;
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", mobile);
        params.addBodyParameter("trueName", trueName);
        params.addBodyParameter("ic", "" + idCard);
        params.addBodyParameter("code", identifyCode);
        // The update branch authenticates with the stored token. The save branch instead sends
        // userId and timestamp together with a signature over those two values.
        if (isInfoUpdate) {
            url = "https://api.newsapp.example/news/api/app/info_update_safe";
            params.addBodyParameter("token", getToken());
            params.addBodyParameter("userName", id);
        }else{
            url = "https://api.newsapp.example/news/api/app/save_per_info";
            //追加一系列公共参数(serverTime，sign)
            String serverTime = System.currentTimeMillis() + "";
            //构建基本参数
            params.addBodyParameter("userId",sp.getString("user_id",""));
            params.addBodyParameter("timestamp", serverTime);
            Map<String,String> bodyParams = new HashMap<>();
            bodyParams.put("userId",sp.getString("user_id",""));
            bodyParams.put("timestamp", serverTime);
            //对请求参数生成签名
            String sign = AppUtil.signTestParams(bodyParams);
            params.addBodyParameter("sign", sign);
        }

        hu.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                try {
                    pd.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                ToastUtil.showToast(UserInfoSettingActivity.this, R.string.toast_error_connect);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                try {
                    NewBaseJson<GbxxUser> result = gson.fromJson(responseInfo.result,
                            new TypeToken<NewBaseJson<GbxxUser>>(){}.getType());
                    // A null or non-numeric ret throws, and the catch below shows the exception
                    // message.
                    switch (Integer.parseInt(result.getRet())) {
                        case 0: {
                            ToastUtil.showToast(UserInfoSettingActivity.this, "修改成功");
                            // The code send time is cleared before saveUserInfo closes the screen.
                            sp.put("identify_time", 0);
                            saveUserInfo(result.getData());
                        }
                        break;
                        default: {
                            if (result.getMsg() != null) {
                                ToastUtil.showToast(UserInfoSettingActivity.this, result.getMsg());
                            }
                            // A ret of 300 opens the login screen for a result, after any message
                            // has been shown.
                            if(Integer.parseInt(result.getRet())==300){
                                navigateToLogin();
                            }
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(UserInfoSettingActivity.this, e.getMessage());
                }


            }
        });
    }

    private void navigateToLogin() {
        Intent intent=new Intent(this, MyUserLoginActivity.class);
        // This extra tells the login screen it was opened by another activity.
        intent.putExtra("invoke_by_other_activity",true);
        startActivityForResult(intent, 1213);
    }

    private String getToken() {
        return sp.getString("token", "");
    }

    @OnClick({R.id.btn_get_identify_code, R.id.btn_setting_commit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_identify_code:
                onGetIdentifyCodeClick();
                break;
            case R.id.btn_setting_commit:
                // isInfoUpdate is passed as the reset flag, so in update mode the commit button
                // opens the verify dialog.
                submit(isInfoUpdate);
                break;
            default:
                break;
        }
    }

    @Override
    protected String initTitleCenterString() {
        return "个人信息";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // The timer exists only if restoreCountdown ran, so it may still be null here.
        if (countdownTimer != null) {
            countdownTimer.release();
        }
        super.onDestroy();
    }
}
