/*
 * Holds a list of DetailInfo entries, each with a writeid string and two int counts, praise and
 * pinlun, extending MyBaseJson.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.bean.BaseBean;

import java.util.List;

public class GbWoxieDetailJson extends MyBaseJson {

    List<GbWoxieDetailJson.DetailInfo> data;


    /**
     * DetailInfo is a non-static inner class, so creating one by hand needs an enclosing instance
     * (outer.new DetailInfo()). It is a separate type from GbWoxieJson.DetailInfo even though the
     * fields match.
     */
    public class DetailInfo extends BaseBean {
        String writeid;
        int praise;
        int pinlun;

        public int getPinlun() {
            return pinlun;
        }

        public int getPraise() {
            return praise;
        }

        public String getWriteid() {
            return writeid;
        }

        public void setPinlun(int pinlun) {
            this.pinlun = pinlun;
        }

        public void setPraise(int praise) {
            this.praise = praise;
        }

        public void setWriteid(String writeid) {
            this.writeid = writeid;
        }
    }


    public List<DetailInfo> getData() {
        return data;
    }

    public void setData(List<DetailInfo> data) {
        this.data = data;
    }
}
