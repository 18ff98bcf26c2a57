/*
 * Builds a tabbed pager screen by giving BasePagerFragmentActivity the tab list returned from
 * getTabItems; onCreate only defers to the base class.
 */
package com.obrenia.yongpai.live;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obrenia.yongpai.live.base.BasePagerFragmentActivity;
import com.obrenia.yongpai.live.base.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveFragmentActivity extends BasePagerFragmentActivity {

    private String[] titles = new String[]{"反    馈", "帮    助"};

    @Override
    protected List<TabPagerAdapter.TabItem> getTabItems() {
        List<TabPagerAdapter.TabItem> fragmentTabItems = new ArrayList<>();
        // Only the first of the two titles becomes a tab, and that tab carries a null fragment.
        fragmentTabItems.add(new TabPagerAdapter.TabItem(titles[0], null));
        return fragmentTabItems;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
