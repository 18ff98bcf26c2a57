/*
 * A Dialog assembled by a nested Builder, which collects a title, a message, button texts and
 * listeners. create() inflates the floating layout into a dialog that uses the transparent theme.
 * Each button shows only when its text is set, and it is wired only when a listener is also set; a
 * click reports the standard which code and then dismisses. The message goes into an inflated
 * content view inside the layout's ScrollView, with an optional progress bar and icon.
 */
package com.obrenia.yongpai.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

public class CustomAlertDialog extends Dialog {

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters return the builder for chaining. Nothing reaches any view until create() runs, and
     * later setter calls do not change a dialog that has already been created.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText, negativeText, neutralText;
        private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
        private int iconRes;
        private View customView;
        private boolean showProgress = false;
        private boolean hasCustomView = false;
        private boolean keepOpen = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {

            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            if (message != null) {
                if (message.getBytes().length > message.length()) {

                }
            }
            // A null message leaves the content ScrollView empty when create() runs.
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setShowProgress(boolean value) {
            showProgress = value;
            return this;
        }

        /**
         * Builds a new dialog on each call from the builder's current fields. The steps are:
         * inflate the layout, set the title, set up the three buttons, then fill the ScrollView.
         */
        public CustomAlertDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.TransparentDialog);
            View layout = inflater.inflate(R.layout.floating, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // An empty title hides the title view; the text is set in either case.
            if (title.isEmpty()) {
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.GONE);
            }
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // A non-null text labels the button. It is forced VISIBLE and given a click handler
            // only when a listener is also present; with text but no listener, the button keeps
            // the layout's default visibility. A null text hides the button.
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.button1)).setText(positiveText);
                if (positiveListener != null) {
                    layout.findViewById(R.id.button1).setVisibility(View.VISIBLE);
                    ((Button) layout.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // -1 is DialogInterface.BUTTON_POSITIVE. The listener runs before
                            // dismiss, so it sees the dialog still showing.
                            positiveListener.onClick(dialog, -1);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.button1).setVisibility(View.GONE);
            }
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.button3)).setText(negativeText);
                if (negativeListener != null) {
                    layout.findViewById(R.id.button3).setVisibility(View.VISIBLE);
                    ((Button) layout.findViewById(R.id.button3)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // -2 is DialogInterface.BUTTON_NEGATIVE, reported before the dialog is
                            // dismissed.
                            negativeListener.onClick(dialog, -2);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.button3).setVisibility(View.GONE);
            }
            if (neutralText != null) {
                ((Button) layout.findViewById(R.id.button2)).setText(neutralText);
                if (neutralListener != null) {
                    layout.findViewById(R.id.button2).setVisibility(View.VISIBLE);
                    ((Button) layout.findViewById(R.id.button2)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // -3 is DialogInterface.BUTTON_NEUTRAL, reported before the dialog is
                            // dismissed.
                            neutralListener.onClick(dialog, -3);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.button2).setVisibility(View.GONE);
            }
            ScrollView sv = ((ScrollView) layout.findViewById(R.id.content));
            // A message builds a fresh content view only when no custom view is flagged. The
            // progress bar shows only when showProgress is true.
            if (message != null && !hasCustomView) {
                customView = inflater.inflate(R.layout.custom_dialog_content, null, false);
                if (showProgress) {
                    customView.findViewById(R.id.ProgressBar).setVisibility(View.VISIBLE);
                } else {
                    customView.findViewById(R.id.ProgressBar).setVisibility(View.GONE);
                }

                TextView messageField = (TextView) customView.findViewById(R.id.Message);
                // An iconRes of 0 sets no icon, so the image keeps whatever the content layout
                // defines.
                if (iconRes != 0) {
                    ((ImageView) customView.findViewById(R.id.IconImage)).setImageResource(iconRes);
                }
                messageField.setText(message);
            }
            ((ScrollView) layout.findViewById(R.id.content)).removeAllViews();
            if (customView != null) {
                ((ScrollView) layout.findViewById(R.id.content)).addView(customView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The same inflated layout is set as the dialog's content view once all of its
            // children are configured.
            dialog.setContentView(layout);
            return dialog;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

    }
}
