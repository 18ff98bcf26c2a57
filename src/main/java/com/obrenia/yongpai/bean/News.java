/*
 * Holds one news entry: ids, title and subtitle, times, links, ad and topic fields, label styling,
 * counts, video fields and VR data, each behind a getter and setter. NewsApiClient fills lists of
 * it with Gson, which matches JSON keys to these field names, so renaming a field changes which
 * key it reads. equals looks only at newsid, so list lookups such as contains, indexOf or remove
 * find entries by that id alone.
 */
package com.obrenia.yongpai.bean;

import android.text.TextUtils;

import com.obrenia.yongpai.vr.bean.Vr;
import com.lidroid.xutils.db.annotation.Id;

public class News extends BaseBean{

    /**
     * news id
     */
    @Id
    protected String newsid;
    protected String name;
    /**
     * 标题
     */
    protected String title;
    /**
     * 来源
     */
    protected String tb3;
    /**
     * 更新时间
     */
    protected String updatetime;
    /**
     * 编辑时间
     */
    protected String time;
    protected String subtitle;
    /**
     * 链接
     */
    protected String url;
    protected String tag;
    /**
     * A separate string from newsid; equals ignores it.
     */
    protected String id;
    /**
     * Counters and flags declared as Integer stay null when their JSON key is missing. Unboxing a
     * getter such as getIstop() into an int then throws NullPointerException, so callers must
     * check for null first.
     */
    protected Integer istop;
    protected Integer topicid;
    protected String endTime;
    protected String adid;
    /**
     * 广告
     */
    protected String ad_detail;
    // 开始时间
    protected String startTime;
    // 展示类型
    protected Integer displaymode;
    protected Integer is_popularize;
    protected String image;/*图片*/
    protected String label;/*标签*/
    /**
     * Unlike the Integer fields, label_model, modeType and timeOrder are primitive int and read 0
     * when not set.
     */
    protected int label_model;
    protected String labelbgcolor;/*标签背景颜色*/
    protected String labelColor;/*标签颜色*/
    protected Integer enablebodyurl;/*是否允许进入帖子内容页*/
    protected String tb1;
    protected String tb2;
    protected Integer status_read;/** 0:未读，1：已读*/
    /** 浏览数据 */
	protected Integer vote;
	/** 评论数据 */
	protected Integer newsComments;
	/**
	 * Held as a string, so compare with "1".equals(...) rather than numerically.
	 */
	protected String is_show_reader;//0不显示，1显示
	protected String duration;//时长(视频使用)
	
	/** 视频链接(视频使用) */
	protected String video_url;
	/** 视频图片链接(视频使用) */
	protected String video_image;
	
	// 视频转发url
	protected String video_news_forward_url;
	//vr数据
	protected Vr vr;
    protected int modeType;
	/**
	 * Returns true only when o is a News or subclass and both newsid values are non-empty and
	 * equal; for example, "a1" with "a1" gives true. If either id is null or empty the result is
	 * false, even when o is this same object.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof News) {
			if (!TextUtils.isEmpty(((News) o).getNewsid()) && !TextUtils.isEmpty(newsid)) {
				return ((News) o).getNewsid().equals(newsid);
			}
		}
		return false;
	}
    protected int timeOrder;

    public int getTimeOrder() {
		return timeOrder;
	}

	public void setTimeOrder(int timeOrder) {
		this.timeOrder = timeOrder;
	}

	public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTb3() {
        return tb3;
    }

    public void setTb3(String tb3) {
        this.tb3 = tb3;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getIstop() {
		return istop;
	}

	public void setIstop(Integer istop) {
		this.istop = istop;
	}

	public Integer getTopicid() {
		return topicid;
	}

	public void setTopicid(Integer topicid) {
		this.topicid = topicid;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public String getAd_detail() {
		return ad_detail;
	}

	public void setAd_detail(String ad_detail) {
		this.ad_detail = ad_detail;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public Integer getDisplaymode() {
		return displaymode;
	}

	public void setDisplaymode(Integer displaymode) {
		this.displaymode = displaymode;
	}

	public Integer getIs_popularize() {
		return is_popularize;
	}

	public void setIs_popularize(Integer is_popularize) {
		this.is_popularize = is_popularize;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabelbgcolor() {
		return labelbgcolor;
	}

	public void setLabelbgcolor(String labelbgcolor) {
		this.labelbgcolor = labelbgcolor;
	}

	public Integer getEnablebodyurl() {
		return enablebodyurl;
	}

	public void setEnablebodyurl(Integer enablebodyurl) {
		this.enablebodyurl = enablebodyurl;
	}

	public String getTb1() {
		return tb1;
	}

	public void setTb1(String tb1) {
		this.tb1 = tb1;
	}

	public String getTb2() {
		return tb2;
	}

	public void setTb2(String tb2) {
		this.tb2 = tb2;
	}
	
	public Integer getStatus_read() {
		return status_read;
	}

	public void setStatus_read(Integer status_read) {
		this.status_read = status_read;
	}

	public Integer getVote() {
		return vote;
	}

	public void setVote(Integer vote) {
		this.vote = vote;
	}

	public Integer getNewsComments() {
		return newsComments;
	}

	public void setNewsComments(Integer newsComments) {
		this.newsComments = newsComments;
	}

	public String getIs_show_reader() {
		return is_show_reader;
	}

	public void setIs_show_reader(String is_show_reader) {
		this.is_show_reader = is_show_reader;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getVideo_image() {
		return video_image;
	}

	public void setVideo_image(String video_image) {
		this.video_image = video_image;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getVideo_news_forward_url() {
		return video_news_forward_url;
	}

	public void setVideo_news_forward_url(String video_news_forward_url) {
		this.video_news_forward_url = video_news_forward_url;
	}

	public Vr getVr() {
		return vr;
	}

	public void setVr(Vr vr) {
		this.vr = vr;
	}

	public int getModeType() {
		return modeType;
	}

	public void setModeType(int modeType) {
		this.modeType = modeType;
	}

	public String getLabelColor() {
		return labelColor;
	}

	public void setLabelColor(String labelColor) {
		this.labelColor = labelColor;
	}

	public int getLabel_model() {
		return label_model;
	}

	public void setLabel_model(int label_model) {
		this.label_model = label_model;
	}
	
}
