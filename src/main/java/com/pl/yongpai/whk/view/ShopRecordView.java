/*
 * Receives lists of shop records through two calls, one to show a list and one to append more
 * records.
 */
package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.whk.json.ShopRecordJson;

import java.util.List;

/**
 * 描述:展示购物记录
 * <p/>
 */
public interface ShopRecordView extends NetworkErrorHandler {

    void showShopRecords(List<ShopRecordJson> shopRecordJsons);

    void appendShopRecords(List<ShopRecordJson> shopRecordJsons);

}
