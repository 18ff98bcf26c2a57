/*
 * Describes one channel, stored by xUtils DbUtils in the table ChannelItem, with each @Column
 * field mapped to the named column. It also carries subscription data (circle id, circle name and
 * a url) plus min_name and is_lock. Of these extra fields, only min_name and is_lock are set by
 * the eight-argument constructor and shown by toString.
 */
package com.obrenia.yongpai.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Channel模型类
 */
@Table(name = "ChannelItem")
public class ChannelItem extends BaseBean {
    private static final transient long serialVersionUID = -6465237897027410019L;
    @Id
    @NoAutoIncrement
    public int id;
    @Column(column = "name")
    public String name;// 名称
    @Column(column = "orderno")
    public int orderno;
    @Column(column = "ad_detail")
    public String ad_detail;// 广告url
    /**
     * The defaultValue of 0 applies at table level to rows inserted without this column. A fresh
     * Java object already holds 0 here.
     */
    @Column(column = "checked", defaultValue = "0")
    public int checked;// 是否选中预留字段
    @Column(column = "tag")
    public String tag;//订阅标签
    @Column(column = "is_static")
    public int is_static;
	public String min_name;// 名称
	public int is_lock;
    @Column(column = "is_recommend", defaultValue = "0")
    public int is_recommend;// 是否推荐
    public String circle_name; // 订阅的标签名称
    public String circle_id; // 订阅的标签id
    public String url;//订阅栏-顶部置顶列表url
    public ChannelItem() {
        super();
    }

    /**
     * Sets only the eight listed fields, so tag, is_recommend, circle_id, circle_name and url stay
     * null or 0.
     */
    public ChannelItem(int id, String name, int orderno, String ad_detail, int checked, int is_static, String min_name, int is_lock) {
        super();
        this.id = id;
        this.name = name;
        this.orderno = orderno;
        this.ad_detail = ad_detail;
        this.checked = checked;
        this.is_static = is_static;
        this.min_name=min_name;
        this.is_lock=is_lock;

    }

    public String getAd_detail() {
        return ad_detail;
    }

    public int getChecked() {
        return checked;
    }

    public int getId() {
        return id;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public int getIs_static() {
        return is_static;
    }

    public String getName() {
        return name;
    }

    public int getOrderno() {
        return orderno;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public void setAd_detail(String ad_detail) {
        this.ad_detail = ad_detail;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public void setIs_static(int is_static) {
        this.is_static = is_static;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderno(int orderno) {
        this.orderno = orderno;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // A null tag or min_name prints as empty text, and is_lock prints empty when it is 0. For
        // example, is_lock 0 gives is_lock='' and 1 gives is_lock='1'.
        return "ChannelItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", orderno=" + orderno +
                ", ad_detail='" + ad_detail + '\'' +
                ", checked=" + checked +
                ", tag='" + (tag == null ? "" : tag) + '\'' +
                ", is_static=" + is_static +
                ", min_name='" + (min_name == null ? "" : min_name) + '\'' +
                ", is_lock='" + (is_lock ==0 ? "" : is_lock) + '\'' +
                '}';
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public String getMin_name() {
        return min_name;
    }

    public void setMin_name(String min_name) {
        this.min_name = min_name;
    }

    public String getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public String getCircle_name() {
        return circle_name;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }
}
