/*
 * Receives either one coupon to show or an error message string.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.whk.json.CouponsJson;

/**
 * 描述:券详情
 * <p/>
 */
public interface CouponView extends NetworkErrorHandler {

    void showCoupon(CouponsJson coupon);

    void showError(String message);

}
