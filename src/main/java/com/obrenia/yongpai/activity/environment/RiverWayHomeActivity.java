/*
 * Hosts four fragment tabs in a FragmentTabHost. Tab names and icons come from array resources and
 * are indexed by the same position as tabFragments. Each tab's tag is its name, which
 * currentFragment uses to find the shown fragment and forward activity results to it. Back on any
 * tab except the first switches to the first tab, and only the first tab lets the activity close.
 */
package com.obrenia.yongpai.activity.environment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.fragment.environment.RiverWayComplaintFragment;
import com.obrenia.yongpai.fragment.environment.RiverWayHomeFragment;
import com.obrenia.yongpai.fragment.environment.RiverWayNewsFragment;
import com.obrenia.yongpai.fragment.environment.RiverWayRiversFragment;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名 : RiverWayHomeActivity
 * @含义 : 河道主页
 */
public class RiverWayHomeActivity extends FragmentActivity {
    /**
     * Array order sets the tab order. The name and icon arrays need at least four entries each,
     * since they are read at the same indexes.
     */
    private Class[] tabFragments = {RiverWayHomeFragment.class,
            RiverWayNewsFragment.class,
            RiverWayRiversFragment.class, RiverWayComplaintFragment.class};

    private int[] tabIcons;
    private String[] tabNames;
    private FragmentTabHost tabHost;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_river_way_home);
        initTabs();
    }

    /**
     * 初始化 tabhost
     */
    private void initTabs() {
        tabHost = (FragmentTabHost) findViewById(R.id.main_tabhost);
        tabNames = getResources().getStringArray(R.array.arr_environment_tab_name);
        tabIcons = loadTabIcons();
        // setup must run before any addTab call. main_content is the container that receives each
        // tab's fragment.
        tabHost.setup(this, getSupportFragmentManager(), R.id.main_content);

        final int count = tabFragments.length;

        for (int i = 0; i < count; i++) {
            // The tab name is also the tag, so two equal names would make tags that cannot be told
            // apart.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabNames[i])
                    .setIndicator(createTabView(i));
            tabHost.addTab(tabSpec, tabFragments[i], null);
            // Clears each tab's default background, so only the inflated tab view's own look
            // shows.
            tabHost.getTabWidget().getChildAt(i)
                    .setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * 创建 tab view
     */
    private View createTabView(final int position) {
        View tabView = LayoutInflater.from(this).inflate(
                R.layout.river_home_tab_item, null);
        ImageView imageView = (ImageView) tabView
                .findViewById(R.id.iv_home_tab_item);
        imageView.setImageResource(tabIcons[position]);

        TextView textView = (TextView) tabView.findViewById(R.id.tv_home_tab_item);
        textView.setText(tabNames[position]);

        return tabView;
    }

    /**
     * 加载tab icon
     */
    private int[] loadTabIcons() {
        int[] tabIcons = null;
        // getResourceId returns 0 for any entry that is not a resource reference. recycle frees
        // the TypedArray after the ids are copied out.
        TypedArray iconArray = getResources().obtainTypedArray(R.array.arr_environment_tab_img);
        final int lenght = iconArray.length();
        tabIcons = new int[lenght];
        for (int i = 0; i < lenght; i++) {
            tabIcons[i] = iconArray.getResourceId(i, 0);
        }
        iconArray.recycle();
        return tabIcons;
    }

    /**
     * 根据当前Tab的标记获得Fragment
     */
    private CommonFragment currentFragment() {
        // Looks up the fragment whose tag equals the current tab's name and casts it to
        // CommonFragment.
        String currentTabTag = tabHost.getCurrentTabTag();
        Fragment currentFragment = getSupportFragmentManager()
                .findFragmentByTag(currentTabTag);
        return (CommonFragment) currentFragment;
    }

    /**
     * 跳转Tab
     */
    public void selectTab(int index) {
        tabHost.setCurrentTab(index);
    }

    /**
     * 验证该包是否已安装
     *
     * @return true 为已安装
     */
    public boolean isPackageInstalled(String packageName) {
        // Collects the name of every installed package and checks whether the given name is among
        // them. An empty or null list gives false.
        List<PackageInfo> packageInfos = getApplication().getPackageManager()
                .getInstalledPackages(0);
        List<String> tempList = new ArrayList<String>();

        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                tempList.add(packageInfos.get(i).packageName);
            }
        }
        if (tempList.contains(packageName)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment on the current tab, after the activity's own handling.
        currentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Only the first tab, index 0, passes back to the default behavior. Any other tab first
        // jumps to tab 0.
        if (tabHost.getCurrentTab() == 0) {
            super.onBackPressed();
        } else {
            tabHost.setCurrentTab(0);
        }
    }
}
