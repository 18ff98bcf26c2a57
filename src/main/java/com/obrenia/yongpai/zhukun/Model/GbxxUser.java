/*
 * Holds a user's name, card number, phone, department and position. Name, card number and phone
 * have setters. Department and position have only getters, so they stay null unless reflection
 * fills them.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;

public class GbxxUser extends BaseBean {

    private String userName;
    private String cardNo;
    private String phone;
    private String department;
    private String position;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }
}
