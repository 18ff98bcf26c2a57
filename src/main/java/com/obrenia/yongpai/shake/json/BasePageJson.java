/*
 * A generic bean whose list holds the items of one page, with the item type fixed by the declared
 * T.
 */
package com.obrenia.yongpai.shake.json;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

/**
 * 分页数据，list 为当前页的内容
 */
public class BasePageJson<T> extends BaseBean {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
