/*
 * Builds the bar in code in the constructor: a label, a title that takes the spare width, and a
 * row of dots. initView rebuilds one 6 dp dot per page. setCurrent then repaints every dot as a
 * filled circle, picks the matching item from the shared list and shows its title and label. Dots
 * exist only after initView, so an earlier setCurrent colours none.
 */
package com.pl.yongpai.widget.loopView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.rollviewpager.HintView;

import java.util.List;

/**
 * The bar at the bottom of a banner: the current item's label (on its own colour) and title on
 * the left, one dot per page on the right, the current page's dot in the focus colour.
 */
public class ColorPointLableHintView extends LinearLayout implements HintView {
    private final int focusColor;
    private final int normalColor;
    private final List<LoopItem> items;
    private final TextView lableText;
    private final TextView descText;
    private final LinearLayout dots;

    public ColorPointLableHintView(Context context, int focusColor, int normalColor, List<LoopItem> items) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        this.items = items;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 0x66000000 is black at alpha 0x66, about 40 percent opaque, so the banner image shows
        // through.
        setBackgroundColor(0x66000000);
        int pad = dp(6);
        setPadding(pad, pad, pad, pad);
        lableText = new TextView(context);
        lableText.setTextColor(Color.WHITE);
        lableText.setTextSize(11);
        lableText.setPadding(dp(3), 0, dp(3), 0);
        addView(lableText);
        descText = new TextView(context);
        descText.setTextColor(Color.WHITE);
        descText.setSingleLine(true);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setPadding(dp(4), 0, dp(4), 0);
        // Width 0 with weight 1 gives the title all the space left after the label and the dots,
        // and the end ellipsis cuts longer titles.
        addView(descText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        dots = new LinearLayout(context);
        addView(dots);
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, which adding 0.5 and
        // truncating turns into 17.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void initView(int length, int gravity) {
        // Cleared first, so a later call with a new page count replaces the dots instead of
        // stacking more.
        dots.removeAllViews();
        for (int i = 0; i < length; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(4);
            dots.addView(dot, params);
        }
    }

    @Override
    public void setCurrent(int current) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A fresh drawable per dot on every call, so each dot carries its own colour.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == current ? focusColor : normalColor);
            dots.getChildAt(i).setBackgroundDrawable(circle);
        }
        // An out-of-range index, including -1, clears the title and hides the label instead of
        // throwing.
        LoopItem item = current >= 0 && current < items.size() ? items.get(current) : null;
        descText.setText(item == null ? "" : item.getDesc());
        String lable = item == null ? null : item.getLable();
        // The label is hidden when it is null or empty, and the row then starts with the title.
        lableText.setVisibility(TextUtils.isEmpty(lable) ? GONE : VISIBLE);
        lableText.setText(lable);
        // Red is kept when the item has no colour string or the parser rejects it, for example a
        // five-character string such as #ff00.
        int color = Color.RED;
        try {
            if (item != null && !TextUtils.isEmpty(item.getLableColor())) {
                color = Color.parseColor(item.getLableColor());
            }
        } catch (IllegalArgumentException e) {
            // a colour the parser does not know keeps the default
        }
        lableText.setBackgroundColor(color);
    }
}
