/*
 * Countdown dialog that closes itself about three seconds after it is created. A java.util.Timer
 * fires tickTask every second on a background thread, and tickTask only posts a message to the
 * Handler, so the count and the dismissal happen on the thread that built the dialog.
 */
package com.obrenia.yongpai.fansd.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimerDialog extends Dialog {

    final int initialCount = 4;

    final int tickStep = 1;

    final int tickMessage = 145;

    private TextView countView;

    private Timer timer;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case tickMessage:
                    // Ticks run at 0, 1, 2 and 3 seconds: remaining goes 4→3→2→1, and the fourth
                    // tick sees 1, stops the timer and closes the dialog.
                    if (remaining == 1) {
                        timer.cancel();
                        cancel();
                    }
                    remaining = remaining - tickStep;
                    countView.setText("" + remaining);

                    break;
            }
        }
    };

    private int remaining;

    public TimerDialog(Context context, int theme) {
        super(context, theme);
    }

    TimerTask tickTask = new TimerTask() {

        public void run() {
            handler.sendEmptyMessage(tickMessage);

        }
    };

    private void startCountdown() {
        countView = (TextView) findViewById(R.id.timerdialog_numbershow);
        timer = new Timer();
        remaining = initialCount;
        timer.schedule(tickTask, 0, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.timerdialog);
        startCountdown();
    }

}
