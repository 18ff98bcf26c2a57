/*
 * Shows the end screen after a binding and closes it by itself after a countdown, or earlier when
 * iv_fresh is tapped. A background Timer lowers the counter once a second and posts a message to a
 * main-thread Handler. The Handler finishes the activity once the counter drops below zero.
 * onDestroy cancels the timer and the task.
 */
package com.pl.yongpai.edu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seldenia.iluqiao.R;
import com.pl.yongpai.base.YPBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class EDUBindEndActivity extends YPBaseActivity {

  private Timer timer;
  /**
   * Starting at 3, the first tick at 1 s gives 2, and the tick at 4 s gives -1, which closes the
   * screen.
   */
  private int countdown = 3;

  final Handler handler = new Handler() {
    // Runs on the main thread, so finish and cancel are called there rather than on the Timer
    // thread.
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          if (countdown < 0) {
            countdownTask.cancel();
            timer.cancel();
            finish();
          }
          break;
      }
    }
  };

  TimerTask countdownTask = new TimerTask() {
    @Override
    public void run() {
      // Runs on the Timer thread; it changes only the counter and leaves the decision to the
      // Handler.
      countdown--;
      Message message = new Message();
      message.what = 1;
      handler.sendMessage(message);
    }
  };

  @OnClick({ R.id.iv_fresh }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_fresh:
        finish();
        break;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edu_bind_end);

    ButterKnife.bind(this);
    timer = new Timer();
    // The first run comes after 1000 ms and then repeats every 1000 ms.
    timer.schedule(countdownTask, 1000, 1000);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Both are cancelled so the task stops posting messages after the screen is gone, including
    // when it is closed by the button.
    if (timer != null) {
      timer.cancel();
    }
    if (countdownTask != null) {
      countdownTask.cancel();
    }
  }
}
