/*
 * Names the map keys under which the list screen stores each party's fields and the adapter reads
 * them back. Both sides must use these same strings.
 */
package com.obrenia.yongpai.fansd.activity.Party;

public class PartyKeys {
    public static String idKey = "id";
    public static String titleKey = "title";
    public static String imgUrlKey = "imgurl";
    public static String beginTimeKey = "begintime";
    public static String endTimeKey = "endtime";
    public static String moneyKey = "money";
    public static String personCountKey = "personCount";
    /**
     * The value under this key must be an Integer, because the adapter and the list screen cast it
     * to int.
     */
    public static String baomingStatusKey = "baomingStatus";
    public static String detailUrlKey = "detailUrl";
    public static String bmIdKey = "bmId";
    public static String nameKey = "name";
    public static String phoneKey = "phone";
    public static String addressKey = "address";
    public static String remarkKey = "remark";
    public static String oidKey = "oid";
}
