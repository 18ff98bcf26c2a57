/*
 * Holds a user's card, school and college names and ids, plus a numeric score, as plain fields.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class EDUUser extends BaseBean {

    private String cardNo, collegeName, name, schoolName, studentId;

    /**
     * A float that defaults to 0 when never set; the strings default to null.
     */
    private float score;

    public String getCardNo() {
        return cardNo;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public String getName() {
        return name;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public float getScore() {
        return score;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

}
