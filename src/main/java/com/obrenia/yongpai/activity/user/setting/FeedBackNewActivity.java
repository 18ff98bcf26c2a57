/*
 * Shows a two-page screen inside a ViewPager: a feedback form and a help list of FAQ entries. A
 * row of tab views in a horizontal scroll container switches between the pages. onCreate creates
 * the HTTP client, loading dialog and preference store, then setup builds the tabs and both pages,
 * and initFaqList binds the help list and starts the FAQ download. That order matters because
 * initFaqList uses the list view that initPageViews assigns. Tab taps and page swipes both end in
 * highlightTab, which keeps selectedIndex equal to the visible page. Submitting checks the stored
 * login flag and the input before posting the form.
 */
package com.obrenia.yongpai.activity.user.setting;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.adapter.ViewPagerAdapter2;
import com.obrenia.yongpai.fansd.activity.FansdToolClass.PhoneValidator;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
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
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.pl.base.util.ActivityHelper;
import com.pl.yongpai.image.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class FeedBackNewActivity extends Activity implements  View.OnClickListener{

    @ViewInject(R.id.mColumnHorizontalScrollView)
    private HorizontalScrollView columnScrollView;     // 顶部两个类型  反馈 或者 帮助
    @ViewInject(R.id.mRadioGroupContainer)
    private LinearLayout radioGroupContainer;//顶部两个类型父布局
    @ViewInject(R.id.mViewPager)
    private ViewPager viewPager;              // 包含反馈和帮助两个页面布局


    private ViewPagerAdapter2 pagerAdapter;    //viewpager适配器
    //下面是反馈界面 布局 需要初始化的 view组件
    private EditText contentInput ;
    private EditText emailInput;
    private EditText phoneInput;
    private Button commitButton;


    /**
     * Backing list shared with the FAQ adapter. loadFaqs refills this same instance, so the
     * adapter keeps its reference, and item clicks index into it by position.
     */
    private List<FeedbackFaq> faqList = new ArrayList<FeedbackFaq>();
    private ListView faqListView;
    /**
     * Divider on the help page, made visible only after a successful FAQ load.
     */
    private View listLine;
    private FeedbackFaqAdapter faqAdapter;
    /**
     * Screen width in pixels, used by highlightTab to centre the chosen tab.
     */
    private int screenWidth = 0;

    /**
     * The number of titles sets how many tab views buildTabs creates. Their order must match the
     * page order in initPageViews: feedback at 0, help at 1.
     */
    private  String[] tabTitles = {"反    馈","帮    助"};
    private int selectedIndex = 0;  //当前viewpager 的界面索引 默认为0

    /**
     * Assigned in onCreate before setup runs, and read by setup, onClick and both network calls.
     */
    protected PreferenceStore sharedPrefs;
    protected LoadingDialog loadingDialog;
    protected HttpUtils httpUtils;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_new);
        ActivityHelper.init(this);
        ViewUtils.inject(this);
        //必要初始化
        httpUtils =  new HttpUtils(8000, AppUtil.buildSystemInfo(this));
        loadingDialog = new LoadingDialog(this);
        sharedPrefs = PreferenceStore.getInstance(this);
        //初始化 一些属性
        screenWidth = DensityUtils.getScreenWidth(this);
        // Should be 0 (feedback) or 1 (help), because highlightTab fetches the tab child at this
        // index. Without the extra, the feedback page shows.
        selectedIndex =getIntent().getIntExtra("pageIndex",0);
        setup();
        // Must follow setup, since faqListView is only assigned inside initPageViews.
        initFaqList();
    }





    /**
     * 设置viewpager 的适配器
     */
    private void setup() {

        //设置viewpager页面
        pagerAdapter = new ViewPagerAdapter2();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Tabs must exist before highlightTab, which reads the container's children by index.
        buildTabs();
        highlightTab(selectedIndex);
        initPageViews();
    }

    /**
     * Called for swipes and for setCurrentItem from tab taps alike. It hides the feedback form's
     * keyboard and moves the highlight to the new page.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        //设置viewpager 的监听事件
        @Override
        public void onPageSelected(int index) {
            hideKeyboard();
            highlightTab(index);
            LogUtils.d("onPageSelected===========" + index);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {


        }

    };

    /**
     * 显示正在选中的 view
     */
    private void highlightTab(int index) {
        // 记录当前被选中的index
        selectedIndex = index;

        // Child index equals page index, because buildTabs inserts each tab at its title's
        // position.
        View tabView = radioGroupContainer.getChildAt(index);
        //获取一个ViewTreeObserver  当view绘图结束后会回调指定的方法
        final View finalTabView = tabView;
        // A tab's left edge and width are only valid after layout, so the scroll waits for the
        // next global layout pass. The listener removes itself, so it fires once per call.
        tabView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {// 回调指定的方法 来移动顶部的两个类型距离
                        // 移除当前的监听
                        finalTabView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // 滚动操作放到下一帧视图中执行
                        finalTabView.post(new Runnable() {
                            @Override
                            public void run() {
                                //将选中项滚动到屏幕中间
                                int width = finalTabView.getMeasuredWidth();
                                int left = finalTabView.getLeft();
                                // Centres the tab on screen. With screenWidth 1080, left 300 and
                                // width 200, the target is 300 + 100 - 540 = -140. smoothScrollTo
                                // clamps that to 0, so early tabs simply stay at the start.
                                int MoveRight = left+width/2-screenWidth / 2;
                                columnScrollView.smoothScrollTo(MoveRight, 0);
                            }
                        });

                    }
                });

        // Every tab is restyled on each call, so the previously chosen one gets back its default
        // size and a transparent underline.
        for (int i = 0; i < radioGroupContainer.getChildCount(); i++) {
            View checkView = radioGroupContainer.getChildAt(i);
            TextView tv_item_menu_top = (TextView) checkView.findViewById(R.id.tv_item_menu_top);
            TextView tv_item_menu_bottom = (TextView)checkView.findViewById(R.id.tv_item_menu_bottom);
            boolean ischeck;
            // Both branches set the same text colour. Only the text size, the underline colour and
            // the selected state differ.
            if (i == index) {
                //将其高亮显示
                //需要和默认状态的显示对比
                ischeck = true;
                tv_item_menu_top.setTextColor(ContextCompat.getColor(FeedBackNewActivity.this, R.color.main_title_text));
                tv_item_menu_top.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size_checked));
                tv_item_menu_bottom.setBackgroundResource(R.color.select_line_color);
            } else {
                ischeck = false;
                //设置成默认状态
                tv_item_menu_top.setTextColor(ContextCompat.getColor(FeedBackNewActivity.this, R.color.main_title_text));
                tv_item_menu_top.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size));
                tv_item_menu_bottom.setBackgroundResource(R.color.transparent);
            }
            tv_item_menu_top.setSelected(ischeck);
        }
    }

    /**
     * 构建顶部的两个类型
     */
    private void buildTabs() {
        //清空之前添加的布局
        radioGroupContainer.removeAllViews();
        for (int i = 0; i < tabTitles.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixel values, not scaled by density.
            params.leftMargin = 45;
            params.rightMargin = 15;
            // Inflated without a parent, so the params built above are the ones applied when it is
            // added.
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_menu_top,null);
            TextView tv_item_menu_top = (TextView) view.findViewById(R.id.tv_item_menu_top);
            TextView tv_item_menu_bottom = (TextView) view.findViewById(R.id.tv_item_menu_bottom);
            tv_item_menu_top.setText(tabTitles[i]);
            // Finds the tapped tab by identity and moves the pager to its index. The page listener
            // then does the highlighting.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < radioGroupContainer.getChildCount(); i++) {
                        View checkView = radioGroupContainer.getChildAt(i);
                        TextView tv_item_menu_top = (TextView) checkView.findViewById(R.id.tv_item_menu_top);
                        if(checkView == v){
                            hideKeyboard();
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            radioGroupContainer.addView(view, i, params);

        }
    }

    /**
     * 初始化页面view
     */
    private void initPageViews() {
        // Drops any earlier pages and tells the pager, so a second call doesn't leave stale pages
        // behind.
        pagerAdapter.clearViews();
        pagerAdapter.notifyDataSetChanged();

        //将子布局直接转换为view状态使用viewpager
        LayoutInflater inflater = LayoutInflater.from(this);
        View feedBackView = inflater.inflate(R.layout.activity_feedback_layout, null);

        //下面是 反馈界面 页面 的一些组件
        contentInput = (EditText) feedBackView.findViewById(R.id.et_feedback_content);
        emailInput = (EditText) feedBackView.findViewById(R.id.et_feedback_email);
        phoneInput = (EditText) feedBackView.findViewById(R.id.et_feedback_phone);
        // The stored accountId pre-fills the phone field only when it is non-empty and passes
        // DensityUtils.isMobileNumber. Otherwise the field stays blank.
        String mobileNo = sharedPrefs.getString("accountId", null);
        if (!TextUtils.isEmpty(mobileNo) && DensityUtils.isMobileNumber(mobileNo)) {
            phoneInput.setText(mobileNo);
        }
        commitButton = (Button) feedBackView.findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        // Feedback is added first, so it is page 0. The help page added next is page 1.
        pagerAdapter.addView2(feedBackView);

        View helperview = inflater.inflate(R.layout.activity_helper_layout, null);
        faqListView = (ListView) helperview.findViewById(R.id.lv_feedback_faq);
        listLine = helperview.findViewById(R.id.list_line);
        pagerAdapter.addView2(helperview);

        pagerAdapter.notifyDataSetChanged();
        viewPager.postInvalidate();
        // The guard skips setCurrentItem when no pages exist. Here two were just added, so
        // selectedIndex is applied.
        if (pagerAdapter.getCount() > 0) {
            viewPager.setCurrentItem(selectedIndex);
        }
    }

    /**
     * 初始化帮助界面列表 点击打开问题页面
     */
    private void initFaqList() {
        // The list starts empty and fills when loadFaqs succeeds.
        faqAdapter = new FeedbackFaqAdapter(this, R.layout.item_feedback_faq, faqList);
        faqListView.setAdapter(faqAdapter);
        faqListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // openFaqPage ignores an entry whose path is null.
                openFaqPage(faqList.get(position).getPath());
            }
        });
        loadFaqs();

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Any failure while hiding the keyboard is printed and otherwise ignored.
        try {
            // 隐藏键盘
            View view = getCurrentFocus();
            // With no focused view or no window token, there is no keyboard to dismiss, so nothing
            // is done.
            if (view != null) {
                IBinder ib = view.getWindowToken();
                if (ib != null) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ib, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not logged in: opens the login screen with a flag marking it as started from another screen,
     * and the typed form stays as it is. Logged in with valid input: shows the dialog, which
     * submitFeedback's callbacks dismiss.
     */
    @Override
    @OnClick(R.id.btn_commit)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:  //反馈界面的提交
                boolean isLoginIn = sharedPrefs.getBoolean("isLogined", false);
                //先检查登陆了没有
                if (isLoginIn) {
                    //再检查输入是否有正确
                    if (validateInput()) {
                        hideKeyboard();
                        loadingDialog.setMessage("提交中");
                        loadingDialog.show();
                        submitFeedback();
                    }
                } else {
                    Intent intent = new Intent(this, MyUserLoginActivity.class);
                    intent.putExtra("invoke_by_other_activity", true);
                    startActivity(intent);
                }
                break;
            case R.id.feedback_img_back://返回
                // Hides the keyboard before the screen closes.
                hideKeyboard();
                finish();
                break;
        }

    }






    /**
     * 上传反馈信息给服务器
     */
    private void submitFeedback() {
        // Content is trimmed, matching the length check in validateInput. Email and mobile are
        // sent as typed.
        String content = contentInput.getText().toString().trim();
        String email = emailInput.getText().toString();
        String mobile = phoneInput.getText().toString();
        // A missing user_id or token is sent as an empty string.
        String id = sharedPrefs.getString("user_id", "");
        String token = sharedPrefs.getString("token", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", id);
        params.addBodyParameter("content", content);
        params.addBodyParameter("token", "" + token);
        params.addBodyParameter("email", email);
        params.addBodyParameter("mobile", mobile);
        // Posts the fields as a form body. Both callbacks dismiss the dialog inside a try, so a
        // failed dismiss still lets the toast show.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/news/api/app/get_feedback", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.showToast(FeedBackNewActivity.this, R.string.toast_error_connect);
            }

            @Override
            public void onSuccess(ResponseInfo<String> rs) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    MyBaseJson json = new Gson().fromJson(rs.result,MyBaseJson.class);
                    // ret arrives as a string. A missing or non-numeric value throws here, and the
                    // catch toasts the exception message. Code 0 toasts the server message and
                    // closes the screen. Code 10086 uses UiHelper's toast. Any other code toasts
                    // the message and keeps the form open.
                    switch (Integer.parseInt(json.getRet())) {
                        case 0:  //提交成功
                            ToastUtil.showToast(FeedBackNewActivity.this, json.getMsg());
                            finish();

                            break;
                        case 10086:
                            UiHelper.showToast(FeedBackNewActivity.this, json.getMsg());
                            break;
                        default:
                            ToastUtil.showToast(FeedBackNewActivity.this, json.getMsg());
                            break;
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(FeedBackNewActivity.this, e.getMessage());
                }
            }

        });
    }



    /**
     * 加载所有具体的问题
     */
    private void loadFaqs() {
        // Sent with no parameters. On failure nothing happens, and the help list stays empty.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/app/getFaq", null, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> rs) {
                try {
                    // The TypeToken keeps the generic List<FeedbackFaq> type inside NewBaseJson,
                    // so Gson builds FeedbackFaq objects rather than plain maps.
                    NewBaseJson<List<FeedbackFaq>> json = new Gson().fromJson(rs.result,
                            new TypeToken<NewBaseJson<List<FeedbackFaq>>>(){}.getType());
                    switch (Integer.parseInt(json.getRet())) {
                        case 0:
                            // The list is cleared and refilled in place, so the adapter's
                            // reference sees the new data.
                            faqList.clear();
                            faqList.addAll(json.getData());
                            faqAdapter.notifyDataSetChanged();
                            listLine.setVisibility(View.VISIBLE);
                            // Sizes the list to the sum of its rows, so every entry is laid out at
                            // full height.
                            setListViewHeightToContent(faqListView, faqAdapter);
                            break;
                        default:
                            // Errors are toasted only while the help page is current
                            // (selectedIndex 1). A failure while the user is on the feedback form
                            // stays silent.
                            if (json.getMsg() != null && selectedIndex == 1) {
                                ToastUtil.showToast(FeedBackNewActivity.this, json.getMsg());
                            }
                            break;
                    }
                } catch (Exception e) {
                    if (selectedIndex == 1) {
                        ToastUtil.showToast(FeedBackNewActivity.this, e.getMessage());
                    }
                }
            }

        });
    }

    /**
     * 校验输入
     */
    private boolean validateInput() {
        // Rules are checked in order, and the first one that fails shows its toast and returns
        // false. For example, 9 characters after trimming fail the length rule whatever the
        // contacts say. Ten or more characters with both contacts empty fail the second rule. A
        // filled field must pass PhoneValidator, and an empty one is skipped.
        boolean success = false;
        if (contentInput.getText().toString().trim().length() < 10) {
            ToastUtil.showToast(FeedBackNewActivity.this,"反馈内容最少10字");

        } else if (android.text.TextUtils.isEmpty(phoneInput.getText().toString()) && android.text.TextUtils.isEmpty(emailInput.getText().toString())) {
            ToastUtil.showToast(FeedBackNewActivity.this,"请填入手机号码或者邮箱其中一项！");
        } else if (!emailInput.getText().toString().equals("") && !PhoneValidator.isValidEmail(emailInput.getText().toString())) {
            ToastUtil.showToast(FeedBackNewActivity.this,"邮箱格式不正确");
        } else if (!phoneInput.getText().toString().equals("") && !PhoneValidator.isValidPhone(phoneInput.getText().toString())) {
            ToastUtil.showToast(FeedBackNewActivity.this,"手机格式不正确");
        } else {
            success = true;
        }
        return success;
    }


    /**
     * 打开常见问题界面
     */
    private void openFaqPage(String url) {
        // A null path opens nothing.
        if (url != null) {
            CommonWebViewActivity.startActivity(this, url, "常见问题", "ad");
        }
    }


    /**
     * 按内容计算并设置ListView的高度
     */
    public void setListViewHeightToContent(ListView listView, ArrayAdapter adapter) {
        if (listView == null)
            return;
        // Sums each row's measured height plus the dividers between rows. For example, 3 rows of
        // 120 px with 2 px dividers give 360 + 2 × 2 = 364.
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view is built for each row, passing no recycled view, only so it can be
            // measured.
            View listItem = adapter.getView(i, null, listView);

            // measure(0, 0) uses UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
