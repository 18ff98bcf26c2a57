/*
 * Database row type for the xUtils table LocalComment, holding one comment kept on the device with
 * the ids it relates to. The no-argument constructor leaves every field at its default (null or
 * 0). The five-argument constructor fills the text fields and type, then stamps createtime with
 * the current clock.
 */
package com.pl.yongpai.bean;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 类描述 存储本地评论
 */
@Table(name = "LocalComment")
public class LocalComment extends BaseBean {
    /**
     * Primary key column of the table; neither constructor assigns it, so it stays 0 until setId
     * runs or the database fills it.
     */
    @Id
    private int id;
    private String relativeId;
    private String parentId;
    private String childId;
    private String content;
    private int type;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis in the five-argument
     * constructor; setCreatetime overwrites it.
     */
    private long createtime;

    public LocalComment() {
    }

    public LocalComment(String relativeId, String parentId, String childId, String content,
            int type) {
        super();
        this.relativeId = relativeId;
        this.parentId = parentId;
        this.childId = childId;
        this.content = content;
        this.type = type;
        this.createtime = System.currentTimeMillis();
    }

    public String getChildId() {
        return childId;
    }

    public String getContent() {
        return content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public int getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRelativeId() {
        return relativeId;
    }

    public int getType() {
        return type;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRelativeId(String relativeId) {
        this.relativeId = relativeId;
    }

    public void setType(int type) {
        this.type = type;
    }

}
