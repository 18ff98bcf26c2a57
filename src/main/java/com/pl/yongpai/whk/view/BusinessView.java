package com.pl.yongpai.whk.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.whk.json.BusinessJson;
import com.pl.yongpai.whk.json.ShopMallJson;

import java.util.List;

/**
 * 描述:商家view
 * <p/>
 */
public interface BusinessView extends NetworkErrorHandler {

    /* 展示商家信息 */
    void showBusiness(BusinessJson business);

    /* 展示商铺列表 */
    void showShopMalls(List<ShopMallJson> shopMallJsons, int page);

}
