/*
 * A full-screen popup window with a cancel entry and optional save and clear entries, shown at the
 * bottom of the activity that created it. The constructor inflates the layout and wires cancel to
 * dismiss. Save and clear get a label and no listener here, so callers attach click handlers
 * through the public fields before calling show(). Each of save and clear is hidden when its name
 * is null or empty.
 */
package com.obrenia.yongpai.zhukun.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

public class BottomMenuPopup extends PopupWindow {
    private View contentView;
    private Activity activity;
    public TextView cancelButton;
    public TextView saveButton;
    public TextView clearButton;

    /**
     * The context is cast to Activity here and its window is used later by show(), so passing any
     * other Context throws ClassCastException.
     */
    public BottomMenuPopup(Context context, String saveName,String clearName) {

        //设置PopupWindow的宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow的高度
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        //把XML文件布局转换成view
        activity = (Activity)context;
        contentView = ((Activity)context).getLayoutInflater().inflate(R.layout.menubottom_layout, null);

        //为该PopupWindow设置布局
        this.setContentView(contentView);

        //设置PopupWindowout是否能响应事件
        this.setFocusable(true);

        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener
        this.setBackgroundDrawable(new BitmapDrawable());

        cancelButton = (TextView)contentView.findViewById(R.id.tv_cancle);
        // Cancel is the only button with a listener set in this class; it just closes the popup.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // No listener is attached, so a visible save button does nothing until a caller sets one
        // through this public field.
        saveButton = (TextView)contentView.findViewById(R.id.tv_save);

        // A null or "" name removes the button from layout (GONE), not just hides it, so the
        // remaining entries close the gap.
        if(saveName==null||saveName.isEmpty()){
            saveButton.setVisibility(View.GONE);
        }else{
            saveButton.setText(saveName);
            saveButton.setVisibility(View.VISIBLE);
        }

        // Same rule as save: clear is shown only for a non-empty name and needs a caller-supplied
        // listener.
        clearButton = (TextView)contentView.findViewById(R.id.tv_clear);

        if(clearName==null||clearName.isEmpty()){
            clearButton.setVisibility(View.GONE);
        }else{
            clearButton.setText(clearName);
            clearButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shown at the bottom, centred, with zero offset, using the activity's decor view as the anchor view.
     */
    public void show() {
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
