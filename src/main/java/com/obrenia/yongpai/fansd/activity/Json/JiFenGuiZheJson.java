/*
 * Reply bean with int ret, msg and a list of nested Data rows. Each row holds type, score and
 * dayscore as strings with no parsing, so numeric use needs conversion.
 */
package com.obrenia.yongpai.fansd.activity.Json;

import java.util.List;

public class JiFenGuiZheJson {
    private int ret;
    private String msg;
    private List<Data> data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * All three fields are text; an unset field reads null.
     */
    public static class Data {
        private String type;
        private String score;
        private String dayscore;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getDayscore() {
            return dayscore;
        }

        public void setDayscore(String dayscore) {
            this.dayscore = dayscore;
        }
    }
}
