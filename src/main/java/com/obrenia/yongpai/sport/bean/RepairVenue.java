/*
 * Venue details for repair: id, name, area, image, address, manager and phone, plus the venue's
 * devices as DeviceItem entries. The device list is the only nested value; every other field is
 * text.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class RepairVenue extends BaseBean {

	private String VenueId;
	private String Name;// 场馆名称
	private String AreaName;// 场馆区域
	private String ImgUrl;// 场馆图片
	private String Address;// 场馆地址
	private String Linker;// 管理员
	private String TelePhone;// 联系方式
	/**
	 * getItems returns this list itself, not a copy, so changes made through it alter this object.
	 * It is null until setItems runs.
	 */
	private List<DeviceItem> Items;
	
	public String getAddress() {
		return Address;
	}
	public String getAreaName() {
		return AreaName;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public List<DeviceItem> getItems() {
		return Items;
	}
	public String getLinker() {
		return Linker;
	}
	public String getName() {
		return Name;
	}
	public String getTelePhone() {
		return TelePhone;
	}
	public String getVenueId() {
		return VenueId;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public void setItems(List<DeviceItem> items) {
		Items = items;
	}
	public void setLinker(String linker) {
		Linker = linker;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}
	public void setVenueId(String venueId) {
		VenueId = venueId;
	}
	
	
}
