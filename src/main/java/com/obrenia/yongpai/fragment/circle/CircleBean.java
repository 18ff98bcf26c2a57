/*
 * Column bean extending BaseBean that adds a string id, a name and an int is_rebellion. It has
 * getters and setters only, so is_rebellion reads 0 when unset.
 */
package com.obrenia.yongpai.fragment.circle;

import com.obrenia.yongpai.bean.BaseBean;

/**
 * 圈子栏目
 */
public class CircleBean extends BaseBean {
    private String id;
    private String name;
    /**
     * is_rebellion is an int and is not limited to any range here.
     */
    private int is_rebellion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_rebellion() {
        return is_rebellion;
    }

    public void setIs_rebellion(int is_rebellion) {
        this.is_rebellion = is_rebellion;
    }
}
