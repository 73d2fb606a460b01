package com.torlanex.android.zuoyejun.push.pushmodels;

/**
 * 推送消息的 custom 字段
 */
public class NormalModel {

    public Content content;

    public static class Content {
        public String title;
        // 毫秒时间戳
        public long createtime;
    }
}
