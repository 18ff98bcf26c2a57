/*
 * Shows the shake feature as one screen with a dark title bar and a three-tab bottom bar whose
 * tabs swap fragments in one container. onCreate binds views with ButterKnife and then builds the
 * title bar and the bottom bar. Building the bottom bar selects tab 0 before this activity becomes
 * the tab listener. Each fragment is created on its first selection, added to the container and
 * recorded in fragmentList. Later selections hide every recorded fragment and show the chosen one,
 * so fragments are kept rather than recreated.
 */
package com.pl.yongpai.shake;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseActivity;
import com.pl.base.util.DensityUtil2;
import com.pl.yongpai.shake.fragment.ShakeFragment;
import com.pl.yongpai.shake.fragment.ShakeListHistoryFragment;
import com.pl.yongpai.shake.fragment.ShakeRewardHistoryFragment;
import com.pl.yongpai.widget.CustomTitleBar;
import com.plian.bottom_navigation_bar.BottomNavigationBar;
import com.plian.bottom_navigation_bar.TabItem;

import java.util.ArrayList;
import java.util.List;

public class ShakeActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {
  @BindView(R.id.title_bar) CustomTitleBar title_bar;
  @BindView(R.id.bottom_navigation_bar) BottomNavigationBar bottom_navigation_bar;

  private ShakeFragment shakeFragment;
  private ShakeListHistoryFragment listHistoryFragment;
  private ShakeRewardHistoryFragment rewardHistoryFragment;
  private List<Fragment> fragmentList;

  public static void start(Context context) {
    Intent intent = new Intent(context, ShakeActivity.class);
    // NEW_TASK lets this be started from a non-activity context such as a service.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shake_home);
    // Binding must come before initTitleBar and initBottomBar, which use title_bar and
    // bottom_navigation_bar.
    ButterKnife.bind(this);
    // The list must exist before initBottomBar calls onTabSelected(0), which iterates it in
    // hideAllFragments.
    fragmentList = new ArrayList<>();
    //初始化标题栏
    initTitleBar();
    //初始化底部导航栏
    initBottomBar();
  }

  /**
   * 设置标题栏样式
   */
  private void initTitleBar() {
    title_bar.setBackgroundColor(0xFF37363B);
    title_bar.getTv_center().setTextColor(ContextCompat.getColor(this, R.color.white));
    //左侧返回键
    int padding= DensityUtil2.dp2px(this,10);
    ImageView back=new ImageView(this);
    back.setPadding(padding,padding,padding,padding);
    back.setImageResource(R.drawable.back_white);
    back.setScaleType(ImageView.ScaleType.CENTER);
    back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    // The back button finishes this activity instead of navigating anywhere.
    title_bar.setBt_left(back);
    //右侧帮助
    TextView help=new TextView(this);
    help.setPadding(padding,padding,padding,padding);
    help.setText("帮助");
    help.setTextColor(ContextCompat.getColor(this, R.color.white));
    help.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
    help.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Opens the shake help page in the shared web view activity with "摇一摇帮助" as the title.
        CommonWebViewActivity.startActivity(ShakeActivity.this,
            "http://api.newsportal.example/news_vue/webView/index.html#/shakeHelp", "摇一摇帮助", "",
            true);
      }
    });
    title_bar.setBt_right(help);
  }

  /**
   * 设置底部导航栏样式
   */
  private void initBottomBar() {
    bottom_navigation_bar.setMode(1);
    bottom_navigation_bar.setBackgroundStyle(1);
    bottom_navigation_bar.addItem(new TabItem(R.drawable.shake_yaoyiyao,"摇 一 摇").setActiveColorResource(R.color.red))
        .addItem(new TabItem(R.drawable.shake_wangqihuodong,"历史活动").setActiveColorResource(R.color.red))
        .addItem(new TabItem(R.drawable.shake_zhongjiangjilu,"中奖记录").setActiveColorResource(R.color.red)).initialise();
    // Called directly because the listener is only attached on the next line, so startup shows the
    // shake fragment without waiting for a tab event.
    onTabSelected(0);//默认显示摇一摇主页
    bottom_navigation_bar.setTabSelectedListener(this);
  }

  /**
   * Gives other code access to the bound title bar. It is null before onCreate binds it and after
   * the binding is unbound.
   */
  public CustomTitleBar getTitleBar() {
    return title_bar;
  }

  /**
   * 监听tab的变化
   * @param position
   */
  @Override public void onTabSelected(int position) {
    // Each selection uses a fresh transaction: first hide all known fragments, then add or show
    // the selected one.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    hideAllFragments(transaction);
    switch (position) {
      case 0:
        // Example: selecting 0, then 1, then 0 creates ShakeFragment, then creates the list
        // history fragment while hiding ShakeFragment, then hides both and shows ShakeFragment
        // again without creating it anew.
        if (null == shakeFragment) {
          shakeFragment = new ShakeFragment();
          transaction.add(R.id.container, shakeFragment);
          // The new fragment joins the list only after hideAllFragments has run, so this
          // transaction does not hide it.
          fragmentList.add(shakeFragment);
        } else {
          transaction.show(shakeFragment);
        }
        break;
      case 1:
        if (null == listHistoryFragment) {
          listHistoryFragment = new ShakeListHistoryFragment();
          transaction.add(R.id.container, listHistoryFragment);
          fragmentList.add(listHistoryFragment);
        } else {
          transaction.show(listHistoryFragment);
        }
        break;
      case 2:
        if (null == rewardHistoryFragment) {
          rewardHistoryFragment = new ShakeRewardHistoryFragment();
          transaction.add(R.id.container, rewardHistoryFragment);
          fragmentList.add(rewardHistoryFragment);
        } else {
          transaction.show(rewardHistoryFragment);
        }
        break;
    }
    // commit schedules the transaction rather than running it immediately. A position outside 0 to
    // 2 still commits, which only hides every fragment.
    transaction.commit();
  }

  /**
   * Leaving a tab needs no work, because the next onTabSelected hides all fragments.
   */
  @Override public void onTabUnselected(int position) {

  }

  /**
   * Tapping the current tab again does not reload or recreate its fragment.
   */
  @Override public void onTabReselected(int position) {

  }

  //隐藏所有的Fragment
  public void hideAllFragments(FragmentTransaction transaction) {
    //隐藏所有之前已经加载过的Fragment
    for (Fragment fragment : fragmentList) {
      // Only fragments already added through onTabSelected are in the list, so fragments that were
      // never opened are skipped.
      transaction.hide(fragment);
    }
  }
}
