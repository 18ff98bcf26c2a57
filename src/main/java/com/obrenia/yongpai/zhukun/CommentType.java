package com.obrenia.yongpai.zhukun;

/**
 * 评论是哪种类型
 */
public enum CommentType {
    NEWS,
    GBNEWS,
    GBVIDEO,
    WOJIAN,
    WOXIE,
}
