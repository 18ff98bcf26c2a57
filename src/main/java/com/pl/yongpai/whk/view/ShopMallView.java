/*
 * Receives a list of shop mall entries with an int tag, or an error message text.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.whk.json.ShopMallJson;

import java.util.List;

/**
 * 描述:展示商城列表
 * <p/>
 */
public interface ShopMallView extends NetworkErrorHandler{

    void showShopMallList(List<ShopMallJson> shopMallJson, int tag);

    void showShopMallError(String error);

}
