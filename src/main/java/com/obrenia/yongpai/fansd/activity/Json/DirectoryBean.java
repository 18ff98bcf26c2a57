/*
 * Pair of directoryId and directoryName strings, both null until set.
 */
package com.obrenia.yongpai.fansd.activity.Json;

public class DirectoryBean {
	private String directoryId;
	private String directoryName;

	public String getDirectoryId() {
		return directoryId;
	}

	public void setDirectoryId(String directoryId) {
		this.directoryId = directoryId;
	}

	public String getDirectoryName() {
		return directoryName;
	}

	public void setDirectoryName(String directoryName) {
		this.directoryName = directoryName;
	}
}
