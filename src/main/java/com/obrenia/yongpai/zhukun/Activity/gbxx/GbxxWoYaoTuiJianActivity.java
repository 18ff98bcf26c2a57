/*
 * Lets a user compose a recommendation with a title and body and post it to a server. onCreate
 * injects the views and builds helpers. restoreDraft then fills both fields from the preference
 * store, and addContentWatcher keeps the title and content fields in step with the typed text so
 * updateSubmitButton can swap the commit button's drawable. Commit rechecks the length rule and
 * opens a bottom popup whose button calls submit, guarded by the submitting flag. The response
 * code then decides between finishing, opening login or showing the server message, and backing
 * out with text present offers to keep or drop the draft.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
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
 * 我要推荐：编辑并提交推荐内容
 */
public class GbxxWoYaoTuiJianActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.gbxx_wj_title_et)
    private EditText titleEdit;
    @ViewInject(R.id.gbxx_wj_content_et)
    private EditText contentEdit;
    @ViewInject(R.id.btn_commit)
    private Button commitButton;

    protected LoadingDialog loadingDialog;
    private PageCache draftCache;
    protected PreferenceStore dataStore;

    protected BitmapUtils bitmapUtils;
    private HttpUtils httpUtils;
    /**
     * Trimmed copies of the two fields, read by updateSubmitButton and onClick. They stay null
     * until restoreDraft runs, so restoreDraft must come before any call that reads them.
     */
    private String title, content;
    /**
     * Set to true just before submit and reset in both request callbacks, so a second tap on the
     * popup's send button sends nothing while a request is in flight.
     */
    private boolean submitting = false;
    protected DbUtils dbUtils;
    ExecutorService executor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gbxx_wojian_edit);
        ViewUtils.inject(this);
        loadingDialog = new LoadingDialog(this);
        dataStore = PreferenceStore.getInstance(this);
        dbUtils = DbUtilsProvider.getAccountDb(this);
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configThreadPoolSize(5);
        draftCache = PageCache.create(this, "gbxx_wojian_wenzhang");
        executor = Executors.newSingleThreadExecutor();
        // xUtils client with a 10000 ms connection timeout and a user-agent string built from
        // device info; submit is its only user.
        httpUtils = new HttpUtils(10000, AppUtil.buildSystemInfo(this));
        // Restoring before the watcher is attached means the setText calls in restoreDraft fire no
        // watcher callbacks, so restoreDraft sets title and content itself and refreshes the
        // button.
        restoreDraft();
        addContentWatcher();
    }

    /****
     * 恢复草稿
     ***/
    private void restoreDraft() {
        title = dataStore.getString("", "");
        // The stored value goes into the field untrimmed, while the watcher later keeps only
        // trimmed copies.
        titleEdit.setText(title);
        content = dataStore.getString("", "");
        contentEdit.setText(content);
        updateSubmitButton();
    }

    /**
     * 监听编辑框内容的变化
     **/
    private void addContentWatcher() {
        // One watcher serves both fields and rereads both on every change, so editing either one
        // recomputes the full validity state rather than only the field that changed.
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
     * 更新提交按钮状态
     **/
    private void updateSubmitButton() {
        // Only the drawable changes; the button stays clickable and onClick repeats this check.
        // Example: title "A" with 29 body characters after trimming shows the grey icon; the 30th
        // character switches it to the normal icon.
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
            // Without a focused view or a window token there is nothing to hide, so the call
            // returns quietly; any exception is only printed.
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                IBinder windowToken = currentFocus.getWindowToken();
                if (windowToken != null) {
                    InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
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
        // Shown by onBackPressed when either field has text: one button keeps the draft, the other
        // discards it, and both end the activity.
        BottomMenuPopup pop = new BottomMenuPopup(this, "", "");
        pop.show();
        pop.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rereads the fields rather than trusting the cached copies, then writes the
                // trimmed texts to the store before finishing.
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
                // Empties the fields and overwrites the stored values with empty strings so the
                // next restoreDraft starts blank.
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
                // The flag is set before submit so a double tap cannot queue a second POST.
                if (!submitting) {
                    loadingDialog.show();
                    submitting = true;
                    // Dropping focus from both fields leaves no active text field while the
                    // request is out.
                    titleEdit.clearFocus();
                    contentEdit.clearFocus();
                    submit();
                }
            }
        });
    }

    @Override
    @OnClick({R.id.gbxx_wj_img_back, R.id.btn_commit})
    public void onClick(View v) {
        // The back image takes the same path as the system back key, through onBackPressed.
        switch (v.getId()) {
            case R.id.gbxx_wj_img_back:
                onBackPressed();
                break;
            case R.id.btn_commit:
                hideKeyboard();
                // The keyboard is hidden first so the toast or popup is not covered. The two
                // conditions are exact opposites, so exactly one branch runs.
                if (!(title.length() > 0 && content.length() >= 30)) {
                    ToastUtil.showToast(this, "必须填写标题，且正文不能少于30个字");
                } else if (title.length() > 0 && content.length() >= 30) {
                    showPublishDialog();
                }
                break;
        }
    }

    private String getToken() {
        return dataStore.getString("", "");
    }

    private String readUserId() {
        return dataStore.getString("", "");
    }

    private void submit() {
        // Reads the live field text rather than the cached title and content, so the values sent
        // match the screen at send time.
        String titleText = titleEdit.getText().toString().trim();
        String contentText = contentEdit.getText().toString().trim();
        String userId=readUserId();
        Map params = new HashMap();
        params.put("userId", userId);
        params.put("token", getToken());
        // If no value is stored, the current time in milliseconds as a decimal string is used
        // instead.
        params.put("globalDateitem", dataStore.getString("", System.currentTimeMillis() + ""));
        // The signature is computed while the map holds only userId, token and globalDateitem;
        // body and title are added afterwards.
        params.put("sign", AppUtil.signTestParams(params));
        params.put("body", contentText);
        params.put("title", titleText);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.news.example/news/api/recommend/save_recommend",
                HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Clearing the flag lets the user retry from the popup after a network
                        // error; the toast shows the library's failure message.
                        submitting = false;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtil.showToast(GbxxWoYaoTuiJianActivity.this, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        try {
                            // Dialog and flag are reset before parsing, so a malformed body or
                            // non-numeric ret, which throws into the empty catch, still leaves the
                            // screen usable.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            submitting = false;
                            // The ret code is grouped by hundreds: "0" or "42" gives 0 (success),
                            // "101" gives 1 (sends the user to login), "203" gives 2 (shows the
                            // server message), and "350" gives 3 (no action).
                            MyBaseJson json = new Gson().fromJson(response.result, MyBaseJson.class);
                            //未登录跳转到登录
                            switch (Integer.parseInt(json.getRet())/100) {
                                case 0://提交成功
                                    ToastUtil.showToast(GbxxWoYaoTuiJianActivity.this, "");
                                    // Clearing the fields fires the watcher, which refreshes the
                                    // cached copies and greys the button before finish.
                                    titleEdit.setText("");
                                    contentEdit.setText("");
                                    dataStore.put("", "");
                                    dataStore.put("", "");
                                    Intent intent = new Intent();
                                    intent.setAction("");
                                    // A local broadcast, delivered only inside this app, lets
                                    // other screens react to a successful submission.
                                    LocalBroadcastManager.getInstance(GbxxWoYaoTuiJianActivity.this).sendBroadcast(intent);
                                    finish();
                                    break;
                                case 1://提交失败跳转
                                    // The activity is not finished, so the user can return after
                                    // logging in and send again with the text intact.
                                    gotoLogin();
                                    ToastUtil.showToast(GbxxWoYaoTuiJianActivity.this, "");
                                    break;
                                case 2://提交失败
                                    ToastUtil.showToast(GbxxWoYaoTuiJianActivity.this, json.getMsg());
                                    break;
                                default:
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
        // The extra tells the login screen it was opened from another screen.
        Intent i = new Intent(this, MyUserLoginActivity.class);
        i.putExtra("invoke_by_other_activity", true);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // The raw text is checked without trimming, so a field holding only spaces still opens the
        // keep or discard popup.
        if (TextUtils.isEmpty(titleEdit.getText().toString()) && TextUtils.isEmpty(contentEdit.getText().toString())) {
            hideKeyboard();
            finish();
        } else {
            hideKeyboard();
            showDiscardDialog();
        }
    }
}
