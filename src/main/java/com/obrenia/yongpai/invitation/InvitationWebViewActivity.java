/*
 * Shows a web page picked by the "type" extra and, depending on status flags passed in the
 * launching intent, lets the user submit contact details or a shipping address and then go on to
 * payment. onCreate copies every extra into fields, and initViews uses them to choose which panels
 * to show and which action the title-bar button runs. setupActionButton wires that button to
 * submitContact, submitAddress or AliPayActivity. loadAddresses fetches the address list
 * asynchronously and fills the address panel. onActivityResult takes in an address picked in
 * SelectShouHuoAddressActivity, or a payment result, after which it sets result 201608221 and
 * finishes. addressId is shared state: it starts from the intent, may be replaced by the default
 * address or a picked one, and is read when the address is submitted.
 */
package com.obrenia.yongpai.invitation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.activity.shouhuoaddress.SelectShouHuoAddressActivity;
import com.obrenia.yongpai.api.AddressApi;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.invitation.api.InvitationApi;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherits the title bar, pd, sp, mContext and bCommonFlag from BaseActivity, so every method here
 * relies on those being set up by the base class before use.
 */
public class InvitationWebViewActivity extends BaseActivity {

    @ViewInject(R.id.webview_string)
    private CommonWebView webView;
    @ViewInject(R.id.ll_invitation_concat)
    private LinearLayout concatLayout;
    @ViewInject(R.id.et_invitation_concat_name)
    private EditText concatNameInput;
    @ViewInject(R.id.et_invitation_concat_phone)
    private EditText concatPhoneInput;
    @ViewInject(R.id.tv_invitation_address_add)
    private TextView addAddressButton;
    @ViewInject(R.id.ll_invitation_address_detail)
    private LinearLayout addressDetailLayout;
    @ViewInject(R.id.tv_invitation_address_detail_name)
    private TextView addressDetailName;
    @ViewInject(R.id.tv_invitation_address_detail_phone)
    private TextView addressDetailPhone;
    @ViewInject(R.id.tv_invitation_address_detail_company)
    private TextView addressDetailCompany;
    @ViewInject(R.id.tv_invitation_address_detail_content)
    private TextView addressDetailContent;


    /**
     * Both buttons are built in code in initViews rather than injected; no code here ever makes
     * secondaryButton visible.
     */
    private TextView submitButton;
    private TextView secondaryButton;
    /**
     * Fields from orderId to type are copied from intent extras once in onCreate. The need* flags
     * are treated as true when greater than zero, and status and dateStatus choose the screen mode
     * in initViews.
     */
    private String orderId;
    private String title;
    private String body;
    private int needPhone;
    private int needPost;
    private int needPay;
    /**
     * Changes after start-up: loadAddresses may set it to the default address id, and
     * onActivityResult sets it to the picked address id.
     */
    private String addressId;
    private String name;
    private String phone;
    private int status;
    private int dateStatus;
    private String rewardOptionId;
    private String rewardId;
    private float freight;
    private int type = 0;

    /**
     * Prefix for a per-reward preference flag made by appending rewardId; for example rewardId
     * "42" gives "invitation_isFirstSelectAddress42", and a null rewardId appends the text "null".
     */
    private static String firstSelectAddressKey = "invitation_isFirstSelectAddress";

    private AddressApi addressListLoader;
    private InvitationApi invitationApi;
    /**
     * Holds a copy of the last non-empty address list that loadAddresses received.
     */
    private List<AddressBean> addressList;

    @Override
    protected View initTitleLeftButton() {
        ImageView titleBackButton = new ImageView(this);
        // The inherited bCommonFlag picks which of the two back icons is drawn.
        if (!bCommonFlag) {
            titleBackButton.setImageResource(com.seldenia.iluqiao.R.drawable.back_black);
        } else {
            titleBackButton.setImageResource(R.drawable.back_icon);
        }
        titleBackButton.setScaleType(ImageView.ScaleType.CENTER);
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back through web history first and closes the activity only when there is
                // none, the same rule onKeyDown uses for the hardware back key.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        return titleBackButton;
    }

    @Override
    protected String initTitleCenterString() {
        // The title comes later, when initViews sets the "title" extra on the title bar's center
        // view.
        return null;
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stringwebview);
        // Must come after setContentView, so the layout exists, and before initViews, which uses
        // the injected views.
        ViewUtils.inject(this);
        Intent data = getIntent();
        // Missing extras come back as null for strings, 0 for ints and 0f for freight, and each
        // later branch reads those defaults as "not needed" or "not set".
        orderId = data.getStringExtra("oid");
        title = data.getStringExtra("title");
        body = data.getStringExtra("body");
        needPhone = data.getIntExtra("need_phone", 0);
        needPost = data.getIntExtra("need_post", 0);
        needPay = data.getIntExtra("need_pay", 0);
        addressId = data.getStringExtra("addressId");
        name = data.getStringExtra("name");
        phone = data.getStringExtra("phone");
        status = data.getIntExtra("status", 0);
        dateStatus = data.getIntExtra("date_status", 0);
        rewardOptionId = data.getStringExtra("rewardoptionid");
        rewardId = data.getStringExtra("rewardId");
        freight = data.getFloatExtra("freight", 0);
        type = data.getIntExtra("type", 0);



        // Created before initViews because initViews may call loadAddresses, which uses
        // addressListLoader right away.
        addressListLoader = new AddressApi(this);
        invitationApi = new InvitationApi(this);
        addressList = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        getTitlebar().getTv_center().setText(title);
        submitButton = new TextView(this);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        submitButton.setTextColor(getResources().getColor(R.color.white));
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setVisibility(View.GONE);
        getTitlebar().setBt_right(submitButton);
        getTitlebar().getBt_right().setVisibility(View.GONE);

        secondaryButton = new TextView(this);
        secondaryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        secondaryButton.setTextColor(getResources().getColor(R.color.white));
        secondaryButton.setGravity(Gravity.CENTER);
        secondaryButton.setVisibility(View.GONE);
        getTitlebar().setBt_right2(secondaryButton);
        getTitlebar().getBt_right2().setVisibility(View.GONE);

        // Status 2 is read-only: it shows the saved address or the filled contact fields made
        // non-focusable, and it never calls setupActionButton. For example, status 2 with needPost
        // 0, needPhone 1 and both name and phone given shows the locked contact panel and no
        // button.
        if (2 == status) {
            // needPost is checked before needPhone throughout initViews, so when both are set only
            // the address panel is used.
            if (needPost > 0) {
                if (!TextUtils.isEmpty(addressId)) {
                    addressDetailLayout.setVisibility(View.VISIBLE);
                    loadAddresses();
                }
            } else if (needPhone > 0) {
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)) {
                    concatLayout.setVisibility(View.VISIBLE);
                    concatNameInput.setText(name);
                    concatNameInput.setFocusable(false);
                    concatPhoneInput.setText(phone);
                    concatPhoneInput.setFocusable(false);
                }
            }
        } else if (dateStatus == 0 && status == 0){
            if (needPost > 0) {
                loadAddresses();
                setupActionButton(1);
            } else if(needPhone > 0){
                concatLayout.setVisibility(View.VISIBLE);
                setupActionButton(0);
            } else {
                setupActionButton(2);
            }
        } else if(dateStatus == 0 && 1 == status){
            if (needPost > 0) {
                loadAddresses();
                setupActionButton(1);
            } else if(needPhone > 0){
                concatLayout.setVisibility(View.VISIBLE);
                concatNameInput.setText(name);
                concatPhoneInput.setText(phone);
                setupActionButton(0);
            } else {
                setupActionButton(2);
            }
        }


        // 先关闭图片自动加载，页面加载完成后再打开
        webView.getSettings().setLoadsImagesAutomatically(false);
        // onPageFinished and onPageError both dismiss pd, so a failed load does not leave it on
        // screen. shouldOverrideUrlLoading sends every requested URL back into this same view.
        webView.iniWebView(new CommonWebViewListener() {
            @Override
            public void onProgressChanged(int newProgress) {

            }

            @Override
            public void setScreenOrientation(int mVideoOrientation) {

            }

            @Override
            public void onPageFinished() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

            @Override
            public void onPageError() {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void shouldOverrideUrlLoading(String url) {
                webView.loadUrl(url);
            }
        });

        pd.setMessage("加载中...");
        // type 0 and 1 build the page path from rewardId and type 2 from rewardOptionId. Any other
        // type loads nothing and never shows pd.
        if(type==0){
            pd.show();
            webView.loadUrl("http://api.newsclient.example/yongpai_api2/html/recommend/detail/" + rewardId);
        }else if (1==type){
            pd.show();
            webView.loadUrl("http://api.newsclient.example/yongpai_api2/html/recommend/rule/" + rewardId);
        }else if (2==type){
            pd.show();
            webView.loadUrl("http://api.newsclient.example/yongpai_api2/html/recommend/options/" + rewardOptionId);
        }



    }

    /**
     * The label is chosen from needPay first, then from needPhone or needPost. If none is set, the
     * method returns without a listener. Since initViews passes action 2 only when needPost and
     * needPhone are both 0, an action-2 button appears only when needPay is greater than 0.
     */
    private void setupActionButton(final int action) {
        if(needPay>0){
            getTitlebar().getBt_right().setVisibility(View.VISIBLE);
            submitButton.setText("支付");
        }else if(needPhone>0||needPost>0){
            getTitlebar().getBt_right().setVisibility(View.VISIBLE);
            submitButton.setText("保存");
        }else{
            return;
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed before the check, so a field holding only spaces counts as
                // empty and blocks the submit.
                if (action == 0) {
                    String name = concatNameInput.getText().toString().trim();
                    String phone = concatPhoneInput.getText().toString().trim();
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                        ToastUtil.showToast(mContext, "不能为空");
                        return;
                    }
                    submitContact(name, phone);
                } else if (1 == action) {
                    // Reads the values back from the address panel's TextViews rather than from
                    // addressList. company is not part of the emptiness check.
                    String name = addressDetailName.getText().toString().trim();
                    String phone = addressDetailPhone.getText().toString().trim();
                    String company = addressDetailCompany.getText().toString().trim();
                    String address = addressDetailContent.getText().toString().trim();
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
                        ToastUtil.showToast(mContext, "不能为空");
                        return;
                    }
                    // With no addressId chosen yet, the click does nothing after the check passes.
                    if (!TextUtils.isEmpty(addressId)) {
                        submitAddress(name, phone, company, addressId);
                    }
                } else if (2 == action) {
                    // Goes to payment directly. freight is formatted with String.valueOf, so 12.5f
                    // is sent as "12.5", and the result is handled under request code 19982 in
                    // onActivityResult.
                    Intent in = new Intent(mContext, AliPayActivity.class);
                    in.putExtra("money", String.valueOf(freight));
                    in.putExtra("oid", orderId);
                    in.putExtra("detail", title);
                    startActivityForResult(in, 19982);
                }
            }
        });
    }

    /**
     * A null or empty field leaves the view's earlier text in place, so switching to an address
     * with no phone keeps the previous phone on screen.
     */
    private void showAddress(AddressBean addressBean) {
        if (addressBean.getConsignee_name() != null && !addressBean.getConsignee_name().equals("")) {
            addressDetailName.setText(addressBean.getConsignee_name());
        }

        if (addressBean.getMobile_phone() != null && !addressBean.getMobile_phone().equals("")) {
            addressDetailPhone.setText(addressBean.getMobile_phone());
        }

        if (addressBean.getDetail_address() != null && !addressBean.getDetail_address().equals("")) {
            addressDetailContent.setText(addressBean.getDetail_address());
        }

        // Type codes "1", "2" and "3" map to their labels, any other non-null code gets the same
        // label as "3", and a null type hides the company view.
        if (addressBean.getType() != null) {
            switch (addressBean.getType()) {
                case "1":
                    addressDetailCompany.setText("[公司]");
                    break;
                case "2":
                    addressDetailCompany.setText("[家庭]");
                    break;
                case "3":
                    addressDetailCompany.setText("[其他]");
                    break;
                default:
                    addressDetailCompany.setText("[其他]");
                    break;
            }
        }else {
            addressDetailCompany.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the "isLogined" flag in sp first, then network availability, and only then shows pd
     * and calls setRecommendPhone. Each failed check ends with a toast and no request.
     */
    private void submitContact(String name, String phone) {
        if (sp.getBoolean("isLogined", false)) {
            if (AppUtil.isNetworkAvailable(this)) {
                pd.setMessage("正在提交...");
                pd.show();

                invitationApi.setRecommendPhone(orderId, name, phone, new Callback2<BaseJson>() {
                    @Override
                    public void onSuccess(BaseJson response) {

                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        // With no payment due, the button is hidden and detached and the fields
                        // are disabled before the result is set and the activity finishes.
                        if (needPay == 0) {
                            getTitlebar().getBt_right().setVisibility(View.GONE);
                            submitButton.setOnClickListener(null);
                            concatNameInput.setEnabled(false);
                            concatPhoneInput.setEnabled(false);
                            setResult(201608221);
                            finish();
                        } else {
                            String name = concatNameInput.getText().toString().trim();
                            String phone = concatPhoneInput.getText().toString().trim();
                            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                                ToastUtil.showToast(mContext, "不能为空");
                                return;
                            }
                            if (0.0f == freight) {
                                ToastUtil.showToast(mContext, "支付异常，请联系客服");
                            } else {
                                Intent in = new Intent(mContext, AliPayActivity.class);
                                in.putExtra("money", String.valueOf(freight));
                                in.putExtra("oid", orderId);
                                in.putExtra("detail", title);
                                startActivityForResult(in, 19982);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Error codes 101, 102 and 103 get the re-login toast; every other code
                        // gets the generic submit-failure toast.
                        if (101 == errorCode ||
                                102 == errorCode ||
                                103 == errorCode) {

                            ToastUtil.showToast(mContext, "用户失效，请重新登陆");

                        } else {
                            ToastUtil.showToast(mContext, "数据提交失败");
                        }
                    }
                });
            } else {
                ToastUtil.showToast(this, R.string.toast_error_network);
            }
        } else {
            ToastUtil.showToast(this, "请先登录");
        }
    }

    /**
     * Follows the same login, network and pd order as submitContact, but calls setRecommendPost
     * with the chosen addressId. Every error code gets the same generic toast.
     */
    private void submitAddress(String name, String phone, String company, String addressId) {
        if (sp.getBoolean("isLogined", false)) {
            if (AppUtil.isNetworkAvailable(this)) {
                pd.setMessage("正在提交...");
                pd.show();
                invitationApi.setRecommendPost(orderId, name, phone, addressId, new Callback2<BaseJson>() {
                    @Override
                    public void onSuccess(BaseJson response) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Unlike submitContact, there are no input fields to disable here; hiding
                        // and detaching the button is enough before finishing.
                        if (needPay == 0) {
                            getTitlebar().getBt_right().setVisibility(View.GONE);
                            submitButton.setOnClickListener(null);
                            setResult(201608221);
                            finish();
                        } else {
                            // Re-validates the address panel's text before going to payment, with
                            // the same freight 0.0f guard as the contact path.
                            String name = addressDetailName.getText().toString().trim();
                            String phone = addressDetailPhone.getText().toString().trim();
                            String company = addressDetailCompany.getText().toString().trim();
                            String address = addressDetailContent.getText().toString().trim();
                            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
                                ToastUtil.showToast(mContext, "不能为空");
                                return;
                            }
                            if (0.0f == freight) {
                                ToastUtil.showToast(mContext, "支付异常，请联系客服");
                            } else {
                                Intent in = new Intent(mContext, AliPayActivity.class);
                                in.putExtra("money", String.valueOf(freight));
                                in.putExtra("oid", orderId);
                                in.putExtra("detail", title);
                                startActivityForResult(in, 19982);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        ToastUtil.showToast(mContext, "数据提交失败");
                    }
                });
            } else {
                ToastUtil.showToast(this, R.string.toast_error_network);
            }
        } else {
            ToastUtil.showToast(this, "请先登录");
        }
    }

    /**
     * The request is asynchronous. A null or empty response, or any error, leaves the screen
     * unchanged. Each bean gets setIsEditType(2) before it is stored.
     */
    private void loadAddresses() {
        addressListLoader.getAddressList(new ResultCallback<List<AddressBean>>() {
            @Override
            public void onSuccess(List<AddressBean> response) {

                if (response != null && response.size() > 0) {
                    for (int i = 0; i < response.size(); i++) {
                        response.get(i).setIsEditType(2);
                    }
                    addressList.clear();
                    addressList.addAll(response);


                    // Three outcomes: a known addressId shows the matching address; otherwise a
                    // set per-reward flag shows the default address and adopts its id; otherwise
                    // the add button is shown. For example, on a first visit the flag is false and
                    // the add button appears; after a pick, onActivityResult sets the flag, so the
                    // next visit shows the default address.
                    if (!TextUtils.isEmpty(addressId)) {
                        addressDetailLayout.setVisibility(View.VISIBLE);
                        addressDetailLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (sp.getBoolean("isLogined", false)) {
                                    Intent intent = new Intent(InvitationWebViewActivity.this, SelectShouHuoAddressActivity.class);
                                    intent.putExtra("returnselect", 1);
                                    startActivityForResult(intent, 201608210);
                                }
                            }
                        });
                        for (AddressBean addressBean : response) {
                            // addressId is known to be non-empty here, so calling equals on it is
                            // fine. If no id matches, the panel stays visible with whatever text
                            // it already has.
                            if (addressId.equals(addressBean.getId())) {
                                showAddress(addressBean);
                                break;
                            }
                        }
                    } else {
                        if (sp.getBoolean(firstSelectAddressKey + rewardId, false)) {
                            addressDetailLayout.setVisibility(View.VISIBLE);
                            addressDetailLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (sp.getBoolean("isLogined", false)) {
                                        Intent intent = new Intent(InvitationWebViewActivity.this, SelectShouHuoAddressActivity.class);
                                        intent.putExtra("returnselect", 1);
                                        startActivityForResult(intent, 201608210);
                                    }
                                }
                            });
                            for (AddressBean addressBean : response) {
                                // The first bean whose is-default value parses to 1 is shown, and
                                // its id becomes addressId so the submit click can use it.
                                if (1 == Integer.valueOf(addressBean.getIs_default_address())) {
                                    showAddress(addressBean);
                                    addressId = addressBean.getId();
                                    break;
                                }
                            }
                        } else {
                            // The add button opens the same picker with the same request code as
                            // the panel click, so both paths end in the 201608210 branch of
                            // onActivityResult.
                            addAddressButton.setVisibility(View.VISIBLE);
                            addAddressButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (sp.getBoolean("isLogined", false)) {
                                        Intent intent = new Intent(InvitationWebViewActivity.this, SelectShouHuoAddressActivity.class);
                                        intent.putExtra("returnselect", 1);
                                        startActivityForResult(intent, 201608210);
                                    }
                                }
                            });
                        }

                    }

                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Request 201608210 comes from the address picker and carries an AddressBean as the
     * Serializable extra "productBack". A null intent or a null bean leaves everything as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201608210) {
            if (data != null) {
                AddressBean addressBean = (AddressBean) data.getSerializableExtra("productBack");
                if (addressBean != null) {
                    // Adopts the picked id, swaps the add button for the detail panel, and re-arms
                    // the panel click so the user can pick again.
                    addressId = addressBean.getId();
                    addAddressButton.setVisibility(View.GONE);
                    addressDetailLayout.setVisibility(View.VISIBLE);
                    addressDetailLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sp.getBoolean("isLogined", false)) {
                                Intent intent = new Intent(InvitationWebViewActivity.this, SelectShouHuoAddressActivity.class);
                                intent.putExtra("returnselect", 1);
                                startActivityForResult(intent, 201608210);
                            }
                        }
                    });
                    showAddress(addressBean);
                    // Records that an address has been picked for this reward, so later runs of
                    // loadAddresses take the default-address branch instead of showing the add
                    // button.
                    if(!sp.getBoolean(firstSelectAddressKey + rewardId, false)){
                        sp.put(firstSelectAddressKey + rewardId, true);
                    }
                }
            }
        } else if (requestCode == 19982 && resultCode == 19982) {
            setResult(201608221);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the web view has history, so the activity closes only once
        // the first page is reached.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Removes child views before destroying the web view. pd is dismissed before
        // super.onDestroy, because the callbacks may still have left it showing.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        if (pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }
}
