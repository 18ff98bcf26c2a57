/*
 * Sport response carrying a list of ScheduleItem entries and a TotalNumber count. getItems returns
 * the stored list itself, and TotalNumber is 0 until set.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.sport.bean.ScheduleItem;

import java.util.List;

/**
 * 获取场馆日程返回响应
 */
public class SportVenueScheduleResponse extends BaseSportResponse{
    protected List<ScheduleItem> Items;
    protected int TotalNumber;

    public List<ScheduleItem> getItems() {
        return Items;
    }

    public int getTotalNumber() {
        return TotalNumber;
    }

    public void setItems(List<ScheduleItem> items) {
        Items = items;
    }

    public void setTotalNumber(int totalNumber) {
        TotalNumber = totalNumber;
    }
}
