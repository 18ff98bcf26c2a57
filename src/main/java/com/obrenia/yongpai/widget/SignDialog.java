/*
 * Builds a dialog that shows a score with a plus sign and two animated text views, sized relative
 * to the screen. Callers set the score on Builder, call create, and then show the returned dialog
 * themselves.
 */
package com.obrenia.yongpai.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

public class SignDialog extends Dialog {

    public SignDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private View contentView;
        private String score;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setScore(String score) {
            this.score = score;
            return this;
        }

        public SignDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            SignDialog dialog = new SignDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.layout_sign_dialog, null);
            contentView = layout;
            // setContentView below replaces this added view with the same layout, so the final
            // size comes from the window attributes set at the end.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView scoreTv = (TextView) layout.findViewById(R.id.tv_sign_score);
            TextView scoreTvAdd = (TextView) layout.findViewById(R.id.tv_sign_circle);
            TextView scoreTvOut = (TextView) layout.findViewById(R.id.tv_out_circle);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_score_add);
            scoreTvAdd.setAnimation(animation);
            Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.anim_out_score);
            // A repeat count of 6 plays the outer-circle animation seven times in total.
            animationOut.setRepeatCount(6);
            scoreTvOut.setAnimation(animationOut);
            // A null or empty score shows "+0"; otherwise "15", for example, shows "+15".
            if (!TextUtils.isEmpty(score)){
                scoreTv.setText("+"+score);
            } else {
                scoreTv.setText("+0");
            }
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.TOP | Gravity.LEFT); // 此处可以设置dialog显示的位置
            dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog

            // 设置Dialog的大小
            WindowManager manager = window.getWindowManager();
            int screenWidth = manager.getDefaultDisplay().getWidth();
            int screenHeight = manager.getDefaultDisplay().getHeight();
            // Width is 64% of the screen and height is 1.44 times that; with TOP|LEFT gravity, x
            // at 18% centres the window horizontally and y centres it vertically, so a 1080×1920
            // screen gives 691×995 at x 194, y 462.
            params.width = (int) (screenWidth * 0.64);
            params.height = (int) (params.width * 1.44);
            params.x = (int) (screenWidth * 0.18); // x、y表示边距
            params.y = (screenHeight - params.height) / 2;
            window.setAttributes(params);
            return dialog;
        }
    }
}
