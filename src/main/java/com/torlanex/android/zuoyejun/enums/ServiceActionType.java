/*
 * Service operations, each tied to a fixed integer code returned by getValue. The codes are set
 * explicitly and do not follow declaration order: 9999 is declared second. So ordinal() and
 * getValue() differ, and only getValue gives the code.
 */
package com.torlanex.android.zuoyejun.enums;

/**
 * 服务操作类型
 */

public enum ServiceActionType {

    EXIT(0), //退出service

    GET_APP_UPGRADE_INFO(9999),//操作判断app升级情况

    RECORD_ADD_RECORD(1), //添加上报记录type

    RECORD_SAVE_DB_TO_LOCAL(2), //上报记录type 数据库数据保存在本地

    RECORD_UPLOAD_TO_SERVER(3), //上报记录type 上传服务器

    GET_NAME_LIST(4), //获取名单列表

    TLY_USER_UNREAD_NOTICES_STR_GET(100),
    TLY_USER_UNREAD_NOTICES_STR_UPLOAD(101),
    TLY_USER_UNREAD_NOTICES_STR_ADD_NOTICE_ID(102),
    TLY_USER_UNREAD_NOTICES_STR_DEL_NOTICE_ID(103),
    TLY_USER_UNREAD_NOTICES_STR_UPDATE(104);

    private int value;

    ServiceActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

}
