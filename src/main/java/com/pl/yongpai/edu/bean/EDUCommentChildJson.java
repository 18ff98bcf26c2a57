/*
 * Wraps the list of child comments under one comment. The list is whatever was last set and stays
 * null until then.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;
import java.util.List;

public class EDUCommentChildJson extends BaseBean {

    private List<EDUChildCommentDetailJson> list;

    public List<EDUChildCommentDetailJson> getList() {
        return list;
    }

    public void setList(List<EDUChildCommentDetailJson> list) {
        this.list = list;
    }
}
