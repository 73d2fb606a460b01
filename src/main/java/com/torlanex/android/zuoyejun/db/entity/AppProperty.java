package com.torlanex.android.zuoyejun.db.entity;

/**
 * 应用配置项,一个 key 对应一个字符串 value (表 APP_PROPERTY)
 */
public class AppProperty {

    private String key;
    private String value;

    public AppProperty() {
    }

    public AppProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
