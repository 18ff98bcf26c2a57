/*
 * Lets a user write an article with a title and body and submit it over HTTP. onCreate injects the
 * views and builds helpers, restoreDraft reloads stored text, and a shared watcher keeps the title
 * and content fields current so the commit button's drawable reflects the validity rule. Commit
 * opens a bottom popup whose button starts submit behind the submitting flag. The response code
 * selects success, login or an error toast. The on-screen back control always opens the keep or
 * discard popup.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obrenia.yongpai.cache.PageCache;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.widget.BottomMenuPopup;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 我要写：编辑并提交文章
 */
public class GbxxWoYaoXieActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.gbxx_wx_title_et)
    private EditText titleEdit;
    @ViewInject(R.id.gbxx_wx_content_et)
    private EditText contentEdit;
    @ViewInject(R.id.btn_commit)
    private Button commitButton;

    protected LoadingDialog loadingDialog;
    private PageCache draftCache;
    protected PreferenceStore dataStore;

    protected BitmapUtils bitmapUtils;
    private HttpUtils httpUtils;
    /**
     * Trimmed field copies used by updateSubmitButton and onClick; they start null, so
     * restoreDraft has to set them before anything reads them.
     */
    private String title, content;
    /**
     * Reset in both callbacks of submit; while true, the popup's send button does nothing.
     */
    private boolean submitting = false;
    protected DbUtils dbUtils;
    ExecutorService executor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gbxx_woxie_edit);
        ViewUtils.inject(this);
        loadingDialog = new LoadingDialog(this);
        dataStore = PreferenceStore.getInstance(this);
        dbUtils = DbUtilsProvider.getAccountDb(this);
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configThreadPoolSize(5);
        executor = Executors.newSingleThreadExecutor();
        draftCache = PageCache.create(this, "");
        // xUtils client with a 10000 ms connection timeout and a device-derived user-agent string.
        httpUtils = new HttpUtils(10000, AppUtil.buildSystemInfo(this));
        // restoreDraft runs before the watcher exists, so its setText calls trigger no callbacks
        // and it refreshes the button itself.
        restoreDraft();
        addContentWatcher();
    }

    /**
     * 监听编辑框内容的变化
     **/
    private void addContentWatcher() {
        // A single watcher on both fields rereads both texts, so a change to either keeps title
        // and content consistent.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                title = titleEdit.getText().toString().trim();
                content = contentEdit.getText().toString().trim();
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        contentEdit.addTextChangedListener(watcher);
        titleEdit.addTextChangedListener(watcher);
    }

    /**
     * 恢复草稿
     ***/
    private void restoreDraft() {
        title = dataStore.getString("", "");
        titleEdit.setText(title);
        content = dataStore.getString("", "");
        contentEdit.setText(content);
        updateSubmitButton();
    }

    /**
     * 更新提交按钮状态
     **/
    private void updateSubmitButton() {
        // Only the background drawable changes. Example: a 10-character title and a 30-character
        // body after trimming show the normal icon, and deleting one body character switches it
        // back.
        if (title.length() <= 0 || content.length() < 30) {
            commitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gbxx_publishicon_d));
        } else if (title.length() > 0 && content.length() >= 30) {
            commitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gbxx_publishicon_n));
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        try {
            // With no focused view or no window token the method does nothing; exceptions are
            // printed and swallowed.
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                IBinder windowToken = currentFocus.getWindowToken();
                if (windowToken != null) {
                    InputMethodManager inputMethodManager=(InputMethodManager)getSystemService("");
                    inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -----保存草稿-
     ***/
    private void showDiscardDialog() {
        // Opened by the back control: one button stores the trimmed texts, the other empties
        // fields and store, and both call finish.
        BottomMenuPopup pop = new BottomMenuPopup(this, "", "");
        pop.show();
        pop.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are reread here because the cached copies are only refreshed by the
                // watcher.
                title = titleEdit.getText().toString().trim();
                content = contentEdit.getText().toString().trim();
                dataStore.put("", title);
                dataStore.put("", content);
                finish();
            }
        });
        pop.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwriting the stored values with empty strings leaves the next restoreDraft
                // with blank fields.
                titleEdit.setText("");
                contentEdit.setText("");
                dataStore.put("", "");
                dataStore.put("", "");
                finish();
            }
        });
    }

    /**
     * -----发布-
     ***/
    private void showPublishDialog() {
        BottomMenuPopup pop = new BottomMenuPopup(this, "", "");
        pop.show();
        pop.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        pop.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before submit stops repeated taps from sending duplicate
                // requests.
                if (!submitting) {
                    loadingDialog.show();
                    submitting = true;
                    // Clearing focus from both fields leaves none of them active while the loading
                    // dialog is up.
                    titleEdit.clearFocus();
                    contentEdit.clearFocus();
                    submit();
                }
            }
        });
    }

    @Override
    @OnClick({R.id.gbxx_wx_img_back, R.id.btn_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gbxx_wx_img_back:
                // The back control always offers the keep or discard popup, even when both fields
                // are empty; the system back key keeps the default Activity behaviour and simply
                // finishes.
                hideKeyboard();
                showDiscardDialog();
                break;
            case R.id.btn_commit:
                hideKeyboard();
                // The two branch conditions are complements, so exactly one runs: a warning toast
                // or the publish popup.
                if (!(title.length() > 0 && content.length() >= 30)) {
                    ToastUtil.showToast(this, "");
                } else if (title.length() > 0 && content.length() >= 30) {
                    showPublishDialog();
                }
                break;
        }
    }

    private void submit() {
        String token = dataStore.getString("", "");
        // Unlike the watcher, submit writes the cached fields directly from the live text before
        // building the request.
        title = titleEdit.getText().toString().trim();
        content = contentEdit.getText().toString().trim();
        // The request body map is filled with the stored token and the trimmed title and content
        // read just above.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("", token);
        params.put("", title);
        params.put("", content);
        httpUtils.send(HttpRequest.HttpMethod.POST, "",
                HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Resetting the flag and dismissing the dialog allow a retry after a
                        // network failure.
                        submitting = false;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtil.showToast(GbxxWoYaoXieActivity.this, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        try {
                            // Cleanup comes before parsing, so an unparsable body or non-numeric
                            // ret, caught by the empty catch, does not leave the dialog stuck.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            submitting = false;
                            // ret is divided by 100: "0" maps to 0 (success), "100" to 1 (login),
                            // "250" to 2 and "400" to the default case, and both of these last two
                            // show the server's msg.
                            MyBaseJson json = new Gson().fromJson(response.result, MyBaseJson.class);
                            //未登录跳转到登录
                            switch (Integer.parseInt(json.getRet())/100) {
                                case 0://提交成功
                                    ToastUtil.showToast(GbxxWoYaoXieActivity.this, "");
                                    // Emptying the fields triggers the watcher, which refreshes
                                    // the cached copies before the activity finishes.
                                    titleEdit.setText("");
                                    contentEdit.setText("");
                                    dataStore.put("", "");
                                    dataStore.put("", "");
                                    Intent intent = new Intent();
                                    intent.setAction("");
                                    // Local broadcast so other screens in this app can respond to
                                    // a finished submission.
                                    LocalBroadcastManager.getInstance(GbxxWoYaoXieActivity.this).sendBroadcast(intent);
                                    finish();
                                    break;
                                case 1://提交失败跳转
                                    // The activity stays open so the user can come back from login
                                    // and resend without retyping.
                                    gotoLogin();
                                    ToastUtil.showToast(GbxxWoYaoXieActivity.this, "");
                                    break;
                                case 2://提交失败
                                    ToastUtil.showToast(GbxxWoYaoXieActivity.this, json.getMsg());
                                    break;
                                default:
                                    ToastUtil.showToast(GbxxWoYaoXieActivity.this,json.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 跳转到登录页面
     */
    private void gotoLogin() {
        // Opens the login screen on top of this one with a boolean extra set to true.
        Intent i = new Intent(this, MyUserLoginActivity.class);
        i.putExtra("", true);
        startActivity(i);
    }
}
