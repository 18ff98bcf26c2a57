/*
 * Pairs a list of ParentComment entries with one DetailInfo object held in prais, extending
 * MyBaseJson; its fields are package-private.
 */
package com.obrenia.yongpai.zhukun.BeanJson;

import com.obrenia.yongpai.bean.BaseBean;
import com.obrenia.yongpai.zhukun.Model.ParentComment;

import java.util.List;

public class GbWoxieJson extends MyBaseJson {

    List<ParentComment> data;
    /**
     * The field is spelled prais and its accessors getPrais and setPrais, so any mapping by name
     * has to use that spelling.
     */
    DetailInfo prais;

    public List<ParentComment> getData() {
        return data;
    }

    public GbWoxieJson.DetailInfo getPrais() {
        return prais;
    }

    public void setData(List<ParentComment> data) {
        this.data = data;
    }

    public void setPrais(GbWoxieJson.DetailInfo prais) {
        this.prais = prais;
    }

    /**
     * A non-static inner class with the same fields as GbWoxieDetailJson.DetailInfo, but a
     * distinct type: a value of one cannot be assigned to the other without copying each field.
     * Building one directly needs an enclosing GbWoxieJson instance.
     */
    public class DetailInfo extends BaseBean{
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
}
