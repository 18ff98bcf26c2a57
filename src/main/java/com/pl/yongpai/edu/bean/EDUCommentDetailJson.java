/*
 * Carries a list of top-level comments, exposed through a getter only.
 */
package com.pl.yongpai.edu.bean;

import com.obrenia.yongpai.bean.BaseBean;
import java.util.List;

public class EDUCommentDetailJson extends BaseBean {

    private List<EDUCommentJson> list;

    public List<EDUCommentJson> getList() {
        return list;
    }
}
