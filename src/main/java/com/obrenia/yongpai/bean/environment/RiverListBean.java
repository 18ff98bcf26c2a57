/*
 * Holds one river's detail as twenty strings plus sublist, a list of RiverListSubBean entries.
 * Those entries share seven field names with this class: ChargePerson, ChargePhone, ContantDep,
 * ContantPeople, ContantPhone, ID and RiverName. Every field has a plain getter and setter, and no
 * value is parsed, checked or derived here.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class RiverListBean extends BaseBean {
    /**
     * administer and administerPhone start lowercase, while most other fields are capitalized.
     * Each accessor follows its field exactly, as in getAdminister and getChargePerson.
     */
    private String administer;
    private String administerPhone;
    private String ChargePerson;
    private String ChargePhone;
    /**
     * ContantDep, ContantPeople and ContantPhone are spelled as they stand. Their accessors use
     * the same spelling, so a search for any other spelling will miss them.
     */
    private String ContantDep;
    private String ContantPeople;
    private String ContantPhone;
    private String County;
    private String EndPoint;
    /**
     * HDJZ and HDJZLXFS are plain strings with getHDJZ, setHDJZ, getHDJZLXFS and setHDJZLXFS,
     * stored and returned unchanged.
     */
    private String HDJZ;
    private String HDJZLXFS;
    private String ID;
    /**
     * LATD and LGTD are Strings, not numbers, so placing a point needs parsing. For example,
     * Double.parseDouble on an empty or non-numeric value throws NumberFormatException.
     */
    private String LATD;
    private String LGTD;
    /**
     * Level and RiverLevel are separate strings; setting one leaves the other untouched.
     */
    private String Level;
    /**
     * RiverLen is text too, so any arithmetic on a length has to parse it first.
     */
    private String RiverLen;
    private String RiverLevel;
    private String RiverName;
    /**
     * StartPoint and EndPoint are independent strings, and nothing checks that both are set.
     */
    private String StartPoint;
    private String Town;

    /**
     * Null until setSublist is called. Callers should test for null and for an empty list before
     * iterating.
     */
    private List<RiverListSubBean> sublist;

    public String getAdminister() {
        return administer;
    }

    public String getAdministerPhone() {
        return administerPhone;
    }

    public String getChargePerson() {
        return ChargePerson;
    }

    public String getChargePhone() {
        return ChargePhone;
    }

    public String getContantDep() {
        return ContantDep;
    }

    public String getContantPeople() {
        return ContantPeople;
    }

    public String getContantPhone() {
        return ContantPhone;
    }

    public String getCounty() {
        return County;
    }

    public String getEndPoint() {
        return EndPoint;
    }

    public String getHDJZ() {
        return HDJZ;
    }

    public String getHDJZLXFS() {
        return HDJZLXFS;
    }

    public String getID() {
        return ID;
    }

    public String getLATD() {
        return LATD;
    }

    public String getLGTD() {
        return LGTD;
    }

    public String getLevel() {
        return Level;
    }

    public String getRiverLen() {
        return RiverLen;
    }

    public String getRiverLevel() {
        return RiverLevel;
    }

    public String getRiverName() {
        return RiverName;
    }

    public String getStartPoint() {
        return StartPoint;
    }

    /**
     * Returns the stored reference itself, so edits through it change this bean's list.
     */
    public List<RiverListSubBean> getSublist() {
        return sublist;
    }

    public String getTown() {
        return Town;
    }

    public void setAdminister(String administer) {
        this.administer = administer;
    }

    public void setAdministerPhone(String administerPhone) {
        this.administerPhone = administerPhone;
    }

    public void setChargePerson(String ChargePerson) {
        this.ChargePerson = ChargePerson;
    }

    public void setChargePhone(String ChargePhone) {
        this.ChargePhone = ChargePhone;
    }

    public void setContantDep(String ContantDep) {
        this.ContantDep = ContantDep;
    }

    public void setContantPeople(String ContantPeople) {
        this.ContantPeople = ContantPeople;
    }

    public void setContantPhone(String ContantPhone) {
        this.ContantPhone = ContantPhone;
    }

    public void setCounty(String County) {
        this.County = County;
    }

    public void setEndPoint(String EndPoint) {
        this.EndPoint = EndPoint;
    }

    public void setHDJZ(String HDJZ) {
        this.HDJZ = HDJZ;
    }

    public void setHDJZLXFS(String HDJZLXFS) {
        this.HDJZLXFS = HDJZLXFS;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setLATD(String LATD) {
        this.LATD = LATD;
    }

    public void setLGTD(String LGTD) {
        this.LGTD = LGTD;
    }

    public void setLevel(String Level) {
        this.Level = Level;
    }

    public void setRiverLen(String RiverLen) {
        this.RiverLen = RiverLen;
    }

    public void setRiverLevel(String RiverLevel) {
        this.RiverLevel = RiverLevel;
    }

    public void setRiverName(String RiverName) {
        this.RiverName = RiverName;
    }

    public void setStartPoint(String StartPoint) {
        this.StartPoint = StartPoint;
    }

    /**
     * Stores the given reference directly, so later changes to the caller's list show up here.
     */
    public void setSublist(List<RiverListSubBean> sublist) {
        this.sublist = sublist;
    }

    public void setTown(String Town) {
        this.Town = Town;
    }
}
