/*
 * Describes one seat attribute: its id, its display name and the list of selectable SeatValue
 * entries.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;
import java.util.List;

public class SeatInfoJson implements Serializable{
	
	private String sku_attr_id;
	private String name;
	private List<SeatValue> val;
		
	
	public String getSku_attr_id() {
	    return sku_attr_id;
	}
	
	public String getName() {
	    return name;
	}

	public List<SeatValue> getVal() {
	    return val;
	}
	
	/**
	 * Keeps the caller's list, so selection flags changed on its SeatValue items are seen by every
	 * holder of this object.
	 */
	public void setVal(List<SeatValue> val) {
	    this.val = val;
	}

	public void setSku_attr_id(String sku_attr_id) {
	    this.sku_attr_id = sku_attr_id;
	}

	public void setName(String name) {
	    this.name = name;
	}

}
