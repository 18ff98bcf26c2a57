/*
 * Holds a single County string, read and written through getCounty and setCounty.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class RiverCountyBean extends BaseBean {
    private String County;

    public String getCounty() {
        return County;
    }

    public void setCounty(String County) {
        this.County = County;
    }
}
