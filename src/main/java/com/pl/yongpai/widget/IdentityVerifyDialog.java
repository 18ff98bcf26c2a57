/*
 * Shows a dialog where the user requests an identifying code from the server and then submits it,
 * together with the name, mobile, ID card, token and account id from PreferenceStore, to a
 * verification endpoint. The result goes back to the caller through VerifyCallback. Clicking the
 * get-code button records the time in the shared AppApplication.time and starts requestCode. A
 * successful reply starts a 60-second countdown that hides the get-code button behind a grey
 * button. Because that timestamp outlives the dialog, onCreate can resume a countdown that is
 * still running, and every failed request resets it to 0. Code must call createTimer before
 * startTimer, since the timer field is only set there.
 */
package com.pl.yongpai.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.CountdownTimer;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.BeanJson.IdentifyCodeJson;
import com.obrenia.yongpai.zhukun.BeanJson.NewBaseJson;
import com.obrenia.yongpai.zhukun.Model.GbxxUser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.util.HashMap;
import java.util.Map;

public class IdentityVerifyDialog extends Dialog {

    private Context context;
    private Button getCodeButton;
    private Button greyButton;
    /**
     * Time of the last get-code click, used to reject clicks within 2000 ms of each other.
     */
    private long lastClickTime;
    private VerifyCallback callback;

    private EditText codeEdit;
    private String identifyCode;
    private CountdownTimer timer;
    /**
     * Number of seconds the next timer counts down from: 60 for a fresh request, or the seconds
     * left when a countdown is resumed in onCreate.
     */
    private int countdown = 60;

    private PreferenceStore prefs;
    private HttpUtils http;

    public IdentityVerifyDialog(Context context, int theme, VerifyCallback callback) {
        super(context, theme);
        this.context = context;
        this.prefs = PreferenceStore.getInstance(context);

        // The first argument is 8000 ms, and this single HttpUtils instance sends both the code
        // request and the verification.
        this.http = new HttpUtils(8 * 1000, AppUtil.buildSystemInfo(context));

        this.callback = callback;
    }

    /**
     * Replaces the timer with one built from the current value of countdown, so countdown must be
     * set first. The listener swaps the two buttons at start and finish and updates the grey
     * button's seconds label on each tick.
     */
    private void createTimer() {
        timer = new CountdownTimer(context, 1000, 0, countdown, new CountdownTimer.CountdownListener() {
            @Override
            public void onStart() {
                getCodeButton.setVisibility(View.GONE);
                greyButton.setVisibility(View.VISIBLE);
                // onStart reads the countdown field, while onTick below gets its value as a
                // parameter that shadows the field.
                greyButton.setText(countdown + "秒");
            }

            @Override
            public void onTick(int countdown) {
                greyButton.setText(countdown + "秒");
            }

            @Override
            public void onFinish() {
                // The label is reset before the grey button is hidden, so the next click shows
                // this text until a successful reply starts a new countdown and relabels it.
                greyButton.setText("正在获取");
                greyButton.setVisibility(View.GONE);
                getCodeButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Throws a NullPointerException if createTimer has not run. Every branch in onCreate calls
     * createTimer, so timer is always set after onCreate.
     */
    private void startTimer() {
        timer.start();
    }

    /**
     * Posts the stored mobile number with a timestamp and a sign. A ret of 0 starts a fresh
     * countdown. A network failure, a nonzero ret or an unparsable reply each clear
     * AppApplication.time and bring back the get-code button, so the user can retry at once.
     */
    private void requestCode() {
        String mobile = prefs.getString("mobile", "");

        Map<String, String> params = new HashMap<>();
        params.put("username", mobile);
        // Uses the current device time in milliseconds, as a string, when no server_time has been
        // stored.
        params.put("globalDateitem", prefs.getString("server_time", "" + System.currentTimeMillis()));
        // The sign is computed over the map after username and globalDateitem are added, so any
        // parameter added later would not be covered by it.
        params.put("sign", AppUtil.signTestParams(params));
        http.send(HttpRequest.HttpMethod.POST, "https://api.news-portal.example/news/api/portal/get_identifying_code", HttpHelper.createBodyParams(params), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Clearing the timestamp stops a dialog opened later from resuming a countdown for
                // a request that failed.
                AppApplication.time = 0;
                getCodeButton.setVisibility(View.VISIBLE);
                greyButton.setVisibility(View.GONE);
                ToastUtil.showToast(context, R.string.toast_error_connect);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    Gson gson = new Gson();
                    IdentifyCodeJson identifyCodeJson = gson.fromJson(arg0.result, IdentifyCodeJson.class);
                    // A missing or non-numeric ret makes parseInt throw. That exception is caught
                    // below and handled like a failed request.
                    switch (Integer.parseInt(identifyCodeJson.getRet())) {
                        case 0:
                            ToastUtil.showToast(context, "发送成功");
                            // The countdown restarts from the full 60 seconds when the reply
                            // arrives, while AppApplication.time still holds the click time used
                            // by onCreate.
                            countdown = 60;
                            createTimer();
                            startTimer();

                            identifyCode = identifyCodeJson.getCode();
                            break;
                        default:
                            if (identifyCodeJson.getMsg() != null) {
                                ToastUtil.showToast(context, identifyCodeJson.getMsg());
                            }
                            AppApplication.time = 0;
                            getCodeButton.setVisibility(View.VISIBLE);
                            greyButton.setVisibility(View.GONE);
                            break;
                    }
                } catch (Exception e) {
                    AppApplication.time = 0;
                    ToastUtil.showToast(context, e.getMessage());
                    getCodeButton.setVisibility(View.VISIBLE);
                    greyButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads the typed code again rather than taking it from the confirm listener, and sends it
     * with the stored profile fields and no sign.
     */
    private void submitVerify() {
        String trueName = prefs.getString("true_name", "");
        String mobile = prefs.getString("mobile", "");
        String idCard = prefs.getString("id_card", "");
        String code = codeEdit.getText().toString();
        String accountId = prefs.getString("accountId", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", mobile);
        params.addBodyParameter("trueName", trueName);
        params.addBodyParameter("ic", "" + idCard);
        params.addBodyParameter("token", prefs.getString("token", ""));
        params.addBodyParameter("userName", accountId);
        params.addBodyParameter("code", code);
        http.send(HttpRequest.HttpMethod.POST, "https://api.news-portal.example/news/api/portal/info_update_safe", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure reports failure and closes the dialog, whereas a nonzero ret
                // below reports failure but leaves the dialog open for another attempt.
                callback.onVerifyFailure();
                dismiss();
                ToastUtil.showToast(context, R.string.toast_error_connect);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Gson gson = new Gson();
                try {
                    NewBaseJson<GbxxUser> baseJson = gson.fromJson(arg0.result, new TypeToken<NewBaseJson<GbxxUser>>() {
                    }.getType());
                    switch (Integer.parseInt(baseJson.getRet())) {
                        case 0:
                            ToastUtil.showToast(context, "认证成功");

                            callback.onVerifySuccess();
                            dismiss();
                            break;
                        default:
                            if (baseJson.getMsg() != null) {
                                ToastUtil.showToast(context, baseJson.getMsg());
                            }
                            callback.onVerifyFailure();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, e.getMessage());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_userinfo_change);

        // These views must be looked up before createTimer, whose listener uses both buttons.
        codeEdit = (EditText) findViewById(R.id.register_et_identify_code);
        getCodeButton = (Button) findViewById(R.id.register_btn_get_identify_code);
        greyButton = (Button) findViewById(R.id.register_btn_get_identify_code_grey);

        // Resume the countdown if a code was requested less than a minute ago
        if (AppApplication.time > 0) {
            if (System.currentTimeMillis() - AppApplication.time < 60 * 1000) {
                getCodeButton.setVisibility(View.GONE);
                greyButton.setVisibility(View.VISIBLE);

                // The cast applies to the elapsed difference before the integer division. For
                // example, a request 25,400 ms ago gives 25400 / 1000 = 25 seconds elapsed, so
                // countdown = 35.
                countdown = 60 - (int) (System.currentTimeMillis() - AppApplication.time) / 1000;
                createTimer();
                startTimer();
            } else {
                // A timestamp older than 60 s is stale, so it is cleared. The timer is built but
                // not started, which leaves the get-code button visible.
                AppApplication.time = 0;
                countdown = 60;
                createTimer();
            }
        } else {
            countdown = 60;
            createTimer();
        }

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // For example, clicks at t and t + 1500 ms: the second click is rejected and also
                // moves lastClickTime to t + 1500. Continued rapid tapping therefore keeps being
                // rejected until 2000 ms pass with no click.
                if ((currentTime - lastClickTime) > 2000) {
                    lastClickTime = currentTime;

                    boolean isNetworkAvailable = AppUtil.isNetworkAvailable(context);
                    if (isNetworkAvailable) {
                        // The time is recorded before the request is sent, so a dialog reopened
                        // mid-request can resume the countdown. The failure paths in requestCode
                        // clear it again.
                        AppApplication.time = System.currentTimeMillis();
                        getCodeButton.setVisibility(View.GONE);
                        greyButton.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                requestCode();
                            }
                        }).start();
                    } else {
                        ToastUtil.showToast(context, R.string.toast_error_network);
                    }
                } else {
                    ToastUtil.showToast(context, R.string.toast_click_frequently);
                    lastClickTime = currentTime;
                }
            }
        });

        TextView confirmBtn = (TextView) findViewById(R.id.tv_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString();
                // Only an empty field is rejected. Whitespace or a code of any length is still
                // submitted.
                if (!TextUtils.isEmpty(code)) {
                    submitVerify();
                } else {
                    ToastUtil.showToast(context, "请输入验证码！");
                }
            }
        });
    }

    /**
     * onVerifySuccess is called only after a ret of 0. onVerifyFailure is called on a network
     * failure or a nonzero ret, but not when the reply cannot be parsed.
     */
    public interface VerifyCallback {
        void onVerifySuccess();

        void onVerifyFailure();
    }
}
