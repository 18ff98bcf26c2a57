/*
 * Generic page wrapper holding a list of T and the page number it belongs to, both read-only.
 */
package com.pl.yongpai.whk.json;

import java.io.Serializable;
import java.util.List;

public class PageJson<T> implements Serializable {

    private List<T> list;
    private int pageNumber;

    public List<T> getList() {
        return list;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
