package com.obrenia.yongpai.zhukun.BeanJson;

/**
 * Reply to a praise (like): ret and msg only.
 */
public class PraiseJson extends MyBaseJson {
}
