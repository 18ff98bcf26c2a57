package com.obrenia.yongpai.zhukun.Activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrenia.yongpai.activity.BaseActivity;
import com.seldenia.iluqiao.R;

/**
 * 账号设置：个人资料、修改密码（仅本地账号）、我的二维码
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected String initTitleCenterString() {
        return "账号设置";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        findViewById(R.id.rl_account_userinfo).setOnClickListener(this);
        findViewById(R.id.rl_account_qrcode).setOnClickListener(this);
        View password = findViewById(R.id.rl_account_password);
        password.setOnClickListener(this);
        // 第三方登录的账号没有本地密码
        password.setVisibility(sp.getString("um_user_type", "").equals("") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_account_userinfo:
                startActivity(new Intent(this, UserInfoSettingActivity.class));
                break;
            case R.id.rl_account_password:
                startActivity(new Intent(this, UpdatePasswordActivity.class));
                break;
            case R.id.rl_account_qrcode:
                startActivity(new Intent(this, RQActivity.class));
                break;
        }
    }
}
