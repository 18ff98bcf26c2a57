/*
 * One bookable space on a schedule, with its id, name, booking type, maximum booking count and the
 * list of WorkTime slots for it.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class ScheduleItem extends BaseBean {
	
	/**
	 * The maximum count is text, so comparing it with a slot's Number requires parsing both.
	 */
	private String BookNumber;//：最大可预约数(多人空间)
	private int BookType;//：预约类型（0-单人 1-多人 2-拼场 3-大课）
	private String Name;//：空间名称
	/**
	 * Stored and returned by reference, and null until set.
	 */
	private List<WorkTime> TimeItems;
	private String VenueSpaceId;//：空间ID
	public String getBookNumber() {
		return BookNumber;
	}
	public int getBookType() {
		return BookType;
	}
	public String getName() {
		return Name;
	}
	public List<WorkTime> getTimeItems() {
		return TimeItems;
	}
	public String getVenueSpaceId() {
		return VenueSpaceId;
	}
	public void setBookNumber(String bookNumber) {
		BookNumber = bookNumber;
	}
	public void setBookType(int bookType) {
		BookType = bookType;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setTimeItems(List<WorkTime> timeItems) {
		TimeItems = timeItems;
	}
	public void setVenueSpaceId(String venueSpaceId) {
		VenueSpaceId = venueSpaceId;
	}
	
}
