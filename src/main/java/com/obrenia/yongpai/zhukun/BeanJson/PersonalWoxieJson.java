/*
 * Holds a page of PersonalWoxieList entries with page and record totals, extending MyBaseJson. The
 * entry type is declared as an inner class in this file, and each entry carries four strings:
 * content, gid, articletime and url. The fields are package-private.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class PersonalWoxieJson extends MyBaseJson {
    int pageTotal;
    int recTotal;
    List<PersonalWoxieList> data;

    public List<PersonalWoxieList> getData() {
        return data;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public int getRecTotal() {
        return recTotal;
    }

    public void setData(List<PersonalWoxieList> data) {
        this.data = data;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public void setRecTotal(int recTotal) {
        this.recTotal = recTotal;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing PersonalWoxieJson, and
     * building one by hand needs outer.new PersonalWoxieList().
     */
    public class PersonalWoxieList extends BaseBean{

        /**
         * All four fields are Strings, articletime included, so any time parsing is left to the
         * caller.
         */
        String content,gid,articletime,url;

        public String getArticletime() {
            return articletime;
        }

        public String getContent() {
            return content;
        }

        public String getGid() {
            return gid;
        }

        public String getUrl() {
            return url;
        }

        public void setArticletime(String articletime) {
            this.articletime = articletime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
