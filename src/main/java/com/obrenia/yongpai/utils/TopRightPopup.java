package com.obrenia.yongpai.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.seldenia.iluqiao.R;

/**
 * The menu under the top right button of the user center: settings, member level and scan.
 * One listener handles the three entries by view id.
 */
public class TopRightPopup extends PopupWindow {

    public TopRightPopup(Activity activity, View.OnClickListener listener) {
        View root = LayoutInflater.from(activity).inflate(R.layout.popwindow_top_right, null);
        root.findViewById(R.id.fra_uc_btn_set).setOnClickListener(listener);
        root.findViewById(R.id.ll_level_share).setOnClickListener(listener);
        root.findViewById(R.id.iv_userinfo_scan).setOnClickListener(listener);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // a non-null background lets a touch outside close the popup
        setBackgroundDrawable(new ColorDrawable(0x00));
        setOutsideTouchable(true);
    }
}
