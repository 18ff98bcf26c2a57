/*
 * Supplies a pager with exactly two pages. Position 0 builds a new PersonalCommentFragment and
 * every other position builds a PersonalCommentReviewFragment.
 */
package com.obrenia.yongpai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obrenia.yongpai.activity.personal.PersonalCommentFragment;
import com.obrenia.yongpai.activity.personal.PersonalCommentReviewFragment;

/**
 * 我的评论：两页，"我的评论" 和 "新闻回评"
 */
public class CommentPagerAdapter extends FragmentPagerAdapter {

    public CommentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position except 0 gets the review page, so raising getCount alone would only repeat
        // that page.
        return position == 0 ? new PersonalCommentFragment() : new PersonalCommentReviewFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
