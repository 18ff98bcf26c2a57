/*
 * Holds one PoliticalDetailBean as data on top of BaseJson; getData returns null until setData is
 * called.
 */
package com.obrenia.yongpai.beanJson.politic;

import com.obrenia.yongpai.bean.politic.PoliticalDetailBean;
import com.obrenia.yongpai.beanJson.BaseJson;

public class PoliticalDetailJson extends BaseJson{
    private PoliticalDetailBean data;

    public PoliticalDetailBean getData() {
        return data;
    }

    public void setData(PoliticalDetailBean data) {
        this.data = data;
    }

    
}
