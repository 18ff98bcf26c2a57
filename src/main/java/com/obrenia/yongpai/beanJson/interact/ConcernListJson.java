package com.obrenia.yongpai.beanJson.interact;

/**
 * 关注帖子列表接口
 *
 */
public class ConcernListJson extends HotpostListJson {
}
