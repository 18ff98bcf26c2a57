/*
 * Callback for the chosen WorkTime with its list index, or for a cancellation.
 */
package com.obrenia.yongpai.sport.picker;

import com.obrenia.yongpai.sport.bean.WorkTime;

public interface WorkTimeListener {

    public void onItemSelected(int index, WorkTime workTime);

    /**
     * 取消
     */
    public void onCancel();
}
