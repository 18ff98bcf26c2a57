/*
 * Holds one named group with an id and a list of LifeGridBean children; every field is read and
 * replaced only through plain getters and setters.
 */
package com.obrenia.yongpai.bean.Life;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class LifeListBean extends BaseBean{
    /**
     * Stays null until setChild is called, and getChild returns that same list reference rather
     * than a copy.
     */
    private List<LifeGridBean> child;
    private String id;
    private String name;

    public List<LifeGridBean> getChild() {
        return child;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setChild(List<LifeGridBean> child) {
        this.child = child;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
