/*
 * Holds a list of FileUploadNewBean images and a message string; it extends BaseBean, not
 * BaseJson, and declares its own message field.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.bean.interact.FileUploadNewBean;

import java.util.List;

public class FileUploadNewJson extends BaseBean {
	private List<FileUploadNewBean> images;
	private String message;


	public List<FileUploadNewBean> getImages() {
		return images;
	}

	public String getMessage() {
		return message;
	}

	public void setImages(List<FileUploadNewBean> images) {
		this.images = images;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
