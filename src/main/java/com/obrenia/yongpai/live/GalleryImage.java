/*
 * Serializable holder for a list of image entries plus an index into that list, where each entry
 * carries only a URL string; nothing here checks that currentIndex falls inside the list's bounds.
 */
package com.obrenia.yongpai.live;

import com.obrenia.yongpai.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GalleryImage implements Serializable {

    int currentIndex;
    List<MyImage> urls;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public List<MyImage> getUrls() {
        return urls;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setUrls(List<MyImage> urls) {
        this.urls = urls;
    }

    /**
     * MyImage is an inner, non-static class, so each instance belongs to an enclosing GalleryImage
     * instance.
     */
    public class MyImage extends BaseBean {

        String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
