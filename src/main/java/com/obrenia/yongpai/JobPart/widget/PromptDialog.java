/*
 * A themed dialog with an optional message and a single button, built through its Builder. The
 * Builder creates the dialog at once. create inflates the layout, shows or hides the message,
 * wires the button to the listener and applies the cancel settings. onCreate then sizes the window
 * to the screen width minus 30dp on each side and to half the display height.
 */
package com.obrenia.yongpai.JobPart.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.utils.DensityUtils;
import com.seldenia.iluqiao.R;

/**
 * Prompt对话框
 */
public class PromptDialog extends Dialog {
    private Context context;

    protected PromptDialog(Context context) {
        this(context, R.style.PromptDialogStyle);
    }

    protected PromptDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        int mPaddingLeft = DensityUtils.dip2px(context, 30f);
        // Worked example: with a 1080 px screen at density 3, 30dp is 90 px, so the width is 1080
        // - 180 = 900.
        params.width = DensityUtils.getScreenWidth(context) - mPaddingLeft * 2;
        params.height = wm.getDefaultDisplay().getHeight() / 2;
        mWindow.setAttributes(params);
    }

    public static class Builder {
        private CharSequence message;
        /**
         * Defaults are cancelable and not canceled on outside touch; the Builder has no setters
         * for them, so these values always apply.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;
        private CharSequence buttonText;
        private ButtonClickListener listener;
        private PromptDialog dialog;
        private Context context;

        public Builder(Context context) {
            // The dialog is created here, so create and show2 always configure and return this
            // same instance.
            dialog = new PromptDialog(context);
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setButton(CharSequence buttonText, ButtonClickListener listener) {
            this.buttonText = buttonText;
            this.listener = listener;
            return this;
        }

        @SuppressLint("InflateParams")
        public PromptDialog create() {
            if (dialog != null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                @SuppressLint({"InflateParams", "LocalSuppress"}) View layout = inflater.inflate(R.layout.dialog_shebaoprompt, null);
                TextView dialogTitle = (TextView) layout.findViewById(com.pl.base.R.id.title);
                TextView dialogPrompt = (TextView) layout.findViewById(R.id.prompt);
                TextView dialogMessage = (TextView) layout.findViewById(R.id.message);
                TextView singleButton = (TextView) layout.findViewById(R.id.button_center);
                LinearLayout layoutbtn = (LinearLayout) layout.findViewById(R.id.btnView);


                if (message != null) {
                    dialogMessage.setVisibility(View.VISIBLE);
                    dialogMessage.setText(message);
                } else {
                    dialogMessage.setVisibility(View.GONE);
                }

                // Without button text, the button keeps the text from the layout.
                if (buttonText != null) {
                    singleButton.setText(buttonText);
                }

                // The listener receives the dialog and the value 1. The dialog is not dismissed
                // here, so closing it is left to the listener.
                if (listener != null) {
                    singleButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            listener.onButtonClick(dialog, 1);
                        }
                    });
                }
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                dialog.setContentView(layout);
                return dialog;
            }
            return null;
        }

        /**
         * Each call runs create again, which inflates a fresh layout and replaces the dialog's
         * content.
         */
        public PromptDialog show2() {
            create().show();
            return dialog;
        }
    }

    /**
     * Callback for the single button; which is always 1 when called from the Builder.
     */
    public interface ButtonClickListener {
        void onButtonClick(Dialog dialog, int which);
    }
}
