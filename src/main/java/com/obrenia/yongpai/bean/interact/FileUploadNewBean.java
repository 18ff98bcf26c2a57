/*
 * Plain holder for one uploaded file: fileName and fileType plus a source string and a thumbnail
 * string, each with a long size and int width and height. These size and dimension fields have the
 * same names and types as in CirclePostImageDb, so values can be copied field by field, with
 * fileType corresponding to that class's filetype spelling. All numbers read 0 until their setters
 * are called.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;

public class FileUploadNewBean extends BaseBean {
	/**
	 * No key or postingsId is held here; those exist only on CirclePostImageDb.
	 */
	private String fileName;
	private String fileType;
	private String source;
	private long sourceSize;
	private int sourceWidth;
	private int sourceHeight;
	private String thumbnail;
	private long thumbnailSize;
	private int thumbnailHeight;
	private int thumbnailWidth;
	public String getFileName() {
		return fileName;
	}
	public String getFileType() {
		return fileType;
	}
	public String getSource() {
		return source;
	}
	public int getSourceHeight() {
		return sourceHeight;
	}
	public long getSourceSize() {
		return sourceSize;
	}
	public int getSourceWidth() {
		return sourceWidth;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public int getThumbnailHeight() {
		return thumbnailHeight;
	}
	public long getThumbnailSize() {
		return thumbnailSize;
	}
	public int getThumbnailWidth() {
		return thumbnailWidth;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setSourceHeight(int sourceHeight) {
		this.sourceHeight = sourceHeight;
	}
	public void setSourceSize(long sourceSize) {
		this.sourceSize = sourceSize;
	}
	public void setSourceWidth(int sourceWidth) {
		this.sourceWidth = sourceWidth;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public void setThumbnailHeight(int thumbnailHeight) {
		this.thumbnailHeight = thumbnailHeight;
	}
	public void setThumbnailSize(long thumbnailSize) {
		this.thumbnailSize = thumbnailSize;
	}
	public void setThumbnailWidth(int thumbnailWidth) {
		this.thumbnailWidth = thumbnailWidth;
	}
	
	
}
