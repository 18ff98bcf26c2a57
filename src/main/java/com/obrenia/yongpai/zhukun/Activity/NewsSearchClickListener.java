/*
 * Click listener that stores a list position and, on each click, passes that position and the
 * clicked view to NewsSearchActivity.playNewsAt; the static create factory is the only way to
 * build one.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.view.View;

final class NewsSearchClickListener implements View.OnClickListener {
    private final NewsSearchActivity activity;
    private final int position;

    private NewsSearchClickListener(NewsSearchActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public static View.OnClickListener create(NewsSearchActivity activity, int position) {
        return new NewsSearchClickListener(activity, position);
    }

    @Override
    public void onClick(View v) {
        activity.playNewsAt(position, v);
    }
}
