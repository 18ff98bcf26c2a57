/*
 * Shows a full-width popup with one tappable row for each string in items, above a cancel row that
 * comes from the inflated layout. The constructor inflates the layout and builds the rows into its
 * container. It then wraps the whole layout in a ViewFlipper, which becomes the popup's content.
 * Tapping a row reports that row's index to the listener, and tapping cancel calls onCancel;
 * either tap then dismisses the popup. The flipper starts only when showAtLocation is called.
 */
package com.obrenia.yongpai.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obrenia.yongpai.callback.BaseClickListener;
import com.obrenia.yongpai.utils.DensityUtils;
import com.seldenia.iluqiao.R;

public class BottomPopupWindow extends PopupWindow {
    /**
     * Callback for the popup's outcome. Each tap makes exactly one of these calls, and it is made
     * before the popup is dismissed.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int pos);
        void onCancel();
    }

    private Activity activity;
    private View contentView;
    private LinearLayout container;
    private ViewFlipper flipper;
    private TextView cancelButton;
    private OnItemSelectedListener listener;
    private String[] items;
    /**
     * Vertical padding in pixels for every row, shared by topPadding and bottomPadding.
     * populateItems sets both from 10 dp; they stay 0 when items is empty.
     */
    private int topPadding;
    private int bottomPadding;

    public BottomPopupWindow(Activity activity, String[] items, final OnItemSelectedListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;

        // The layout is inflated with no parent because it is added to the flipper further down.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_bottom_popwindow, null);
        flipper = new ViewFlipper(activity);
        flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container = (LinearLayout) contentView.findViewById(R.id.ll_container);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancle);
        // Rows can only be built once container has been looked up, so this call comes after
        // findViewById.
        populateItems();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        flipper.addView(contentView);
        // 100 * 60000 ms is 6,000,000 ms, or 100 minutes, between flips. The flipper holds only
        // contentView.
        flipper.setFlipInterval(100 * 60000);
        
        setContentView(flipper);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Color 0 gives the popup a fully transparent background drawable, so only the inflated
        // layout's own backgrounds show.
        setBackgroundDrawable(new ColorDrawable(0));
        update();
    }
    /**
     * Adds one centered 19sp TextView per item to container, in array order. An empty array
     * returns before any padding is set or any row is added.
     */
    private void populateItems() {
        int size = items.length;
        if (size == 0) {
            return;
        }
        bottomPadding=DensityUtils.dp2px(activity, 10.0f);
        topPadding=DensityUtils.dp2px(activity, 10.0f);
        for (int i = 0; i < size; i++) {
            TextView tv = new TextView(activity);
            tv.setTextColor(activity.getResources().getColor(R.color.reportstuff_popwin_text));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f);
            tv.setGravity(Gravity.CENTER);
            tv.setText(items[i]);
            // Each row's listener is built with its own index i, and the handler passes the
            // listener's value to onItemSelected. For example, tapping the third row is meant to
            // report 2.
            tv.setOnClickListener(new BaseClickListener<Integer>(i) {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemSelected(value);
                    }
                    dismiss();
                }
            });
            // Picks a background by position. A lone row gets the cancel background; otherwise the
            // first row gets the top shape, the last row the bottom shape, and any middle rows the
            // cancel background. With three items the rows get top, cancel and bottom.
            if(items.length==1){
                tv.setBackgroundResource(R.drawable.reportstuff_pick_image_cancel_bg);
            }else{
                if(i==0){
                    tv.setBackgroundResource(R.drawable.reportstuff_pick_image_top_bg);
                }else if(i==items.length-1){
                    tv.setBackgroundResource(R.drawable.reportstuff_pick_image_bottom_bg);
                }else{
                    tv.setBackgroundResource(R.drawable.reportstuff_pick_image_cancel_bg);
                }
            }
            tv.setPadding(0, topPadding, 0, bottomPadding);
            container.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Flipping starts only after the popup has been placed on screen.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        flipper.startFlipping();
    }
}
