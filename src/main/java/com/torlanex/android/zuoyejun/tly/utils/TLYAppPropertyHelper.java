/*
 * Each setting pairs one fixed key string with a getter and a setter that call AppPropertyHelper,
 * so each key is written in one place only. Getters hand back the stored string unchanged and
 * setters overwrite it. Only the notification flag converts to and from boolean.
 */
package com.torlanex.android.zuoyejun.tly.utils;

import com.torlanex.android.zuoyejun.daos.AppPropertyDao;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.lm.android.utils.StringUtils;

/**
 * TLY-only settings, stored as AppProperty rows through AppPropertyHelper. Missing values read as
 * "".
 */
public class TLYAppPropertyHelper {

    /**
     * 用户所在学校
     */
    public static String getSchoolId(AppPropertyDao dao) {
        return AppPropertyHelper.getRawProperty(dao, "school_id");
    }

    public static void setSchoolId(AppPropertyDao dao, String school_id) {
        AppPropertyHelper.setProperty(dao, "school_id", school_id);
    }

    /**
     * 用户所在班级
     */
    public static String getDepartmentId(AppPropertyDao dao) {
        return AppPropertyHelper.getRawProperty(dao, "department_id");
    }

    public static void setDepartmentId(AppPropertyDao dao, String department_id) {
        AppPropertyHelper.setProperty(dao, "department_id", department_id);
    }

    /**
     * 登录帐号
     */
    public static String getTlyUserAccount(AppPropertyDao dao) {
        return AppPropertyHelper.getRawProperty(dao, "tly_user_account");
    }

    public static void setTlyUserAccount(AppPropertyDao dao, String tly_user_account) {
        AppPropertyHelper.setProperty(dao, "tly_user_account", tly_user_account);
    }

    /**
     * 未读公告, UnReadNotices 的 JSON
     */
    public static String getUnreadNotices(AppPropertyDao dao) {
        return AppPropertyHelper.getRawProperty(dao, "unread_notices");
    }

    /**
     * The JSON text is stored exactly as given; nothing here parses or checks it.
     */
    public static void setUnreadNotices(AppPropertyDao dao, String unread_notices) {
        AppPropertyHelper.setProperty(dao, "unread_notices", unread_notices);
    }

    /**
     * 是否显示推送通知. Nothing stored reads as true.
     */
    public static boolean isShowNotification(AppPropertyDao dao) {
        String show_notification = AppPropertyHelper.getRawProperty(dao, "show_notification");
        // An empty stored value short-circuits the || to true, so a flag that was never set means
        // show. Otherwise only a case-insensitive "true" counts: "TRUE" gives true, while "false",
        // "1" or "yes" give false.
        return StringUtils.isEmpty(show_notification) || show_notification.equalsIgnoreCase("true");
    }

    public static void setShowNotification(AppPropertyDao dao, boolean show_notification) {
        // String.valueOf writes "true" or "false", the two forms isShowNotification reads back.
        AppPropertyHelper.setProperty(dao, "show_notification", String.valueOf(show_notification));
    }
}
