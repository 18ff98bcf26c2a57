/*
 * Logs a user in with a card number and password, then records a test log and opens the next
 * screen. onClick checks that both inputs are non-empty and calls login, which posts them through
 * xUtils HttpUtils. When the reply's ret is 0, the user profile is stored in PreferenceStore and
 * saveTestLog posts that stored profile. Only after the log is saved does the activity open
 * CommissionTestActivity, or CommissionTkLxActivity when a flag extra is present, and then finish.
 * A failure at either step shows a toast and leaves the user on this screen.
 */
package com.obrenia.yongpai.activity.commission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.beanJson.commission.JwksUserJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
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
import com.ta.utdid2.android.utils.StringUtils;

public class CommissionTestLoginActivity extends Activity implements View.OnClickListener{
    @ViewInject(R.id.tv_center)
    TextView titleText;

    @ViewInject(R.id.et_jwdt_xxnum)
    EditText cardNoInput;

    @ViewInject(R.id.et_jwdt_pass)
    EditText passwordInput;

    private PreferenceStore prefs;
    private LoadingDialog progressDialog;
    private BitmapUtils bitmapUtils;
    private HttpUtils httpUtils;

    private String cardNo;
    private String password;
    /**
     * Taken from the intent; null or empty selects the test screen after login.
     */
    private String flag;


    private void initData() {
        flag = getIntent().getStringExtra("flag");
        titleText.setText(getIntent().getStringExtra("title"));
        // The card number saved by an earlier successful login is prefilled on the next visit.
        cardNo = prefs.getString("jwks_card_no", "");

        if (cardNo != null && !cardNo.equals("")) {
            this.cardNoInput.setText(cardNo);
        }
    }

    private void login() {
        progressDialog.setMessage("正在登录，请稍候...");
        progressDialog.show();

        // 登陆
        RequestParams params = new RequestParams();
        // cardNo and password are the trimmed values set by onClick just before it calls login.
        params.addBodyParameter("cardid", cardNo);
        params.addBodyParameter("password", password);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.learning-portal.example/it2/check.jsp", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        try {
                            // Any exception from dismiss is swallowed so the toast below is still
                            // shown.
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                        }
                        ToastUtil.showToast( CommissionTestLoginActivity.this,
                                R.string.toast_error_connect);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                        }
                        try {
                            // Any exception while parsing, such as a non-numeric ret, is caught
                            // below and its message is shown as a toast.
                            JwksUserJson json = new Gson().fromJson(info.result,
                                    JwksUserJson.class);
                            // 0 means success; any other code shows the server's msg when there is
                            // one and keeps the user here.
                            switch (Integer.parseInt(json.getRet())) {
                                case 0:
                                    ToastUtil
                                            .showToast(CommissionTestLoginActivity.this, "登陆成功");
                                    //保存用户信息
                                    prefs.put("jwks_card_no", json.getCardNo());
                                    prefs.put("jwks_user_name", json.getUserName());
                                    prefs.put("jwks_user_department", json.getDepartment());
                                    prefs.put("jwks_user_positon", json.getPosition());
                                    prefs.put("jwks_is_change", true);
                                    //保存成功，跳转考试界面
                                    saveTestLog();
                                    break;
                                default:
                                    if(json.getMsg()!=null) {
                                        ToastUtil.showToast(CommissionTestLoginActivity.this,
                                               json.getMsg());
                                    }
                                    break;
                            }
                        } catch (Exception ex) {
                            ToastUtil.showToast(CommissionTestLoginActivity.this, ex.getMessage());
                        }

                    }
                });
    }

    // 保存日志
    private void saveTestLog(){
        progressDialog.setMessage("正在保存数据，请稍候...");
        progressDialog.show();

        RequestParams params = new RequestParams();
        // Reads back the values that login just stored, including the key spelled
        // jwks_user_positon.
        params.addBodyParameter("cardNo", prefs.getString("jwks_card_no", ""));
        params.addBodyParameter("userName",  prefs.getString("jwks_user_name", ""));
        params.addBodyParameter("department",  prefs.getString("jwks_user_department", ""));
        params.addBodyParameter("position",  prefs.getString("jwks_user_positon", ""));

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.news-app.example/yp2/jw/save_test_log", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                        }
                        // Here the profile is already saved in preferences, but the screen does
                        // not advance; pressing login again repeats both requests.
                        ToastUtil.showToast( CommissionTestLoginActivity.this,
                                R.string.toast_error_connect);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {
                        }

                            //如果是通信考试，直接进入考试
                            if (StringUtils.isEmpty(flag)) {
                                Intent intent = new Intent(CommissionTestLoginActivity.this, CommissionTestActivity.class);
                                startActivity(intent);
                            } else {
                                //如果是题库练习，直接进入通信考试列表
                                Intent intent = new Intent(CommissionTestLoginActivity.this, CommissionTkLxActivity.class);
                                startActivity(intent);
                            }
                            // Finishing removes the login screen, so back from the next screen
                            // does not return here.
                            finish();


                    }
                });
    }

    @Override
    @OnClick({R.id.img_news_back, R.id.tv_jwdt_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_news_back:
                finish();
                break;
            case R.id.tv_jwdt_login:
                // Input is trimmed, so whitespace-only input counts as empty and is rejected
                // below.
                cardNo = this.cardNoInput.getText().toString().trim();
                password = this.passwordInput.getText().toString().trim();
                if (cardNo == null || cardNo.isEmpty()) {
                    ToastUtil.showToast(CommissionTestLoginActivity.this, "学习卡号不能为空");
                    return;
                }

                if (password == null || password.isEmpty()) {
                    ToastUtil.showToast(CommissionTestLoginActivity.this, "密码不能空");
                    return;
                }

                login();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_login);
        // Inject UI resource id and click event injection
        ViewUtils.inject(this);
        prefs = PreferenceStore.getInstance(this);
        this.progressDialog = new LoadingDialog(this);

        // The first argument is the connection timeout, 8000 ms.
        this.httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
        this.bitmapUtils = new BitmapUtils(this);

        // Runs last because it uses the injected views and prefs.
        initData();
    }
}
