package com.obrenia.yongpai.fansd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obrenia.yongpai.beanJson.commission.JwksUserJson;
import com.obrenia.yongpai.gbxx.GbxxHomeActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.seldenia.iluqiao.R;

/**
 * Binds a cadre study card: the study site checks the card number and password, the card and the
 * cadre's name, department and position are kept (is_save_cadre, gbxx_*), and the study home opens.
 */
public class CadreLearnBindingActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.tv_center)
    TextView titleText;

    @ViewInject(R.id.et_jwdt_xxnum)
    EditText cardNoInput;

    @ViewInject(R.id.et_jwdt_pass)
    EditText passwordInput;

    private PreferenceStore prefs;
    private LoadingDialog progressDialog;
    private HttpUtils httpUtils;

    private void bind(final String cardNo, String password) {
        progressDialog.setMessage("正在绑定，请稍候...");
        progressDialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("cardid", cardNo);
        params.addBodyParameter("password", password);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.learning-portal.example/it2/check.jsp", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        progressDialog.dismiss();
                        ToastUtil.showToast(CadreLearnBindingActivity.this, R.string.toast_error_connect);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        progressDialog.dismiss();
                        JwksUserJson json = new Gson().fromJson(info.result, JwksUserJson.class);
                        if (!"0".equals(json.getRet())) {
                            ToastUtil.showToast(CadreLearnBindingActivity.this, json.getMsg() != null ? json.getMsg() : "绑定失败");
                            return;
                        }
                        prefs.put("gbxx_card_no", json.getCardNo() != null ? json.getCardNo() : cardNo);
                        prefs.put("gbxx_user_name", json.getUserName());
                        prefs.put("gbxx_user_department", json.getDepartment());
                        prefs.put("gbxx_user_positon", json.getPosition());
                        prefs.put("is_save_cadre", true);
                        ToastUtil.showToast(CadreLearnBindingActivity.this, "绑定成功");
                        setResult(RESULT_OK);
                        startActivity(new Intent(CadreLearnBindingActivity.this, GbxxHomeActivity.class));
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
                String cardNo = cardNoInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                if (cardNo.isEmpty()) {
                    ToastUtil.showToast(this, "学习卡号不能为空");
                } else if (password.isEmpty()) {
                    ToastUtil.showToast(this, "密码不能空");
                } else {
                    bind(cardNo, password);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_login);
        ViewUtils.inject(this);
        prefs = PreferenceStore.getInstance(this);
        progressDialog = new LoadingDialog(this);
        httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
        titleText.setText("绑定干部学习卡");
        cardNoInput.setText(prefs.getString("gbxx_card_no", ""));
    }
}
