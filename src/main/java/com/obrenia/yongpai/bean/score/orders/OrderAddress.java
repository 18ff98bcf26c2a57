/*
 * Holds one address as five Strings (detail, id, name, phone and type), the object nested in
 * GenerateJfOrderDetailBean's address field. Getters and setters pass values through with no
 * format checks.
 */
package com.obrenia.yongpai.bean.score.orders;

import com.obrenia.yongpai.bean.BaseBean;

public class OrderAddress extends BaseBean{
	private String address_detail;
    private String address_id;
    private String address_name;
    private String address_phone;
    /**
     * The type is a String rather than an int code, so it is matched by string comparison.
     */
    private String address_type;
	public String getAddress_detail() {
		return address_detail;
	}
	public String getAddress_id() {
		return address_id;
	}
	public String getAddress_name() {
		return address_name;
	}
	public String getAddress_phone() {
		return address_phone;
	}
	public String getAddress_type() {
		return address_type;
	}
	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}
	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}
	public void setAddress_name(String address_name) {
		this.address_name = address_name;
	}
	public void setAddress_phone(String address_phone) {
		this.address_phone = address_phone;
	}
	public void setAddress_type(String address_type) {
		this.address_type = address_type;
	}
    
}
