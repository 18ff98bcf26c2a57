package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 *
 * 帖子评论点赞接口
 *
 */
public class PostCommentPraiseJson extends BaseJson{
}
