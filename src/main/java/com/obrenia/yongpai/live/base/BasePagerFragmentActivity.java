/*
 * Abstract activity that shows a tab bar above a swipeable pager. Subclasses supply the tab list
 * through getTabItems. onCreate sets the shared layout and then wires a TabPagerAdapter into the
 * pager and links the tabs to it.
 */
package com.obrenia.yongpai.live.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.seldenia.iluqiao.R;

import java.util.List;

public abstract class BasePagerFragmentActivity extends BaseAppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void initViews(){
        tabLayout= (TabLayout) findViewById(R.id.tablayout);
        viewPager= (ViewPager) findViewById(R.id.viewPager);
        // getTabItems is called once here, so a subclass must be able to answer it during
        // onCreate, before its own onCreate code after super runs.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),this,getTabItems()));
        // Tabs are created from the adapter's page titles, so this must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    protected abstract List<TabPagerAdapter.TabItem> getTabItems();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because findViewById returns null until the
        // content view exists.
        setContentView(R.layout.activity_base_viewpager);
        initViews();
    }
}
