/*
 * Shows the result of a prize draw and routes the user on from it. Callers set code, message,
 * prizeName, imageUrl, action and rewardId before the first show, because onCreate inflates the
 * layout and bindViews reads these fields then. Code 0 renders the win layout and any other code
 * renders the failure layout. The bottom button then clears ChouJiangActivity.dialogShowing and
 * opens user settings, opens address selection or closes the dialog. Closing through cancel()
 * always pops up a TimerDialog countdown.
 */
package com.obrenia.yongpai.fansd.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.shouhuoaddress.SelectShouHuoAddressActivity;
import com.obrenia.yongpai.fansd.activity.ChouJiangActivity;
import com.obrenia.yongpai.zhukun.Activity.settings.UserInfoSettingActivity;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

/**
 * 抽奖结果对话框
 */
public class RewardDialog extends Dialog {

    /**
     * Passed to the address screen; 0 means no address screen is opened.
     */
    private int rewardId;

    private Context context;

    /** 获得的奖品名称 **/
    private String prizeName;

    private String imageUrl;

    private String message;

    /**
     * Button label, and also the key that picks the click route.
     */
    private String action;

    /** 结果代码 **/
    private int code;
    
    

    public RewardDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * The countdown cannot be dismissed by touch or back key, so it stays until its own timer
     * closes it.
     */
    private void showTimerDialog() { // 弹出倒数Dialog
        TimerDialog timerDialog = new TimerDialog(getContext(),
                R.style.TimerDialog);
        timerDialog.setCanceledOnTouchOutside(false);
        timerDialog.setCancelable(false);
        timerDialog.show();
    }

    public void bindViews() {
        TextView dailog_1 = (TextView) findViewById(R.id.dailog_1);
        TextView dailog_3 = (TextView) findViewById(R.id.dailog_3);
        ImageView dailog_2 = (ImageView) findViewById(R.id.dailog_2);

        BitmapUtils bitmapUtils = new BitmapUtils(getContext());
        if (code == 0) {
            dailog_1.setVisibility(View.VISIBLE);
            dailog_1.setText(message);

            dailog_3.setTextColor(0xFFE60012);
            if (!TextUtils.isEmpty(imageUrl)) {
                bitmapUtils.display(dailog_2, imageUrl);
            } else {
                dailog_2.setImageResource(R.drawable.jf_smile);
            }
            // The prize name may arrive as the literal text "null", which is treated like an empty
            // name.
            if (!TextUtils.isEmpty(prizeName) && !prizeName.equals("null")) {
                dailog_3.setText("恭喜你获得" + prizeName);

            } else {
                dailog_3.setText("");
            }
        } else {
            dailog_1.setVisibility(View.GONE);
            dailog_3.setTextColor(0xFF333333);
            if (!TextUtils.isEmpty(imageUrl)) {
                bitmapUtils.display(dailog_2, imageUrl);
            } else {
                dailog_2.setImageResource(R.drawable.jf_cry);
            }
            // Codes 101 and 300 share the re-login text; any other failure code shows the message.
            switch (code) {
                case 101:
                case 300:
                    dailog_3.setText("用户失效，请重新登录");
                    break;
                default:
                    dailog_3.setText(message);
                    break;
            }
        }
        TextView dailog_4 = (TextView) findViewById(R.id.dailog_4);
        // Code 103 always labels the button 完善个人信息; otherwise action replaces the layout's label
        // only when it is non-empty.
        if (103 == code) {
            dailog_4.setText("完善个人信息");
        } else {
            if (action != null && !action.isEmpty()) {
                dailog_4.setText(action);
            }
        }
        dailog_4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChouJiangActivity.dialogShowing = false;
                if(message.equals("用户信息不完善")){
                    Intent intent = new Intent(getContext(), UserInfoSettingActivity.class);
                    getContext().startActivity(intent);
                }else{
                    if(action.equals("选择收货地址")){
                        // With rewardId 0 no screen opens, yet the dialog is still cancelled
                        // below.
                        if(rewardId != 0){
                            Intent intent = new Intent(getContext(), SelectShouHuoAddressActivity.class);
                            intent.putExtra("rewardId", rewardId);
                            getContext().startActivity(intent);
                        }
                    }
                    else {
                        showTimerDialog();
                        // The timer dialog is shown: close without the one that cancel() shows.
                        RewardDialog.super.cancel();
                        return;
                    }
                }
                // Reached by the settings and address routes; the overridden cancel() means these
                // routes also get the countdown.
                cancel();
            }
        });
    }
    
    public void setRewardId(int rewardId){
    	this.rewardId = rewardId;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Every cancel, including the back key on a cancelable dialog, clears the showing flag and
     * shows the countdown before closing.
     */
    @Override
    public void cancel() {
		ChouJiangActivity.dialogShowing = false;
		showTimerDialog();
		super.cancel();
	}

	public void setAction(String action) {
        this.action = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog);
        bindViews();
    }
}
