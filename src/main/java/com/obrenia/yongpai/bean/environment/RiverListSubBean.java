/*
 * Holds one sub-entry of seven strings: ID, RiverName and five contact fields named as in
 * RiverListBean, where this class is the element type of sublist. Each field has a plain getter
 * and setter.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class RiverListSubBean extends BaseBean {
    private String ChargePerson;
    private String ChargePhone;
    /**
     * The Contant spelling matches RiverListBean, so both classes expose getContantDep,
     * getContantPeople and getContantPhone.
     */
    private String ContantDep;
    private String ContantPeople;
    private String ContantPhone;
    /**
     * This ID is the entry's own field; nothing in the class ties it to the enclosing
     * RiverListBean's ID.
     */
    private String ID;
    private String RiverName;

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

    public String getID() {
        return ID;
    }

    public String getRiverName() {
        return RiverName;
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

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setRiverName(String RiverName) {
        this.RiverName = RiverName;
    }
}
