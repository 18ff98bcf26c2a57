/*
 * A BaseJson reply with ret and msg, plus a list of AddressBean entries in data, which stays null
 * until set.
 */
package com.obrenia.yongpai.beanJson.shouhuoaddress;

import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.beanJson.BaseJson;

import java.util.List;

public class AddressBeanJson extends BaseJson {
    private List<AddressBean> data;

    public List<AddressBean> getData() {
        return data;
    }

    public void setData(List<AddressBean> data) {
        this.data = data;
    }
}
