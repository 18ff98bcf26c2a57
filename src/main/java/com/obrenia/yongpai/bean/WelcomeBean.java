/*
 * Wraps a list of StartADS entries. Each entry holds adid, image, title, url, showTime and
 * updatetime as strings.
 */
package com.obrenia.yongpai.bean;

import java.util.List;

public class WelcomeBean extends BaseBean {

    /**
     * Null until setList is called. getList hands back the stored reference, so changes made
     * through it reach this bean.
     */
    private List<StartADS> list;

    public List<StartADS> getList() {
        return list;
    }

    public void setList(List<StartADS> list) {
        this.list = list;
    }

    /**
     * A static nested class, so entries can be built without a WelcomeBean instance.
     */
    public static class StartADS extends BaseBean {
        private String adid;
        private String image;
        /**
         * showTime and updatetime are Strings, so any numeric or date use needs parsing by the
         * caller; nothing here checks their format.
         */
        private String showTime;
        private String title;
        private String updatetime;
        private String url;

        public String getAdid() {
            return adid;
        }

        public String getImage() {
            return image;
        }

        public String getShowTime() {
            return showTime;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getUrl() {
            return url;
        }

        public void setAdid(String adid) {
            this.adid = adid;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
