/*
 * Holds one of the user's comments together with one reply, a list of child comments, and paging
 * and kind markers. The c_ fields describe the reply (text, avatar, nickname, type and time)
 * alongside the comment's own text, icon, nickname and time. Most fields are private behind
 * accessors. pinglun, current_PageNo and flag are public and also have accessors, so they can be
 * changed either way.
 */
package com.obrenia.yongpai.bean;

import java.util.List;

/**
 * 我的评论
 */
public class PersonalComment extends BaseBean {
    private String comment; // 评论内容
    private String icon; // 用户头像
    private String nickname; // 用户昵称
    private String time; // 时间

    /**
     * id, pinglun and newsid are three separate strings, and nothing here links them; pinglun is
     * the one marked for the news column.
     */
    private String id; // 唯一ID
    /** 新闻栏专用唯一ID */
    public String pinglun;
    private int praiseNumber; // 赞次数
    private String tb1; // 标题
    private String type; // 类型
    private int sign; // 标记
    private String newsid; // 新闻id
    private String updatetime;//刷新时间
    /**
     * is_top, recTotal, praiseNumber and sign are int and read 0 when not set.
     */
    private int is_top;
    private int recTotal;//回复我的
    /**
     * Stays null until setChild is called, so getChild can return null. childCount is stored
     * separately and is not computed from child.size(), so the two can disagree unless both are
     * set together.
     */
    private List<PersonalCommentChild> child;
    private int childCount;//子评论数
    
    private String c_comment; // 回复内容
    private String c_icon; // 头像
    private String c_nickname; // c-用户昵称
    private String c_type; // 类型
    private String c_updatetime; // 回复时间
    
    private String title;
    private String leixing;
    private int modeType;
    
    // 当前页的页码
    public int current_PageNo=1;
    // 标记细分类型->1:论坛,2:新闻栏,QA问答
    public int flag = 0;
    
    public String getC_comment() {
		return c_comment;
	}
	public String getC_icon() {
		return c_icon;
	}
	public String getC_nickname() {
		return c_nickname;
	}
	public String getC_type() {
		return c_type;
	}
	public String getC_updatetime() {
		return c_updatetime;
	}
    
    public String getComment() {
        return comment;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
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

    public int getPraiseNumber() {
        return praiseNumber;
    }

    public int getSign() {
        return sign;
    }

    public String getTb1() {
        return tb1;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setPraiseNumber(int praiseNumber) {
        this.praiseNumber = praiseNumber;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public void setTb1(String tb1) {
        this.tb1 = tb1;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }
	public void setC_comment(String c_comment) {
		this.c_comment = c_comment;
	}
	public void setC_icon(String c_icon) {
		this.c_icon = c_icon;
	}
	public void setC_nickname(String c_nickname) {
		this.c_nickname = c_nickname;
	}
	public void setC_type(String c_type) {
		this.c_type = c_type;
	}
	public void setC_updatetime(String c_updatetime) {
		this.c_updatetime = c_updatetime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLeixing() {
		return leixing;
	}
	public void setLeixing(String leixing) {
		this.leixing = leixing;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public int getModeType() {
		return modeType;
	}
	public void setModeType(int modeType) {
		this.modeType = modeType;
	}
	public int getIs_top() {
		return is_top;
	}
	public void setIs_top(int is_top) {
		this.is_top = is_top;
	}
	public int getRecTotal() {
		return recTotal;
	}
	public void setRecTotal(int recTotal) {
		this.recTotal = recTotal;
	}
	public List<PersonalCommentChild> getChild() {
		return child;
	}
	public void setChild(List<PersonalCommentChild> child) {
		this.child = child;
	}
	public int getChildCount() {
		return childCount;
	}
	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}
	public int getCurrent_PageNo() {
		return current_PageNo;
	}
	public void setCurrent_PageNo(int current_PageNo) {
		this.current_PageNo = current_PageNo;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
}
