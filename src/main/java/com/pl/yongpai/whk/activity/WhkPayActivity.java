/*
 * Lets the user enter an amount to pay to another user, identified by the "user_id" intent extra.
 * onCreate shows a loading dialog and has UserScanRequest look the user up; showUserInfo then
 * fills in the nickname. The submit button sends the user ID and the typed amount through
 * payMallOrder. showUserInfoLoading closes the screen after submitting, and showUserInfoError
 * reports failures.
 */
package com.pl.yongpai.whk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrenia.yongpai.click.ThrottledClickListener;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.whk.json.UserInfoJson;
import com.pl.yongpai.whk.presenter.UserScanRequest;
import com.pl.yongpai.whk.view.UserInfoView;
import com.pl.yongpai.widget.CustomTitleBar;

public class WhkPayActivity extends YPBaseActivity implements UserInfoView{
    private LoadingDialog loadingDialog;
    private String userId;
    private UserScanRequest presenter;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.tv_commint)
    TextView tvCommint;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.tv_name)
    TextView tvName;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whk_pay);
        ButterKnife.bind(this);
        initTitleBar();
        // Empty input only shows a toast. Otherwise the raw text goes out as the price without
        // being parsed. loadingDialog is assigned later in onCreate, before any click can arrive.
        tvCommint.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (!TextUtils.isEmpty(etPrice.getText().toString())){
                    loadingDialog.setMessage("正在提交......");
                    loadingDialog.show();
                    presenter.payMallOrder(userId,etPrice.getText().toString());
                }else {
                    ToastUtil.showToast(WhkPayActivity.this,"请输入价格！");
                }
            }
        });
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在加载......");
        loadingDialog.show();
        // The same ID is used for the lookup and for the payment.
        userId=getIntent().getStringExtra("user_id");
        presenter=new UserScanRequest(this,this);
        presenter.scanUser(userId);
    }

    void onBackClicked(View v){
        finish();
    }
    private void initTitleBar(){
        titleBar.getTv_center().setText("买单");
        titleBar.setBackgroundColor(Color.parseColor("#444652"));
        titleBar.getTv_center().setTextColor(getResources().getColor(R.color.white));
        titleBar.setBackgroundResource(R.drawable.shadow_whk_line);
        ImageView leftImage = new ImageView(this);
        leftImage.setBackgroundResource(R.color.whk_cardlist_bg);
        leftImage.setImageResource(R.drawable.back_white);
        leftImage.setScaleType(ImageView.ScaleType.CENTER);
        leftImage.setPadding(20, 20, 20, 20);
        leftImage.setOnClickListener(this::onBackClicked);
        titleBar.setBt_left(leftImage);
        titleBar.hideDivider();
    }

    private void dismissLoading(){
        // Safe to call when no dialog exists or it is already hidden.
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showUserInfoLoading() {
        // Closes the loading dialog, shows a toast and finishes the screen.
        dismissLoading();
        ToastUtil.showToast(this,"提交成功");
        finish();
    }

    @Override
    public void showUserInfo(UserInfoJson user) {
        dismissLoading();
        tvName.setText(user.getNickname());
    }

    @Override
    public void showUserInfoError(String error, int code) {
        dismissLoading();
        // Every code shows the error; code 2002 also opens the login screen.
        switch (code){
            case 2002:
                ToastUtil.showToast(this, error);
                startActivity(new Intent(this, MyUserLoginActivity.class));
                break;
            default:
                ToastUtil.showToast(this, error);
                break;
        }
    }
}
