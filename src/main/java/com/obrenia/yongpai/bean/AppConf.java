/*
 * Holds app configuration in two parts, a base configuration object and a map of extra string
 * settings, both read and replaced through plain accessors with no checks.
 */
package com.obrenia.yongpai.bean;

import com.obrenia.yongpai.beanJson.BaseConfJson;

import java.util.Map;

public class AppConf extends BaseBean {
    private BaseConfJson baseConfJson; // 基础配置
    private Map<String, String> jsConfig; // 扩展的配置信息

    public BaseConfJson getBaseConfJson() {
        return baseConfJson;
    }

    public Map<String, String> getJsConfig() {
        return jsConfig;
    }

    public void setBaseConfJson(BaseConfJson baseConfJson) {
        this.baseConfJson = baseConfJson;
    }

    public void setJsConfig(Map<String, String> jsConfig) {
        this.jsConfig = jsConfig;
    }
}
