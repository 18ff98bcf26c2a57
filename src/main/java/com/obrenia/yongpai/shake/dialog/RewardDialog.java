/*
 * Shows a shake reward in a dialog. The reward is passed in when the dialog is built, and onCreate
 * runs on first show: it inflates the layout, makes the close icon dismiss the dialog, then fills
 * the status line and a reminder line whose tail is tinted by buildHighlightText.
 */
package com.obrenia.yongpai.shake.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.shake.json.RewardDetail;
import com.seldenia.iluqiao.R;

/**
 * 显示奖励内容的Dialog
 */

public class RewardDialog extends Dialog {

    private ImageView closeButton;
    private TextView statusView;
    private TextView remindView;

    /**
     * May be null, and onCreate chooses its branch on this.
     */
    private RewardDetail reward;
    
    public RewardDialog(@NonNull Context context, @StyleRes int themeResId,RewardDetail reward) {
        super(context, themeResId);
        this.reward = reward;
    }

    @NonNull
    private SpannableStringBuilder buildHighlightText(String text,int start,int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(Color.WHITE),0,start,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xfffdc72b),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shakereward);
        // These lookups only work after setContentView, so they stay inside onCreate rather than
        // in the constructor.
        closeButton = (ImageView) findViewById(R.id.bt_exit);
        statusView = (TextView) findViewById(R.id.tv_status);
        remindView = (TextView) findViewById(R.id.tv_remind);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (reward != null) {
            statusView.setText("");
            String text = ""+reward.getTitle();
            // start is the text length minus the title length, so the highlight covers exactly the
            // title at the end: an 8-character text ending in a 3-character title highlights
            // positions 5 to 8.
            SpannableStringBuilder builder = buildHighlightText(text,text.length()-reward.getTitle().length(),text.length());
            remindView.setText(builder);
        } else {
            statusView.setText("");
            SpannableStringBuilder builder = buildHighlightText("",2,4);
            remindView.setText(builder);
        }
    }

}
