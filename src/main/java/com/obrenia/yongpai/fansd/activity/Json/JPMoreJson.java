package com.obrenia.yongpai.fansd.activity.Json;

/**
 * 更多奖品: the same shape as the draw list (ret, msg, lastModify, data of id and title).
 */
public class JPMoreJson extends CJListJson {
}
