/*
 * Receives a shop detail object to display, or an error message instead.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.whk.json.ShopDetailJson;

/**
 * 描述:展示商品详情的View
 * <p/>
 */
public interface ShopDetailView extends NetworkErrorHandler {

    void showShopDetail(ShopDetailJson shopDetailJson);

    void showShopDetailError(String error);

}
