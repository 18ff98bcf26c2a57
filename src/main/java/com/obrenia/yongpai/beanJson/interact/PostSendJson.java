/*
 * Carries the postingsId string on top of BaseJson; it stays null until setPostingsId runs.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 *
 * 发帖接口
 *
 */
public class PostSendJson extends BaseJson{

    private String postingsId;

    public String getPostingsId() {
        return postingsId;
    }

    public void setPostingsId(String postingsId) {
        this.postingsId = postingsId;
    }
}
