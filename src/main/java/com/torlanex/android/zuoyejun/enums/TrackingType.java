package com.torlanex.android.zuoyejun.enums;

/**
 * 埋点记录类型
 */

public enum TrackingType {

    APP_START, //App 启动

    APP_EXIT, //App 退出

    USER_TRANSFORM, //页面进入/离开

    USER_CLICK_WIDGET, //点击控件

    USER_CLICK_KEY, //点击按键

    CRASH, //App 奔溃

    NETWORK_RESPONSE, //网络响应结果

    NETWORK_ERROR //网络错误

}
