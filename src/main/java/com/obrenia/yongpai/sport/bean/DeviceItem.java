/*
 * Holds one device's id, picture, name and numeric state; RepairVenue keeps a list of these.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class DeviceItem  extends BaseBean {
	
	private String DeviceId;//：设备ID
	private String ImgUrl;//：图片地址
	private String Name;//：名称
	/**
	 * An instance whose status was never set reads 0, which is none of the three listed codes.
	 */
	private int Status;//：状态（1-正常 2-故障 3-报修中）
	
	public String getDeviceId() {
		return DeviceId;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public String getName() {
		return Name;
	}
	public int getStatus() {
		return Status;
	}
	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setStatus(int status) {
		Status = status;
	}
	
	
}
