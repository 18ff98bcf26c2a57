/*
 * Holds one choosable value of a seat attribute: its id, its text and a selected flag that starts
 * false.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;

public class SeatValue implements Serializable {
	
	private String sku_val_id;
	private String value;
	private boolean isSelect;
	

	public boolean isSelect() {
	    return isSelect;
	}

	public String getSku_val_id() {
	    return sku_val_id;
	}

	public String getValue() {
	    return value;
	}
	
	public void setValue(String value) {
	    this.value = value;
	}

	public void setSku_val_id(String sku_val_id) {
	    this.sku_val_id = sku_val_id;
	}

	/**
	 * Because the accessors are isSelect and setSelect, the bean property name is select, not
	 * isSelect.
	 */
	public void setSelect(boolean isSelect) {
	    this.isSelect = isSelect;
	}
	

}
