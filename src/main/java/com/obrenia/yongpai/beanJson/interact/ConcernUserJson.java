package com.obrenia.yongpai.beanJson.interact;

import com.obrenia.yongpai.beanJson.BaseJson;

/**
 * 关注用户接口
 *
 */
public class ConcernUserJson extends BaseJson {
}
