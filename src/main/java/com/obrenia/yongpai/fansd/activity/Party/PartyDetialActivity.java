/*
 * Shows one party's detail page in a WebView and sets up a single action button from a signup
 * status code. The status, page URL, title, event id, signup id and amount come either straight
 * from the launch extras or, for a deep link, from a POST to party_detail once the user is logged
 * in. Both paths end in showStatus, which styles the button, loads the page and wires the back
 * control. The button opens the signup form or the payment screen with request code 19982.
 * onActivityResult passes result 19982 up to the caller and closes, reloads the details on 1214,
 * and re-renders on 2015110201.
 */
package com.obrenia.yongpai.fansd.activity.Party;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.beanJson.ResultJson;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.PartyData;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.FontSizeActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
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

/**
 * 活动详情页面
 */
public class PartyDetialActivity extends Activity {
    /**
     * These views are filled in by ViewUtils.inject in onCreate, so they are null until that call.
     */
    @ViewInject(R.id.bminfo_back)
    private LinearLayout backLayout;
    @ViewInject(R.id.bm_btn_info)
    private TextView joinButton;
    @ViewInject(R.id.bm_webview)
    private WebView webView;

    private Activity activity;
    /**
     * showStatus handles only 0, -1, 1, 2, 4 and 5; any other value leaves the button as it is in
     * the layout.
     */
    private int status;
    private String detailUrl;
    private String activityId;
    private String title;
    private PreferenceStore prefs;
    private LoadingDialog loadingDialog;
    /**
     * Text zoom percent read from the "fontSize" preference, defaulting to 100; setupWebView reads
     * it again on each render.
     */
    private int textSize = 100;
    private HttpUtils httpUtils;
    /**
     * Held as strings because both input paths hand them on as string extras.
     */
    private String bmId;
    private String money;

    /**
     * 加载活动详情
     */
    private void loadPartyDetail(String hdId) {
        // The request is a POST carrying the stored user id (empty when absent) and the event id.
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.newsportal.example/news/api/portal").append("/party_detail");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("id", hdId);
        httpUtils.send(HttpRequest.HttpMethod.POST, sb.toString(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // The TypeToken makes Gson build the generic data field as a PartyData object,
                // which the cast below relies on.
                ResultJson rs = gson.fromJson(responseInfo.result,
                        new TypeToken<ResultJson<PartyData>>() {
                        }.getType());
                PartyData party = (PartyData) rs.getData();
                status = party.getBaomingStatus();
                detailUrl = party.getDetailUrl();
                title = party.getTitle();
                bmId = String.valueOf(party.getBmId());
                money = String.valueOf(party.getMoney());
                // Runs only after all fields are copied, because showStatus reads status, title,
                // money, bmId and detailUrl.
                showStatus();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Without details there is nothing to show, so a failed request toasts and closes
                // the screen.
                Toast.makeText(activity, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * 控制状态
     */
    private void showStatus() {
        // The dialog is dismissed by onPageFinished in the WebViewClient set up below.
        showLoading();
        switch (status) {
            // Signup open: the tap opens the form with the title, event id and amount. Request
            // code 19982 pairs with the result code 19982 that onActivityResult passes up.
            case 0:
                joinButton.setBackgroundResource(R.drawable.border_redbg);
                joinButton.setText("立即报名");
                joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, PartyJoinInfoCommitActivity.class);
                        intent.putExtra("productName", title);
                        intent.putExtra("hdId", activityId);
                        intent.putExtra("money", money);
                        startActivityForResult(intent, 19982);
                    }
                });
                break;
            case -1:
                joinButton.setBackgroundResource(R.drawable.border_graybg);
                joinButton.setText("未开始");
                // Clears any listener left from an earlier showStatus call, so the grey button
                // does nothing.
                joinButton.setOnClickListener(null);
                break;
            // Statuses 1, 2 and 4 only restyle and relabel the button; they leave whatever click
            // listener is already attached.
            case 1:
                joinButton.setBackgroundResource(R.drawable.border_graybg);
                joinButton.setText("报名结束");
                break;
            case 2:
                joinButton.setBackgroundResource(R.drawable.border_graybg);
                joinButton.setText("已报名");
                break;
            case 4:
                joinButton.setBackgroundResource(R.drawable.border_graybg);
                joinButton.setText("已满员");
                break;
            case 5:
                joinButton.setBackgroundResource(R.drawable.border_redbg);
                joinButton.setText("待支付");
                joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The payment screen takes lowercase keys "productname" and "bmid", unlike
                        // the signup form's "productName" and "hdId".
                        Intent intent = new Intent(activity, PayWayActivity.class);
                        intent.putExtra("productname", title);
                        intent.putExtra("money", money);
                        intent.putExtra("bmid", bmId);
                        startActivityForResult(intent, 19982);
                    }
                });
                break;
        }
        // Runs on every showStatus call, so re-rendering also reloads the page with the current
        // zoom.
        setupWebView();
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        textSize = prefs.getInt("fontSize", 100);
        // setTextZoom exists only from API 14, so older devices keep the default text size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(textSize);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from following links, so it stays on detailUrl.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the dialog opened at the start of showStatus.
                hideLoading();
            }
        });
        webView.loadUrl(detailUrl);
    }

    private void showLoading() {
        prepareLoadingDialog();
        loadingDialog.show();
    }

    /**
     * One dialog is reused; if it is already showing it is dismissed first, and the message is set
     * again.
     */
    private void prepareLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        } else if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.setMessage("正在加载网页...");
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void openFontSizeActivity() {
        Intent i = new Intent(this, FontSizeActivity.class);
        // onActivityResult switches on resultCode, not on this request code, so the screen reacts
        // only if the font screen returns 2015110201.
        startActivityForResult(i, 1202);
    }

    /**
     * 处理启动意图
     */
    public void handleIntent() {
        Intent intent = getIntent();
        // A deep link carries only the id. A logged-out user is sent to login, and detail loading
        // then waits for result code 1214.
        if (intent.getBooleanExtra("ISDEEPLINK", false)) {
            activityId = intent.getStringExtra("ID");
            if (prefs.getBoolean("isLogined", false)) {
                loadPartyDetail(activityId);
            } else {
                Intent i = new Intent(this, MyUserLoginActivity.class);
                startActivityForResult(i, 20170724);
            }
        } else {
            // Normal launch: all display data comes from extras, and a missing status defaults to
            // 0, the signup-open state.
            status = intent.getIntExtra("status", 0);
            detailUrl = intent.getStringExtra("partydetialurl");
            title = intent.getStringExtra("productName");
            activityId = intent.getStringExtra("hdId");
            bmId = intent.getStringExtra("BMID");
            money = intent.getStringExtra("money");
            showStatus();
        }
    }

    @OnClick(R.id.bm_title_rightButton_info)
    public void changeTextSize(View v) {
        openFontSizeActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the result code alone, whatever request produced it.
        switch (resultCode) {
            // Signup or payment finished: the result is passed to the caller and this screen
            // closes.
            case 19982:
                setResult(19982);
                this.finish();
                break;
            case 1214:
                loadPartyDetail(activityId);
                break;
            case 2015110201:
                textSize = prefs.getInt("fontSize", 100);
                showStatus();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baominginfo);
        // Must run before handleIntent, which touches the injected button, WebView and back
        // layout.
        ViewUtils.inject(this);
        activity = this;
        // prefs and httpUtils must exist before handleIntent, which reads login state and may send
        // the detail request.
        prefs = PreferenceStore.getInstance(this);
        httpUtils = new HttpUtils();
        handleIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
