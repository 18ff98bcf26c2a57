/*
 * Collects three company identifiers for a stable-post subsidy qualification query, saves them in
 * userPrefs and opens QyWdGWResultActivity, which reads them back from the same keys. onCreate
 * injects the views, starts the scrolling notice and creates noticeApi. It then restores any saved
 * input, and that step also loads the notice text. The submit button validates all three fields
 * before it saves them and moves on. The notice bar stays visible only when the notice request
 * returns non-empty text.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.widget.AutoScrollTextView;
import com.obrenia.yongpai.api.WgConfigApi;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.ClearEditText;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QyWdGWActivity extends JobBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_qywd_dwqc)
    ClearEditText companyNameInput;
    @ViewInject(R.id.et_qywd_sbcbdjcode)
    ClearEditText socialInsuranceInput;
    @ViewInject(R.id.et_qywd_yyzz)
    ClearEditText businessLicenseInput;

    @ViewInject(R.id.TextViewNotic)
    AutoScrollTextView noticeText;
    @ViewInject(R.id.ll_notic)
    LinearLayout noticeLayout;

    ExecutorService executor;
    private TextView titleView2;

    private String companyName;
    private String insuranceCode;
    private String licenseCode;

    private WgConfigApi noticeApi;

    private void onLoadMore() {
        companyNameInput.setClearIcon(R.drawable.icon_serachbar_entry_cancel);
        companyNameInput.setClearIconDisplay(true);
        socialInsuranceInput.setClearIcon(R.drawable.icon_serachbar_entry_cancel);
        socialInsuranceInput.setClearIconDisplay(true);
        businessLicenseInput.setClearIcon(R.drawable.icon_serachbar_entry_cancel);
        businessLicenseInput.setClearIconDisplay(true);
    }

    /**
     * Only non-empty saved values are written back, so a field with no saved value keeps its
     * current content. The method ends by calling loadNotice, so noticeApi must exist before this
     * runs.
     */
    private void restoreSavedInput() {
        if (!userPrefs.getString("qywd_dwqc", "").equals("")) {
            companyNameInput.setText(userPrefs.getString("qywd_dwqc", ""));
        }

        if (!userPrefs.getString("qywd_sbcb_djzh", "").equals("")) {
            socialInsuranceInput.setText(userPrefs.getString("qywd_sbcb_djzh", ""));
        }

        if (!userPrefs.getString("qywd_yyzzh", "").equals("")) {
            businessLicenseInput.setText(userPrefs.getString("qywd_yyzzh", ""));
        }

        loadNotice();

    }

    //验证输入信息是否填写完全
    private boolean validateInput() {
        if (companyNameInput.getText().toString().trim().equals("")) {
            ToastUtil.showToast(QyWdGWActivity.this, "社保参保单位名称不能为空");
            return false;
        }

        if (socialInsuranceInput.getText().toString().trim().equals("")) {
            ToastUtil.showToast(QyWdGWActivity.this, "社会保险参保登记证号不能为空");
            return false;
        }

        if (businessLicenseInput.getText().toString().trim().equals("")) {
            ToastUtil.showToast(QyWdGWActivity.this, "营业执照号不能为空");
            return false;
        }
        return true;
    }

    /**
     * 加载公告信息
     */
    private void loadNotice() {
        // On an error or on empty text, the whole notice bar is hidden. When text arrives, the
        // view is prepared again and scrolling restarts, repeating the sequence onCreate ran
        // before any text existed.
        noticeApi.getTips2(new Callback2<String>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                noticeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    noticeText.setText(result);
                    noticeText.prepare(getWindowManager());
                    noticeText.startScroll();
                    noticeText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected String getTitleText() {
        return "申报企业稳定岗位补贴资格查询";
    }

    @Override
    protected void onSuccess(Object t) {

    }

    @Override
    protected void onFailure(Object t) {

    }

    @Override
    protected TextView createTitleView() {
        // Replaces the base title with a centred white TextView. The size is a pixel dimension, so
        // it is applied with COMPLEX_UNIT_PX to avoid a second scaling.
        titleView2 = new TextView(this);
        titleView2.setText(getTitleText());
        titleView2.setTextColor(getResources().getColor(android.R.color.white));
        titleView2.setGravity(Gravity.CENTER);
        titleView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.job_detial_item_text_size));
        return titleView2;
    }

    @Override
    @OnClick(R.id.btn_commit_find)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit_find:
                if (validateInput()) {
                    // The trimmed values are stored, so the result screen receives exactly the
                    // strings that passed validation.
                    companyName = companyNameInput.getText().toString().trim();
                    insuranceCode = socialInsuranceInput.getText().toString().trim();
                    licenseCode = businessLicenseInput.getText().toString().trim();
                    //记录输入的查询信息
                    userPrefs.put("qywd_dwqc", companyName);
                    userPrefs.put("qywd_sbcb_djzh", insuranceCode);
                    userPrefs.put("qywd_yyzzh", licenseCode);
                    // No extras are passed. The result screen reads the three values from
                    // userPrefs under these same keys, so they must be saved before this call.
                    startActivity(new Intent(QyWdGWActivity.this, QyWdGWResultActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qywd_layout);
        ViewUtils.inject(this);
        executor = Executors.newSingleThreadExecutor();
        // The scroller is started before any notice text is loaded; loadNotice repeats these steps
        // after it sets the text.
        noticeText.prepare(getWindowManager());
        noticeText.startScroll();
        noticeText.setMovementMethod(LinkMovementMethod.getInstance());
        // noticeApi is created before restoreSavedInput, which calls loadNotice through it.
        noticeApi = new WgConfigApi(this);
        onLoadMore();
        restoreSavedInput();
    }

}
