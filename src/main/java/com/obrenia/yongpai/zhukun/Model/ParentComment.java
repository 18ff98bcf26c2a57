/*
 * Represents a top-level comment stored through xUtils in table ParentComment and passed around
 * through Java serialization. It carries its replies as a list of ChildComment along with the
 * paging value current_PageNo, the owning newsid and a localTime stamp. A flag marks entries that
 * come from the user's own likes or comments. Because the class is Serializable, every element of
 * childList must be serializable as well, which ChildComment is.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 一级评论
 */
@Table(name = "ParentComment")
public class ParentComment implements Serializable {
    @Id
    @NoAutoIncrement
    public int id;
    /**
     * childList and childCount are set separately, so childCount need not equal childList.size();
     * getChildList returns a null list unchanged.
     */
    public List<ChildComment> childList;
    public String nickname;
    public String type;//类型：local,wx,qq,wb
    public String icon;
    public String comment;
    public String time;//时间
    public String updatetime;
    public int is_top;//0:非热评,1:热评
    /**
     * praiseNumeber and pinglun are strings, unlike the int counters elsewhere, so any arithmetic
     * needs parsing first; for example, Integer.parseInt("12") + 1 gives 13.
     */
    public String praiseNumeber;//点赞数
    public String pinglun;//评论数
    /**
     * current_PageNo is a plain int defaulting to 0; nothing in this class advances it.
     */
    public int current_PageNo;
    private int childCount;
    private String newsid;
    /**
     * localTime is a long while time and updatetime are strings; this class only stores whatever
     * value is set.
     */
    private long localTime;
    /**
     * Defaults to 0, which is neither of the two listed cases, so a freshly built object counts as
     * neither a liked nor an own comment.
     */
    public int flag = 0;//1:我的点赞,2:我的评论

    public int getChildCount() {
        return childCount;
    }

    public List<ChildComment> getChildList() {
        return childList;
    }

    public String getComment() {
        return comment;
    }

    public int getCurrent_PageNo() {
        return current_PageNo;
    }

    public int getFlag() {
        return flag;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getIs_top() {
        return is_top;
    }

    public long getLocalTime() {
        return localTime;
    }

    public String getNewsid() {
        return newsid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPinglun() {
        return pinglun;
    }

    public String getPraiseNumeber() {
        return praiseNumeber;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setChildList(List<ChildComment> childList) {
        this.childList = childList;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCurrent_PageNo(int current_PageNo) {
        this.current_PageNo = current_PageNo;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPinglun(String pinglun) {
        this.pinglun = pinglun;
    }

    public void setPraiseNumeber(String praiseNumeber) {
        this.praiseNumeber = praiseNumeber;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
