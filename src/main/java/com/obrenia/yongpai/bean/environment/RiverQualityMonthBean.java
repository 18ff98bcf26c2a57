/*
 * Holds one updateTM and value string pair. Both are plain text, so a series of these needs
 * parsing before charting or sorting by time.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class RiverQualityMonthBean extends BaseBean {
    private String updateTM;
    private String value;

    public String getUpdateTM() {
        return updateTM;
    }

    public String getValue() {
        return value;
    }

    public void setUpdateTM(String updateTM) {
        this.updateTM = updateTM;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
