/*
 * Collects user feedback and shows a list of frequently asked questions. onCreate injects the
 * views and creates the HTTP client hu before initFaqList, which binds the adapter to the shared
 * faqs list and then fetches the questions with loadFaqs. A successful fetch refills faqs, shows
 * the list and resizes it to fit all rows, and tapping a row opens its path in
 * CommonWebViewActivity. Pressing the commit button runs validateInput, shows the progress dialog
 * pd, and then submitFeedback posts the form; pd is dismissed in that request's callbacks.
 */
package com.obrenia.yongpai.zhukun.Activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.PhoneValidator;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.BeanJson.NewBaseJson;
import com.obrenia.yongpai.zhukun.Model.FeedbackFaq;
import com.obrenia.yongpai.zhukun.adapter.FeedbackFaqAdapter;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_feedback_content)
    EditText contentEdit; //反馈内容

    @ViewInject(R.id.et_feedback_email)
    EditText emailEdit; //邮箱
    @ViewInject(R.id.et_feedback_phone)
    EditText phoneEdit; //手机号

    @ViewInject(R.id.lv_feedback_faq)
    ListView faqList;
    @ViewInject(R.id.list_line)
    LinearLayout listLine;

    /**
     * Backing list shared with faqAdapter; it is refilled in place on load so that the adapter and
     * the click handler read the same data.
     */
    private List<FeedbackFaq> faqs = new ArrayList<FeedbackFaq>();
    private FeedbackFaqAdapter faqAdapter; //常见问题列表适配器

    private void initFaqList() {
        faqAdapter = new FeedbackFaqAdapter(this, R.layout.item_feedback_faq, faqs);
        faqList.setAdapter(faqAdapter);
        faqList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes faqs directly, which works because the adapter was built
                // over this same list.
                FeedbackFaq faq = faqs.get(position);
                openFaqPage(faq.getPath());
            }
        });
        // Runs after the adapter is attached, so the fetch callback can call notifyDataSetChanged
        // on a non-null faqAdapter.
        loadFaqs();
    }

    /**
     * 打开指定连接页面
     */
    private void openFaqPage(String url) {

        // A null path opens nothing, so a tap on such a row has no effect.
        if (url != null) {
            Intent intent = new Intent(this, CommonWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", "常见问题");
            bundle.putString("type", "ad");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 校验输入
     */
    private boolean validateInput() {
        // 输入内容
        if (contentEdit.getText().toString().trim().length() < 10) {
            // The length is counted after trimming, so "  short  " counts as 5 characters and is
            // rejected.
            ToastUtil.showToast(this, "反馈内容最少10字");
            return false;
        }

        // 邮箱校验
        String email = emailEdit.getText().toString();
        // The email and phone are checked untrimmed; both are required, and an empty field fails
        // here before the format check runs.
        if (TextUtils.isEmpty(email) || !PhoneValidator.isValidEmail(email)) {
            ToastUtil.showToast(this, "邮箱格式不正确");
            return false;
        }

        // 输入手机
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || !PhoneValidator.isValidPhone(phone)) {
            ToastUtil.showToast(this, "手机格式不正确");
            return false;
        }

        return true;
    }

    private void submitFeedback() {
        String content = contentEdit.getText().toString().trim();
        String email = emailEdit.getText().toString();
        String phone = phoneEdit.getText().toString();

        // Missing user_id or token fall back to empty strings, and the request is still sent.
        String userId = sp.getString("user_id", "");
        String token = sp.getString("token", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("content", content);
        params.addBodyParameter("token", token + "");
        params.addBodyParameter("email", email);
        params.addBodyParameter("mobile", phone);

        // pd was shown by onClick before this call, and each callback dismisses it.
        hu.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/news/api/client/get_feedback", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                pd.dismiss();
                ToastUtil.showToast(FeedBackActivity.this, R.string.toast_error_connect);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (pd != null) {
                    pd.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    MyBaseJson baseJson = gson.fromJson(responseInfo.result, MyBaseJson.class);
                    // The ret code is grouped by hundreds: "0" to "99" give 0 and count as
                    // success, while for example "150" gives 1 and "250" gives 2, which show the
                    // server message; "300" and above match no case and leave the screen as it is.
                    switch (Integer.parseInt(baseJson.getRet()) / 100) {
                        case 0:
                            ToastUtil.showToast(FeedBackActivity.this, "提交成功");
                            // Closing the screen only on success keeps the typed text for another
                            // try on any other outcome.
                            finish();
                            break;
                        case 1:
                            ToastUtil.showToast(FeedBackActivity.this, baseJson.getMsg());
                            break;
                        case 2:
                            ToastUtil.showToast(FeedBackActivity.this, baseJson.getMsg());
                            break;
                    }
                } catch (Exception exception) {
                }
            }
        });
    }


    /**
     * 加载常见问题列表
     */
    private void loadFaqs() {
        // The request is sent without body parameters, and a failure leaves the list and its
        // divider line as they are.
        hu.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/client/getFaq", null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic List<FeedbackFaq> type, so Gson builds
                    // FeedbackFaq objects rather than plain maps.
                    Type type = new TypeToken<NewBaseJson<List<FeedbackFaq>>>(){}.getType();
                    NewBaseJson<List<FeedbackFaq>> baseJson = (NewBaseJson)gson.fromJson(responseInfo.result, type);

                    switch (Integer.parseInt(baseJson.getRet()) / 100) {
                        case 0:
                            faqs.clear();
                            faqs.addAll(baseJson.getData());
                            faqAdapter.notifyDataSetChanged();
                            // The list and its line are only made visible once data arrives, and
                            // only for a ret below 100.
                            listLine.setVisibility(View.VISIBLE);
                            fitListViewHeight(faqList, faqAdapter);
                            break;
                    }
                } catch (Exception exception) {
                }
            }
        });
    }

    /**
     * Gives the ListView a fixed height equal to all of its rows plus dividers, so it can show
     * every item without scrolling inside its parent.
     */
    public void fitListViewHeight(ListView listView, ArrayAdapter adapater) {

        if (listView != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapater.getCount(); i++) {
                View listItem = adapater.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height,
                // and getView with null builds a fresh row for every index.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // With n rows there are n-1 dividers; for example, three 40 px rows with a 2 px
            // divider give 120 + 4 = 124 px.
            params.height = totalHeight + (listView.getDividerHeight() * (adapater.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Injection must come before initFaqList, which uses faqList and listLine.
        ViewUtils.inject(this);

        // hu is created before initFaqList because loadFaqs sends its request through it; the
        // 30000 is passed to HttpUtils as its timeout.
        hu = new HttpUtils(30000, AppUtil.buildSystemInfo(this));

        initFaqList();

        // The phone field is prefilled only when the saved accountId passes the mobile-number
        // check.
        String accountId = sp.getString("accountId", null);
        if (!TextUtils.isEmpty(accountId) && DensityUtils.isMobileNumber(accountId)) {
            phoneEdit.setText(accountId);
        }
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected String initTitleCenterString() {
        return "帮助和反馈";
    }

    @OnClick(R.id.btn_commit)
    @Override
    public void onClick(View view) {

        switch(view.getId()) {
            case R.id.btn_commit:
                // On failed validation validateInput has already shown the toast, and no request
                // is sent.
                if( validateInput() ) {
                    pd.setMessage("提交中");
                    pd.show();
                    submitFeedback();
                }
        }
    }
}
