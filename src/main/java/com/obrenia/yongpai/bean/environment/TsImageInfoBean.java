/*
 * Holds one picture entry as an ID string and a picName string; TsInfoBean keeps a list of these
 * in picList.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class TsImageInfoBean extends BaseBean {
    private String ID;
    private String picName;

    public String getID() {
        return ID;
    }

    public String getPicName() {
        return picName;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }
}
