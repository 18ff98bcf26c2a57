/*
 * Sport response carrying a list of RepairVenue entries and a TotalNumber count stored apart from
 * the list. The count need not equal the list's size, and an unset count is 0.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.sport.bean.RepairVenue;

import java.util.List;

/**
 * 获取场馆列表返回响应
 */
public class SportVenueRepairWayResponse extends BaseSportResponse{
    protected List<RepairVenue> Items;
    protected int TotalNumber;

    public List<RepairVenue> getItems() {
        return Items;
    }

    public int getTotalNumber() {
        return TotalNumber;
    }

    public void setItems(List<RepairVenue> items) {
        Items = items;
    }

    public void setTotalNumber(int totalNumber) {
        TotalNumber = totalNumber;
    }
}
