/*
 * Contact details for a newspaper order: a name, a mobile and a phone number, a city and an
 * address, all as strings. OrdernewspaperOrdersBean extends this class, so every order carries
 * these fields too.
 */
package com.obrenia.yongpai.bean.ordernewspaper;

import com.obrenia.yongpai.bean.BaseBean;

public class OrdernewspaperPersonBean extends BaseBean {
    private String name;
    /**
     * mobile and phone are two separate fields, and neither is checked or formatted here.
     */
    private String mobile;
    private String phone;
    private String city;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
