/*
 * Callback receiving the loaded list of ScheduleItem entries.
 */
package com.obrenia.yongpai.sport.view;

import com.obrenia.yongpai.sport.bean.ScheduleItem;

import java.util.List;

public interface ScheduleCallback {
    void onScheduleLoaded(List<ScheduleItem> schedules);
}
