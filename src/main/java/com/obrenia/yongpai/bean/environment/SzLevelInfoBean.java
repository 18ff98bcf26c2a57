/*
 * Holds four strings, code, color, jc and name, each with a getter and setter and each null until
 * set.
 */
package com.obrenia.yongpai.bean.environment;

import com.obrenia.yongpai.bean.BaseBean;

public class SzLevelInfoBean extends BaseBean {
    /**
     * code is a String, so codes compare with equals, not ==, and "01" and "1" count as different
     * codes.
     */
    private String code;
    private String color;
    private String jc;
    private String name;

    public String getCode() {
        return code;
    }

    public String getColor() {
        return color;
    }

    public String getJc() {
        return jc;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setJc(String jc) {
        this.jc = jc;
    }

    public void setName(String name) {
        this.name = name;
    }
}
