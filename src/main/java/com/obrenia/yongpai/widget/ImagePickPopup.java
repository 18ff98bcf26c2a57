/*
 * Shows a full-width popup with take-photo, pick-from-library and cancel rows, and reports the
 * choice to a caller's Handler instead of a listener. The inflated layout sits inside a
 * ViewFlipper that becomes the window content and starts flipping when shown. A row click posts a
 * clickWhat message whose Bundle carries the choice and then dismisses. Every dismiss posts a
 * dismissWhat message, so the handler receives two messages for each click.
 */
package com.obrenia.yongpai.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.seldenia.iluqiao.R;

public class ImagePickPopup extends PopupWindow implements
        android.view.View.OnClickListener {

    private Activity activity;

    private View contentView;

    private ViewFlipper flipper;

    private LinearLayout takePhotoView;

    private LinearLayout pickLibraryView;

    private LinearLayout cancelView;

    private Handler handler;

    private int clickWhat;

    private int dismissWhat;

    // 默认提交，取消的消息常量
    public ImagePickPopup(Activity activity, Handler handler, int clickWhat,
            int dismissWhat) {
        this.activity = activity;
        this.handler = handler;
        this.clickWhat = clickWhat;
        this.dismissWhat = dismissWhat;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.reportstuff_pick_image,
                null);
        flipper = new ViewFlipper(activity);
        flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        takePhotoView = (LinearLayout) contentView.findViewById(R.id.ll_takephoto);
        pickLibraryView = (LinearLayout) contentView
                .findViewById(R.id.ll_picklibrary);
        cancelView = (LinearLayout) contentView.findViewById(R.id.ll_cancle);

        takePhotoView.setOnClickListener(this);
        pickLibraryView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        flipper.addView(contentView);
        flipper.setFlipInterval(6000 * 1000);
        setContentView(flipper);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A ColorDrawable of 0x00 is fully transparent, so the window gets a non-null background
        // with no visible colour.
        setBackgroundDrawable(new ColorDrawable(0x00));
        update();
    }

    @Override
    public void dismiss() {
        // Posts dismissWhat before the window closes; handler must be non-null or this throws.
        Message msg = new Message();
        msg.what = dismissWhat;
        handler.sendMessage(msg);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        Message msg = new Message();
        msg.what = clickWhat;
        Bundle data = new Bundle();
        // Type "1" is take photo, "2" pick from library and "3" cancel; a view with any other id
        // leaves the Bundle empty.
        switch (v.getId()) {
            case R.id.ll_takephoto:
                data.putString("type", "1");
                break;
            case R.id.ll_picklibrary:
                data.putString("type", "2");
                break;
            case R.id.ll_cancle:
                data.putString("type", "3");
                break;
        }
        msg.setData(data);
        handler.sendMessage(msg);
        // This calls the overridden dismiss, so the click message is always followed by a
        // dismissWhat message.
        dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        flipper.startFlipping();
    }
}
