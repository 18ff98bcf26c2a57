/*
 * A BaseJson reply with ret and msg, plus one string id returned with the result.
 */
package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * 评论提交结果
 */
public class PostCommenttJson extends BaseJson {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
