/*
 * Serializable bean pairing a message string with a list of strings in url; unlike most neighbours
 * it does not extend MyBaseJson.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import java.io.Serializable;
import java.util.List;

public class FileUploadJson implements Serializable {
	private List<String> url;
	private String message;

	public String getMessage() {
		return message;
	}

	public List<String> getUrl() {
		return url;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setUrl(List<String> url) {
		this.url = url;
	}

}
