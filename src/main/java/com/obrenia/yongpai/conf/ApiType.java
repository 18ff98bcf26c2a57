/*
 * Each constant pairs a json string, which is either its own name or one or more comma-separated
 * numbers, with a desc string of one or more comma-separated numbers. parse turns a constant name
 * into its ApiType and falls back to Unkown.
 */
package com.obrenia.yongpai.conf;

public enum ApiType {
    // 兑换历史
    RewardHistoryListJson("RewardHistoryListJson", "0,100,101"),
    // 兑换历史
    ExchangeHistoryListJson("ExchangeHistoryListJson", "0,100,101"),
    ExchangeListJson("ExchangeListJson", "0,101"),
    // 兑奖详情
    ExchangeDetailJson("ExchangeDetailJson", "0"),
    // 城市地址
    AddressBeanJson("110", "0,120"),
    // 选择收货地址返回订单号
    GenerateJfOrderJson("GenerateJfOrderJson", "0,100,10086"),
    // 订单信息
    GenerateJfOrderDetailJson("300", "0"),
    ExchangeRecentLogJson("ExchangeRecentLogJson", "0,100,101"),
    // 积分记录
    ScoreMenuJson("ScoreMenuJson", "0,100,101"),
    PoliticalDetailJson("PoliticalDetailJson", "0"),
    // 圈子 -- 热帖
    HotpostListJson("HotpostListJson", "0,110"),
    // 圈子 -- 我的关注
    ConcernListJson("103", "0,110"),
    // 圈子 -- 圈友动态
    CircleFriendListJson("103", "0,110"),
    // 圈子 -- 发现圈子
    CirclesListJson("CirclesListJson", "0,110"),
    // 帖子详情页
    PostDetailJson("PostDetailJson", "0,110"),
    // 关注
    ConcernUserJson("103", "125,126,135,136"),
    // 评论
    PostCommenttJson("103", "0"),
    // 子评论
    PostChildCommentJson("PostChildCommentJson", "0,200"),
    // 点赞/取消点赞
    PostPointJson("PostPointJson", "105,106,115,116"),
    // 点赞评论
    PostCommentPraiseJson("PostCommentPraiseJson", "105,106,115,116"),
    // 发帖子
    PostSendJson("103,108", "0,10086"),

    /**
     * Fallback that parse returns; both of its strings are empty.
     */
    Unkown("unkown", "");
    public final String json;
    public final String desc;


    private ApiType(String json, String desc) {
        this.json = json;
        this.desc = desc;
    }

    /**
     * Matches by constant name, case-sensitively, not by json: parse("AddressBeanJson") gives
     * AddressBeanJson, but parse("110") gives Unkown. valueOf throws IllegalArgumentException for
     * an unknown name and NullPointerException for null, and both are caught.
     */
    public static ApiType parse(String s) {
        ApiType apiType;
        try {
            apiType = ApiType.valueOf(s);
        } catch (Exception e) {
            apiType = ApiType.valueOf("Unkown");
        }
        return apiType;
    }

    public String getDesc() {
        return desc;
    }

    public String getJson() {
        return json;
    }
}
