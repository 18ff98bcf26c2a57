// Stand-in for RollViewPager's HintView (library not served): the page indicator a RollPagerView shows
// at its bottom; implementations are Views.
package com.jude.rollviewpager;

public interface HintView {
    void initView(int length, int gravity);

    void setCurrent(int current);
}
