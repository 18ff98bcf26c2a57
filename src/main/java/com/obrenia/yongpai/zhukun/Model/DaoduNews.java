/*
 * Carries one guide-list news item: title, image, label styling, tag, optional video fields and a
 * channel number, plus two identifiers, the stored int id and the string newsid, which nothing
 * here links. It extends BaseBean and marks id for xUtils storage. Fields mix public and protected
 * access, so outside this package and subclasses the protected ones are reached only through the
 * accessors.
 */
package com.obrenia.yongpai.zhukun.Model;

import com.obrenia.yongpai.bean.BaseBean;
import com.lidroid.xutils.db.annotation.Id;

/**
 * 导读新闻Model(新闻页面,外链页面)
 */
public class DaoduNews extends BaseBean{
    /**
     * channelId and enablebodyurl are Integer rather than int, so they may be null; unboxing one,
     * as in getEnablebodyurl() == 1, throws NullPointerException when no value was set.
     */
    public Integer channelId;//频道ID
    protected Integer enablebodyurl;//是否可分享链接//1：可,0:不可
    public String guideimage;//新闻图片
    @Id
    public int id;
    /**
     * Read as a flag, but the setter accepts any int, and 0 is also what an unset value reads as.
     */
    public int is_popularize;//是否推广位
    protected String is_show_reader;//逐条跳转的时候，是否显示下一条的标题
    protected String label;//标签名称

    /**
     * labelbgcolor holds the style in one string while labelColor is a separate field; nothing
     * here keeps the two consistent, so code deciding whether to hide the label must read
     * labelbgcolor.
     */
    protected String labelbgcolor;//标签样式(文字颜色和背景颜色)为空时，代表无标签，将标签设置为隐藏
    protected String labelColor;//标签颜色
    /**
     * label_model and modeType are plain ints that default to 0; their setters check no range.
     */
    protected int label_model;
    public int modeType;//新闻类型

    public String newsid;//newsid
    protected String tag;//标签
    public String title;
    protected String url;//外链url
    /**
     * Each video field stays null unless set, and the setters store any string without checking
     * it.
     */
    protected String video_image;//视频预览图
    protected String video_news_forward_url;//视频跳转网址
    protected String video_url;//视频播放地址

    public Integer getChannelId() {
        return channelId;
    }

    public Integer getEnablebodyurl() {
        return enablebodyurl;
    }

    public String getGuideimage() {
        return guideimage;
    }

    public int getId() {
        return id;
    }

    public int getIs_popularize() {
        return is_popularize;
    }

    public String getIs_show_reader() {
        return is_show_reader;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public int getLabel_model() {
        return label_model;
    }

    public String getLabelbgcolor() {
        return labelbgcolor;
    }

    public int getModeType() {
        return modeType;
    }

    public String getNewsid() {
        return newsid;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo_image() {
        return video_image;
    }

    public String getVideo_news_forward_url() {
        return video_news_forward_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public void setEnablebodyurl(Integer enablebodyurl) {
        this.enablebodyurl = enablebodyurl;
    }

    public void setGuideimage(String guideimage) {
        this.guideimage = guideimage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_popularize(int is_popularize) {
        this.is_popularize = is_popularize;
    }

    public void setIs_show_reader(String is_show_reader) {
        this.is_show_reader = is_show_reader;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public void setLabel_model(int label_model) {
        this.label_model = label_model;
    }

    public void setLabelbgcolor(String labelbgcolor) {
        this.labelbgcolor = labelbgcolor;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }

    public void setVideo_news_forward_url(String video_news_forward_url) {
        this.video_news_forward_url = video_news_forward_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
