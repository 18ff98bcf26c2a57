/*
 * A two-button dialog whose title view shows the message passed to the constructor. onCreate sets
 * the layout and wires both buttons to this dialog's onClick. onClick cancels the dialog and then
 * reports onSure or onCancel to the listener, if one is set.
 */
package com.obrenia.yongpai.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrenia.yongpai.utils.PreferenceStore;
import com.seldenia.iluqiao.R;

public class TipDialog extends Dialog implements View.OnClickListener {
    public interface OnTipClickListener {
        void onSure();

        void onCancel();
    }

    private TextView titleView;
    private Button sureButton, cancelButton;
    private String message;
    private Context context;
    private PreferenceStore helper;
    private OnTipClickListener listener;

    /**
     * Only stores values; the views are looked up later in initViews, once onCreate has set the
     * content view.
     */
    public TipDialog(Context context, String message, OnTipClickListener listener) {
        super(context);
        this.context = context;
        this.message = message;
        this.listener = listener;
        helper = PreferenceStore.getInstance(context);
    }

    /**
     * Must run after setContentView, otherwise findViewById finds no views to wire.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        sureButton = (Button) findViewById(R.id.btn_sure);
        cancelButton = (Button) findViewById(R.id.btn_cancle);
        titleView.setText(message);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // The dialog is cancelled before the callback runs, so the listener is called
                // after cancel() has been requested.
                cancel();
                if (listener != null) {
                    listener.onSure();
                }
                break;
            case R.id.btn_cancle:
                cancel();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.dialog_tip);
        initViews();
    }
}
