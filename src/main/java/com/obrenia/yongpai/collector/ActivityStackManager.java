/*
 * Keeps a process-wide stack of the activities callers push. finishActivity finishes one activity
 * and removes it, and finishAll keeps finishing the top entry until the stack is empty.
 */
package com.obrenia.yongpai.collector;

import android.app.Activity;

import com.lidroid.xutils.util.LogUtils;

import java.util.Stack;

public class ActivityStackManager {

  private static ActivityStackManager instance;

  private Stack<Activity> activityStack;

  private ActivityStackManager() {

  }

  public static ActivityStackManager getInstance() {
    if (instance == null) {
      instance = new ActivityStackManager();
    }
    return instance;
  }

  /**
   * 推入一个新的Activity
   */
  public void push(Activity activity) {
    if (activityStack == null) {
      activityStack = new Stack<Activity>();
    }
    activityStack.add(activity);
    LogUtils.d("MyActivityManager: size = " + activityStack.size());
  }

  /**
   * 获取最新Activity
   */
  public Activity getTopActivity() {
    // Throws NullPointerException before the first push and NoSuchElementException when the stack
    // is empty.
    return activityStack.lastElement();
  }

  /**
   * 结束指定Activity
   */
  public void finishActivity(Activity activity) {
    if ((activityStack != null) && (activityStack.size() > 0)) {
      if (activity != null) {
        activity.finish();
        // Removes only the first matching entry, so an activity pushed twice stays once.
        activityStack.remove(activity);
      }
    }
  }

  /**
   * 结束所有Activity
   */
  public void finishAll() {
    if (activityStack != null) {
      Activity activity;
      while (activityStack.size() > 0) {
        activity = getTopActivity();
        // A pushed null is never removed by finishActivity, so returning here keeps the loop from
        // spinning forever.
        if (activity == null) {
          return;
        }
        finishActivity(activity);
      }
    }
  }

}
