package com.obrenia.yongpai.zhukun.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrenia.yongpai.zhukun.BeanJson.VoteBean;
import com.obrenia.yongpai.zhukun.BeanJson.VoteOption;

/**
 * Shows one vote of a news page: its title, and each option with its share of the votes (a
 * percentage) and a mark on the options the user chose. The first box of a page also carries the
 * heading of the vote section.
 */
public class MyVoteBox extends LinearLayout {

    public MyVoteBox(Context context, AttributeSet attrs, VoteBean vote) {
        this(context, attrs, vote, false);
    }

    public MyVoteBox(Context context, AttributeSet attrs, VoteBean vote, boolean first) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        if (first) {
            addText(context.getString(com.seldenia.iluqiao.R.string.vote_heading), 16, Color.BLACK);
        }
        addText(vote.getTitle(), 15, 0xFF333333);
        if (vote.getOptions() == null) {
            return;
        }
        int total = 0;
        for (VoteOption option : vote.getOptions()) {
            total += option.getVoteCount();
        }
        for (VoteOption option : vote.getOptions()) {
            int percent = Math.round(option.getVoteCount() * 100f / total);
            addText((option.getIsChoose() == 1 ? "\u2713 " : "") + option.getOptions() + "  " + percent + "%",
                    14, 0xFF666666);
            ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            bar.setProgress(percent);
            addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void addText(String text, int size, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(color);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
