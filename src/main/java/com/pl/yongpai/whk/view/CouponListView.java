/*
 * Receives a batch of coupons or an error text, each with an int tag that implementers branch on.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.whk.json.CouponsJson;

import java.util.List;

/**
 * 描述:展示券列表的View
 * <p/>
 */
public interface CouponListView extends NetworkErrorHandler{

    void showCoupons(List<CouponsJson> coupons, int tag);

    void showListError(String error, int tag);

}
