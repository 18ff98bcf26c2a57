/*
 * A button that, once startCountdown runs, disables itself and counts down once per second,
 * showing the remaining seconds plus a suffix, then restores its idle text and background. A
 * java.util.Timer fires each tick on its own thread and posts to a Handler, so the text changes
 * run on the thread that created the button. Outside listeners are kept in clickListener and
 * called from onClick, because the button registers itself as its View listener. During
 * construction it can resume a countdown from a start time stored through SharedPrefsUtils under
 * storageKey.
 */
package com.pl.yongpai.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.seldenia.iluqiao.R;
import com.pl.base.util.SharedPrefsUtils;

import java.util.Timer;
import java.util.TimerTask;

public class IdentifyButton extends AppCompatButton implements View.OnClickListener{

    private Timer      timer;
    private TimerTask  timerTask;
    private long       countdownMillis = 1L * 60L * 1000L;
    private String     idleText        = "获取验证码";
    private String     unitSuffix      = "秒";
    private int        idleBackground  = R.drawable.border_identify_default;
    private String     storageKey;//缓存key
    private Context    context;
    private OnClickListener clickListener;

    public IdentifyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public IdentifyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        CharSequence charSequence = getText();
        if (!TextUtils.isEmpty(charSequence)){
            idleText = charSequence.toString().trim();//保存原来内容
        }
        setText(idleText);
        // A stored start time younger than countdownMillis resumes with only the remaining time:
        // started 15000 ms ago with a 60000 ms length, it resumes at 45000. An older value is
        // reset to 0.
        long startTime = TextUtils.isEmpty(storageKey) ? 0L : SharedPrefsUtils.getLong(context, storageKey, 0L);
        if (startTime > 0){
            if ((System.currentTimeMillis() - startTime) < countdownMillis){
                setLength(countdownMillis - (System.currentTimeMillis() - startTime));
                setBackground(getResources().getDrawable(R.drawable.border_identify_click));
                startCountdown();
            }else {
                SharedPrefsUtils.putValue(context, storageKey, 0L);
            }
        }
        setOnClickListener(this);
    }

    /**
     * 定时器
     */
    private void createTimer(){
        // A cancelled Timer cannot be scheduled again, so each countdown gets a fresh Timer and
        // task.
        timer  = new Timer();
        timerTask =new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * 取消定时器
     */
    private void cancelTimer(){
        if (timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    public void setBeforeText(String beforeText){
        this.idleText = beforeText;
    }

    /**
     * Field initializers run before the constructor body, so this Handler exists when init calls
     * startCountdown.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the value, then decrements it: from 60000 the ticks show 60 down to 0. On the
            // tick that shows 0 the value drops to -1000, so the idle text replaces it at once and
            // the length is reset to 60000 ms.
            setText(countdownMillis/1000 + unitSuffix);
            countdownMillis -= 1000;
            if (countdownMillis < 0){
                setEnabled(true);
                setText(idleText);
                setBackground(getResources().getDrawable(idleBackground));
                cancelTimer();
                countdownMillis = 60000;
            }
        }
    };

    /**
     * 开始倒计时
     */
    public void startCountdown(){
        createTimer();
        setText(countdownMillis/1000 + unitSuffix);
        setEnabled(false);
        // The first tick is posted with no delay, then one follows every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 外部设置的监听器由onClick转发
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // init passes this button, which registers it as the real View listener; any other
        // listener is stored and called from onClick.
        if (listener instanceof IdentifyButton){
            super.setOnClickListener(listener);
        }else {
            clickListener = listener;
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null){
            clickListener.onClick(v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer thread so no ticks are posted after the button leaves the window.
        cancelTimer();
        super.onDetachedFromWindow();
    }

    public void setLength(long countdownMillis){
        this.countdownMillis = countdownMillis;
    }

    public void setAfterText(String unit){
        this.unitSuffix = unit;
    }

    public void setButtongBg(int res){
        this.idleBackground = res;
    }
}
