/*
 * Carries one page of video list entries as a read-only list.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;
import java.util.List;

public class EDUVideoPageJson extends BaseBean {

    private List<EDUVideoListJson> list;

    public List<EDUVideoListJson> getList() {
        return list;
    }
}
