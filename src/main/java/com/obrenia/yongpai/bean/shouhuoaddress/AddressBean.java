/*
 * Holds one address record as seventeen String fields plus one int, each read and replaced only
 * through its own getter and setter, with no checks, trimming or defaults. Every String is null
 * and isEditType is 0 until the matching setter runs. The class extends BaseBean, like most of the
 * beans in this document.
 */
package com.obrenia.yongpai.bean.shouhuoaddress;

import com.obrenia.yongpai.bean.BaseBean;

public class AddressBean extends BaseBean {
    private String address;
    private String area;
    private String city;
    /**
     * Field and accessor names keep their underscore form as they stand; renaming one changes the
     * getter and setter names that every caller uses.
     */
    private String consignee_name;
    private String create_date;
    private String detail_address;
    private String id;
    /**
     * Stored as a String, not a boolean, so callers must compare its text; nothing here checks or
     * converts the value.
     */
    private String is_default_address;
    private String local_area;
    private String mobile_phone;
    /**
     * Each prefix is kept apart from its number, for both mobile and telephone, and nothing here
     * joins them; a caller that needs a full number must combine prefix and number itself.
     */
    private String mobile_phone_prefix;
    private String province;
    private String street;
    private String telephone_number;
    private String telephone_number_prefix;
    private String type;
    private String zip_code;

    /**
     * The only non-String field; as a primitive int it reads 0 before setIsEditType is called, so
     * 0 cannot be told apart from never set.
     */
    private int isEditType;

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public String getCreate_date() {
        return create_date;
    }

    /**
     * 详细地址
     */
    public String getDetail_address() {
        return detail_address;
    }

    public String getId() {
        return id;
    }

    public int getIsEditType() {
        return isEditType;
    }

    /**
     * 是不是默认
     */
    public String getIs_default_address() {
        // Returns null, not a false-like value, when the field was never set.
        return is_default_address;
    }

    public String getLocal_area() {
        return local_area;
    }

    /**
     * 手机号
     */
    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getMobile_phone_prefix() {
        return mobile_phone_prefix;
    }

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
    }

    public String getTelephone_number() {
        return telephone_number;
    }

    public String getTelephone_number_prefix() {
        return telephone_number_prefix;
    }

    public String getType() {
        return type;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConsignee_name(String consignee_name) {
        this.consignee_name = consignee_name;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setDetail_address(String detail_address) {
        this.detail_address = detail_address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsEditType(int isEditType) {
        this.isEditType = isEditType;
    }

    public void setIs_default_address(String is_default_address) {
        this.is_default_address = is_default_address;
    }

    public void setLocal_area(String local_area) {
        this.local_area = local_area;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public void setMobile_phone_prefix(String mobile_phone_prefix) {
        this.mobile_phone_prefix = mobile_phone_prefix;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTelephone_number(String telephone_number) {
        this.telephone_number = telephone_number;
    }

    public void setTelephone_number_prefix(String telephone_number_prefix) {
        this.telephone_number_prefix = telephone_number_prefix;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }
}
