// Stand-in for RollViewPager's OnItemClickListener (library not served): a tap on the page at a position.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
