/*
 * Translates account-type codes into user-facing labels.
 */
package com.obrenia.yongpai.zhukun.Model;

import java.util.HashMap;

public class UserTypeMap extends HashMap<String, String> {

    /**
     * Returns a new map on every call, so callers may edit it freely; codes that are not in the
     * map look up as null.
     */
    public static UserTypeMap getInstance() {
        UserTypeMap data = new UserTypeMap();
        data.put("qq", "QQ用户");
        data.put("wx", "微信用户");
        data.put("wb", "微博用户");
        data.put("local", "爱路桥用户");
        return data;
    }

}
