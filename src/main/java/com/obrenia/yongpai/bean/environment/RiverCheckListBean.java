/*
 * Holds one record as twelve strings: ID, RiverName, submitter, submitDate, handle, other and Q1
 * to Q6. Each has a plain getter and setter, and none is validated.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class RiverCheckListBean extends BaseBean {
    /**
     * ID keeps its capitals, so its accessors are getID and setID; RiverName likewise uses
     * getRiverName and setRiverName.
     */
    private String ID;
    private String handle;
    private String other;
    /**
     * Q1 to Q6 are independent strings with their own accessors. Setting one never touches
     * another, and any of them may be null or empty.
     */
    private String Q1;
    private String Q2;
    private String Q3;
    private String Q4;
    private String Q5;
    private String Q6;
    private String RiverName;
    /**
     * submitDate is plain text, so no date format is enforced; ordering records by date needs the
     * caller to parse it first.
     */
    private String submitDate;
    /**
     * submitter and handle are free strings with no link between them in this class.
     */
    private String submitter;

    public String getHandle() {
        return handle;
    }

    public String getID() {
        return ID;
    }

    public String getOther() {
        return other;
    }

    public String getQ1() {
        return Q1;
    }

    public String getQ2() {
        return Q2;
    }

    public String getQ3() {
        return Q3;
    }

    public String getQ4() {
        return Q4;
    }

    public String getQ5() {
        return Q5;
    }

    public String getQ6() {
        return Q6;
    }

    public String getRiverName() {
        return RiverName;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public String getSubmitter() {
        return submitter;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setQ1(String Q1) {
        this.Q1 = Q1;
    }

    public void setQ2(String Q2) {
        this.Q2 = Q2;
    }

    public void setQ3(String Q3) {
        this.Q3 = Q3;
    }

    public void setQ4(String Q4) {
        this.Q4 = Q4;
    }

    public void setQ5(String Q5) {
        this.Q5 = Q5;
    }

    public void setQ6(String Q6) {
        this.Q6 = Q6;
    }

    public void setRiverName(String RiverName) {
        this.RiverName = RiverName;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public void setSubmitter(String submitter) {
        this.submitter = submitter;
    }
}
