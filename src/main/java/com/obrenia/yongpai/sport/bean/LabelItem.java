/*
 * One tag for a venue: an image, its text, a numeric category and that category's display name.
 * VenueInfo and VenueItem carry lists of these.
 */
package com.obrenia.yongpai.sport.bean;

import com.obrenia.yongpai.bean.BaseBean;

public class LabelItem extends BaseBean {
	private String ImgUrl;//：图片地址
	private String Text;//：名称
	/**
	 * An unset instance reads 0, outside the listed categories.
	 */
	private int Type;// （1-星级，2-场地类型，3-空间人数，4-运动项目，5-其它设施）
	private String TypeName;
	
	public String getImgUrl() {
		return ImgUrl;
	}
	public String getText() {
		return Text;
	}
	public int getType() {
		return Type;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public void setText(String text) {
		Text = text;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	
	
	
}
