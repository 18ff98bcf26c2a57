/*
 * Builds a popup from popwindow_shop_more with three option rows that all report to one
 * caller-supplied click listener; the caller tells the rows apart by view id and shows the window
 * itself.
 */
package com.obrenia.yongpai.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.seldenia.iluqiao.R;

public class ShopMorePopup extends PopupWindow {
    private View root;
    private LinearLayout scoreLayout;
    private LinearLayout scoreMoneyLayout;
    private LinearLayout moneyLayout;

    public ShopMorePopup(Activity activity, View.OnClickListener listener){
        root = LayoutInflater.from(activity).inflate(R.layout.popwindow_shop_more, null);
        scoreLayout = (LinearLayout) root.findViewById(R.id.ll_score);
        scoreMoneyLayout = (LinearLayout) root.findViewById(R.id.ll_score_money);
        moneyLayout = (LinearLayout) root.findViewById(R.id.ll_money);
        // With a null listener nothing beyond inflation happens: no content view, size or
        // background is set on the window.
        if (listener != null) {
            scoreLayout.setOnClickListener(listener);
            scoreMoneyLayout.setOnClickListener(listener);
            moneyLayout.setOnClickListener(listener);

            setContentView(root);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(new ColorDrawable(0x00));
        }
    }
}
