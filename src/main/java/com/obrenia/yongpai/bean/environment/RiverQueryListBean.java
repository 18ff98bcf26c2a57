/*
 * Holds one river row as County, ID, Level, RiverName and Town strings, plus a boolean collection
 * flag kept alongside them.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class RiverQueryListBean extends BaseBean {
    private String County;
    /**
     * ID is a String, the same type as the id key in RiverCollectionDb.
     */
    private String ID;
    private String Level;
    private String RiverName;
    private String Town;
    /**
     * Defaults to false and changes only through setmCollectionFlag. The getter uses the boolean
     * is-prefix, which gives the name ismCollectionFlag.
     */
    private boolean mCollectionFlag = false;

    public String getCounty() {
        return County;
    }

    public String getID() {
        return ID;
    }

    public String getLevel() {
        return Level;
    }

    public String getRiverName() {
        return RiverName;
    }

    public String getTown() {
        return Town;
    }

    public boolean ismCollectionFlag() {
        return mCollectionFlag;
    }

    public void setCounty(String County) {
        this.County = County;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setLevel(String Level) {
        this.Level = Level;
    }

    public void setRiverName(String RiverName) {
        this.RiverName = RiverName;
    }

    public void setTown(String Town) {
        this.Town = Town;
    }

    public void setmCollectionFlag(boolean mCollectionFlag) {
        this.mCollectionFlag = mCollectionFlag;
    }
}
