/*
 * Home screen with three bottom tabs that swap learnPager, communicationPager and studentFragment
 * inside one container. onCreate first sets a wrapped content view and creates the shared helpers,
 * then injects the views. It then builds the student fragment and two PagerFragments of two pages
 * each, binds the tab clicks and shows learnPager. Each tab click opens a fresh transaction, hides
 * the current fragment, and adds or shows the chosen one; it also recolors the tab labels and
 * icons. The back key never closes the screen at once: the first press shows a toast, and only a
 * second press within one second finishes the activity.
 */
package com.obrenia.yongpai.gbxx;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.gbxx.sport.GbxxSport;
import com.obrenia.yongpai.gbxx.communication.GbxxWojianListFragment;
import com.obrenia.yongpai.gbxx.communication.GbxxWosiFragment;
import com.obrenia.yongpai.gbxx.student.GbxxStudentFragment;
import com.obrenia.yongpai.gbxx.study.GbxxReadListFragment;
import com.obrenia.yongpai.gbxx.study.GbxxWokanTypeFragment;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

public class GbxxHomeActivity extends android.support.v4.app.FragmentActivity implements View.OnClickListener {
    protected PreferenceStore prefs;

    protected DbUtils dbUtils;

    protected LoadingDialog loadingDialog;

    protected BitmapUtils bitmapUtils;

    protected HttpUtils httpUtils;

    protected String accountId;

    /**
     * 上一次退出的时间点，用于连按两次退出应用;
     */
    private long lastBackTime;

    @ViewInject(R.id.student_block)
    private TextView studentBlock;
    @ViewInject(R.id.each_block)
    private TextView eachBlock;
    @ViewInject(R.id.learn_block)
    private TextView learnBlock;
    private GbxxStudentFragment studentFragment;
    private PagerFragment learnPager;
    private PagerFragment communicationPager;
    /**
     * Null until the first switch, when there is nothing to hide.
     */
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * switchFragment commits whatever transaction is stored here. A fresh one must be assigned
     * before every call, because a transaction can be committed only once.
     */
    private FragmentTransaction fragmentTransaction;


    @ViewInject(R.id.ll_marqueeView)
    private LinearLayout marqueeView;

    protected boolean enabled = true;
    private GbxxSport homeState;

    /**
     * 选择标签栏，引起样式切换
     *
     * @param tabIndex
     */
    private void selectTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                learnBlock.setTextColor(Color.parseColor("#cd3333"));
                studentBlock.setTextColor(Color.parseColor("#858585"));
                eachBlock.setTextColor(Color.parseColor("#858585"));

                setTopDrawable(learnBlock, R.drawable.gbxx_xuexiqu);
                setTopDrawable(eachBlock, R.drawable.gbxx_no_jiaoliuqu);
                setTopDrawable(studentBlock, R.drawable.gbxx_no_xueyuanqu);
                break;
            case 1:
                learnBlock.setTextColor(Color.parseColor("#858585"));
                eachBlock.setTextColor(Color.parseColor("#cd3333"));
                studentBlock.setTextColor(Color.parseColor("#858585"));

                setTopDrawable(learnBlock, R.drawable.gbxx_no_xuexiqu);
                setTopDrawable(eachBlock, R.drawable.gbxx_jiaoliuqu);
                setTopDrawable(studentBlock, R.drawable.gbxx_no_xueyuanqu);
                break;

            case 2:
                learnBlock.setTextColor(Color.parseColor("#858585"));
                eachBlock.setTextColor(Color.parseColor("#858585"));
                studentBlock.setTextColor(Color.parseColor("#cd3333"));

                setTopDrawable(learnBlock, R.drawable.gbxx_no_xuexiqu);
                setTopDrawable(eachBlock, R.drawable.gbxx_no_jiaoliuqu);
                setTopDrawable(studentBlock, R.drawable.gbxx_xueyuanqu);
                break;
        }
    }

    /**
     * 切换学习区不同状态下的fragment
     *
     * @param fragment1 当前显示的fragment
     * @param fragment2 要切换的fragment
     */
    private void switchFragment(Fragment fragment1, Fragment fragment2) {
        // A fragment is added on its first switch and only shown later, so hidden tabs keep their
        // views and state. Example: the first each_block click hides learnPager and adds
        // communicationPager; the next learn_block click hides communicationPager and shows
        // learnPager. currentFragment changes only when fragment2 is non-null.
        if (fragment1 != null)
            fragmentTransaction.hide(fragment1);
        if (fragment2 != null) {
            if (!fragment2.isAdded()) { // 先判断是否被add过
                fragmentTransaction
                        .add(R.id.fragment_cadrelearn, fragment2); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                fragmentTransaction.show(fragment2); // 隐藏当前的fragment，显示下一个
            }
            currentFragment = fragment2;

        }
        fragmentTransaction.commit();
    }

    /**
     * 设置图标样式
     *
     * @param icon
     */
    private void setTopDrawable(TextView tab, int icon) {
        Drawable drawable = getResources().getDrawable(icon);
        // setCompoundDrawables draws nothing without explicit bounds, so the bounds are set to the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tab.setCompoundDrawables(null, drawable, null, null);
    }


    /**
     * 初始化服务，不需要操作NULL之类,使用框架,方便开发
     */
    private void initServices() {
        loadingDialog = new LoadingDialog(this);
        prefs = PreferenceStore.getInstance(this);
        dbUtils = DbUtilsProvider.getAccountDb(this);
        bitmapUtils = new BitmapUtils(this);
        // Unlike BaseFragment, which takes the shared client from HttpHelper, this activity builds
        // its own client with a timeout of 8000 and device info as user agent.
        httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(this));

        // Paired with AppApplication.remove in onDestroy.
        AppApplication.add(this);
        // Empty string when no account id is stored.
        accountId = prefs.getString("accountId", "");

        homeState = new GbxxSport();

    }

    /**
     * 实例化控件类，修改控件样式
     */
    private void initFragments() {

        // This transaction stays open until bindListeners commits it through the first
        // switchFragment, so initFragments must run before initUi.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        studentFragment = new GbxxStudentFragment();

        // One style is shared by both pagers. Only the tab horizontal padding is set, so each zero
        // field falls back to PagerFragment's default.
        PagerFragment.Style style = new PagerFragment.Style();
        style.tv_left_right_padding = 20;


        //学习区-学情 默认参数
        Bundle xuexiBundle = new Bundle();
        xuexiBundle.putString("title", "三中全会");
        int test = 11161009;
        xuexiBundle.putInt("columnId", test);

        String[] fragments = new String[]{
                GbxxWokanTypeFragment.class.getName(),
                GbxxReadListFragment.class.getName()
        };

        String[] tabs = new String[]{
                "我看",
                "我读"
        };

        // Tab titles, class names and bundles are paired by index; the pager starts on page 0.
        learnPager = PagerFragment.newInstance(tabs, fragments, 0, style, new Bundle[]{xuexiBundle, null});

        String[] fragments1 = new String[]{
                GbxxWojianListFragment.class.getName(),
                GbxxWosiFragment.class.getName()
        };

        String[] tabs1 = new String[]{
                "我荐",
                "我思"
        };

        // A null bundle array means neither child page gets arguments.
        communicationPager = PagerFragment.newInstance(tabs1, fragments1, 0, style, null);
    }

    /**
     * 动态构建界面
     */
    private void initUi() {
        bindListeners();
        afterInit();
    }

    /**
     * 按钮绑定事件
     */
    private void bindListeners() {
        learnBlock.setOnClickListener(this);

        studentBlock.setOnClickListener(this);

        eachBlock.setOnClickListener(this);

        // Shows learnPager at launch with the transaction opened in initFragments; since
        // currentFragment is null, nothing is hidden.
        selectTab(0);
        switchFragment(currentFragment, learnPager);

    }

    private void afterInit() {

    }

    public void exitOnDoubleBack() {
        long thisBackTime = System.currentTimeMillis();
        // Example: a press at 5000 with lastBackTime 0 gives a gap of 5000, which is at least
        // 1000, so the time is stored and the toast shown. A press at 5600 gives 600 and finishes
        // the activity. A press at 6200 instead would toast again and reset the time.
        if (thisBackTime - lastBackTime >= 1000) {
            lastBackTime = thisBackTime;
            ToastUtil.showToast(this, "再按一次退出干部学习");
        } else {
            finish();
        }
    }

    public void goToISee(View view) {
        startActivity(new Intent(this, GbxxHomeActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Each click gets a new transaction because switchFragment commits the one stored in the
        // field.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.learn_block:
                switchFragment(currentFragment, learnPager);
                selectTab(0);
                break;

            case R.id.each_block:
                switchFragment(currentFragment, communicationPager);
                selectTab(1);
                break;

            case R.id.student_block:
                switchFragment(currentFragment, studentFragment);
                selectTab(2);
                break;


            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadrelearn);
        initServices();
        // Fields marked ViewInject stay null until this call, so it must come before initFragments
        // and initUi, which use the tab views.
        ViewUtils.inject(this);
        initFragments();
        initUi();
        marqueeView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog window does not outlive the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // 从集合中移除退出的activity
        AppApplication.remove(this);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventConsumed = false;
        switch (keyCode) {
            // Back is always consumed here; every other key goes to the default handling.
            case KeyEvent.KEYCODE_BACK:
                exitOnDoubleBack();
                eventConsumed = true;
                break;
        }

        return eventConsumed ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Usage statistics are reported in matching pause and resume calls.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every layout passed in is inflated into a vertical LinearLayout with the bg color,
        // filling it in both directions (-1 is MATCH_PARENT). Inflating with a null parent drops
        // the layout's own root layout params.
        LinearLayout wrapperView = new LinearLayout(this);
        wrapperView.setOrientation(LinearLayout.VERTICAL);
        wrapperView.setBackgroundResource(R.color.bg);
        wrapperView.addView(getLayoutInflater().inflate(layoutResID, null), -1, -1);
        super.setContentView(wrapperView);
    }
}
