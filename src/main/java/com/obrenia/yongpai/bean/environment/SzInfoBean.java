/*
 * Holds six strings for one river: riverID, RiverName, Level, szLevel, m_in_name and m_in_color,
 * each with a plain getter and setter.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class SzInfoBean extends BaseBean {
    /**
     * riverID is camel-cased here, while other beans in this package use ID; its accessors are
     * getRiverID and setRiverID.
     */
    private String riverID;
    private String Level;
    /**
     * m_in_color and m_in_name are read through getM_in_color and getM_in_name and are passed on
     * unparsed.
     */
    private String m_in_color;
    private String m_in_name;
    private String RiverName;
    /**
     * szLevel and Level are separate fields; changing one leaves the other as it was.
     */
    private String szLevel;

    public String getLevel() {
        return Level;
    }

    public String getM_in_color() {
        return m_in_color;
    }

    public String getM_in_name() {
        return m_in_name;
    }

    public String getRiverID() {
        return riverID;
    }

    public String getRiverName() {
        return RiverName;
    }

    public String getSzLevel() {
        return szLevel;
    }

    public void setLevel(String Level) {
        this.Level = Level;
    }

    public void setM_in_color(String m_in_color) {
        this.m_in_color = m_in_color;
    }

    public void setM_in_name(String m_in_name) {
        this.m_in_name = m_in_name;
    }

    public void setRiverID(String riverID) {
        this.riverID = riverID;
    }

    public void setRiverName(String RiverName) {
        this.RiverName = RiverName;
    }

    public void setSzLevel(String szLevel) {
        this.szLevel = szLevel;
    }
}
