package com.obrenia.yongpai.zhukun.Activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.seldenia.iluqiao.R;

/**
 * 联系我们：应用名称与版本
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected String initTitleCenterString() {
        return "联系我们";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        ((TextView) findViewById(R.id.tv_contact_version)).setText(
                getString(R.string.app_name) + " " + AppUtil.getAppVersionName(this));
    }
}
