/*
 * Sport response carrying a single VenueInfo object next to the inherited return code and message.
 */
package com.obrenia.yongpai.sport.response;

import com.obrenia.yongpai.sport.bean.VenueInfo;

/**
 * 运动点详情请求响应
 */
public class SportVenueInfoResponse extends BaseSportResponse{
    protected VenueInfo Info;

    public VenueInfo getInfo() {
        return Info;
    }

    public void setInfo(VenueInfo info) {
        Info = info;
    }
}
