/*
 * Binds a study card. The card number and password typed by the user are sent as a POST. When the
 * reply's ret is "0", the card number, name, department and position from the reply are put under
 * the gbxx_ keys, is_save_cadre is put as true, the cadre study home screen opens and this screen
 * closes. Any other ret only shows the reply's msg.
 */
package com.obrenia.yongpai.fansd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.beanJson.commission.JwksUserJson;
import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
import com.obrenia.yongpai.utils.ToastUtil;
import com.seldenia.iluqiao.R;

/**
 * 干部学习绑定：学习卡号与密码在学习网验证后存为干部信息，进入干部学习
 */
public class CadreLearnBindingActivity extends BaseActivity {

    private EditText cardNoInput;
    private EditText passwordInput;

    @Override
    protected String initTitleCenterString() {
        return "干部学习绑定";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadre_binding);
        cardNoInput = (EditText) findViewById(R.id.et_cadre_card_no);
        passwordInput = (EditText) findViewById(R.id.et_cadre_password);
        // Pre-fills the card number from an earlier binding, so a returning user only needs to
        // type the password.
        cardNoInput.setText(sp.getString("gbxx_card_no", ""));
        findViewById(R.id.btn_cadre_bind).setOnClickListener(v -> bind());
    }

    private void bind() {
        // The card number is trimmed, but the password is sent exactly as typed, so leading or
        // trailing spaces stay part of it.
        String cardNo = cardNoInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Stops before any request when either field is empty. A password made only of spaces
        // passes this check, because it is not trimmed.
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "请输入学习卡号和密码");
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("cardid", cardNo);
        params.addBodyParameter("password", password);
        hu.send(HttpRequest.HttpMethod.POST, "https://www.learning-portal.example/it2/check.jsp", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // A network failure shows a general connection error and leaves both
                        // inputs as they are.
                        ToastUtil.showToast(CadreLearnBindingActivity.this, R.string.toast_error_connect);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        JwksUserJson json = new Gson().fromJson(info.result, JwksUserJson.class);
                        // Any ret other than the string "0", including a missing one, shows the
                        // reply's msg and leaves the stored values unchanged.
                        if (!"0".equals(json.getRet())) {
                            ToastUtil.showToast(CadreLearnBindingActivity.this, json.getMsg());
                            return;
                        }
                        // Values are put only after a ret of "0", and they come from the reply,
                        // not from the input fields, so the stored card number is the one the
                        // reply carries.
                        sp.put("is_save_cadre", true);
                        sp.put("gbxx_card_no", json.getCardNo());
                        sp.put("gbxx_user_name", json.getUserName());
                        sp.put("gbxx_user_department", json.getDepartment());
                        sp.put("gbxx_user_positon", json.getPosition());
                        // Calling finish after starting the home screen removes this screen from
                        // the back stack, so Back from the home screen does not return to the
                        // binding form.
                        startActivity(new Intent(CadreLearnBindingActivity.this, GbxxHomeActivity.class));
                        finish();
                    }
                });
    }
}
