/*
 * Maps one image or file attached to a post to a row of the xUtils table circlepostimagedb,
 * holding a source string and a thumbnail string, each with its size, width and height. The
 * postingsId column holds a value of the same kind as the CirclePostDb key, so all image rows for
 * a post can be selected by it. Getters and setters are plain field access, and toString is for
 * logging.
 */
package com.obrenia.yongpai.bean.interact;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "circlepostimagedb")
public class CirclePostImageDb extends BaseBean{
    /**
     * Primary key; unlike CirclePostDb it is not marked NoAutoIncrement. The field is spelled Id
     * with a capital letter, so setId assigns it without this, since the parameter id differs in
     * case.
     */
    @Id()
    private String Id;
    @Column(column = "postingsId")
    private String postingsId;
    @Column(column = "filetype")
    private String filetype;
    @Column(column = "source")
    private String source;
    /**
     * The size and dimension columns all default to 0 in the table, and as primitives they also
     * read 0 on a fresh object until set.
     */
    @Column(column = "sourceSize" ,defaultValue = "0")
    private long sourceSize;
    @Column(column = "sourceWidth" ,defaultValue = "0")
    private int sourceWidth;
    @Column(column = "sourceHeight" ,defaultValue = "0")
    private int sourceHeight;
    @Column(column = "thumbnail")
    private String thumbnail;
    @Column(column = "thumbnailSize" ,defaultValue = "0")
    private long thumbnailSize;
    @Column(column = "thumbnailHeight" ,defaultValue = "0")
    private int thumbnailHeight;
    @Column(column = "thumbnailWidth" ,defaultValue = "0")
    private int thumbnailWidth;
	
	public String getFiletype() {
		return filetype;
	}
	public String getId() {
		return Id;
	}
	public String getPostingsId() {
		return postingsId;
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
	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}
	public void setId(String id) {
		Id = id;
	}
	public void setPostingsId(String postingsId) {
		this.postingsId = postingsId;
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
	
	@Override
	public String toString() {
		// The Id key is left out of this output, and fields are joined with no separator between
		// them.
		return "circlepostimagedb{" +
				"postingsId='" + postingsId + "'" +
				"filetype='" + filetype + "'" +
				"source='" + source + "'" +
				"sourceSize=" + sourceSize +
				"sourceWidth=" + sourceWidth +
				"sourceHeight=" + sourceHeight +
				"thumbnail='" + thumbnail + "'" +
				"thumbnailSize=" + thumbnailSize +
				"thumbnailHeight=" + thumbnailHeight +
				"thumbnailWidth=" + thumbnailWidth +
				"}";
	}
	
}
