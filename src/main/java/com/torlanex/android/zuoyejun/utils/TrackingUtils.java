/*
 * Each track method turns an event into a TrackingType, a detail text and an optional view name.
 * addRecord sends them, with the current time, in an intent to TLYAppService under action
 * RECORD_ADD_RECORD. trackAppExit also sends a RECORD_SAVE_DB_TO_LOCAL request. saveTracking and
 * clearTrackings work directly on a DAO the caller passes, inserting one TrackingRecord or
 * deleting every row.
 */
package com.torlanex.android.zuoyejun.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torlanex.android.zuoyejun.daos.TrackingsDao;
import com.torlanex.android.zuoyejun.db.entity.TrackingRecord;
import com.torlanex.android.zuoyejun.enums.ServiceActionType;
import com.torlanex.android.zuoyejun.enums.TrackingType;
import com.torlanex.android.zuoyejun.tly.services.TLYAppService;

/**
 * APP 埋点统计工具
 */
public class TrackingUtils {

    /**
     * App 启动
     */
    public static void trackAppStart(Context context, String details) {
        addRecord(context, TrackingType.APP_START, details, null);
    }

    /**
     * App 退出
     */
    public static void trackAppExit(Context context, String details) {
        addRecord(context, TrackingType.APP_EXIT, details, null);
        saveDbToLocal(context);
    }

    public static void trackEnter(Context context, String details, String currentView) {
        // Enter and leave events share one type and differ only by the "Enter " or "Leave " prefix
        // in details.
        addRecord(context, TrackingType.USER_TRANSFORM, "Enter " + details, currentView);
    }

    public static void trackLeave(Context context, String details, String currentView) {
        addRecord(context, TrackingType.USER_TRANSFORM, "Leave " + details, currentView);
    }

    public static void trackClick(Context context, View view, String currentView) {
        // Uses the view's content description as the label; a view without one records "Click
        // null".
        addRecord(context, TrackingType.USER_CLICK_WIDGET, "Click " + view.getContentDescription(), currentView);
    }

    public static void trackClickWidget(Context context, String details, String currentView) {
        addRecord(context, TrackingType.USER_CLICK_WIDGET, "Click " + details, currentView);
    }

    public static void trackClickKey(Context context, int keyCode, String currentView) {
        addRecord(context, TrackingType.USER_CLICK_KEY, "Click keyCode = " + keyCode, currentView);
    }

    /**
     * App 奔溃
     */
    public static void trackCrash(Context context, String details) {
        addRecord(context, TrackingType.CRASH, details, null);
    }

    /**
     * App 网络响应结果 埋点
     */
    public static void trackNetworkResponse(Context context, String details) {
        // The current view is the context's class name, for example the fully qualified name of
        // the calling Activity.
        addRecord(context, TrackingType.NETWORK_RESPONSE, details, context.getClass().getName());
    }

    /**
     * App 网络错误 埋点
     */
    public static void trackNetworkError(Context context, String details) {
        addRecord(context, TrackingType.NETWORK_ERROR, details, context.getClass().getName());
    }

    /**
     * 添加用户轨迹记录
     */
    private static void addRecord(Context context, TrackingType type, String details, String currentView) {
        Intent service = new Intent(context, TLYAppService.class);
        service.putExtra("actionType", ServiceActionType.RECORD_ADD_RECORD);
        // The timestamp is taken when the event happens, not when the service handles it.
        service.putExtra("timestamp", System.currentTimeMillis());
        // The type travels under the key "questionGroupType"; the service must read it, like the
        // other extras, under the same key.
        service.putExtra("questionGroupType", type);
        service.putExtra("details", details);
        // currentView is null for app start, exit and crash events.
        service.putExtra("currentView", currentView);
        context.startService(service);
    }

    /**
     * 保存数据库到本地
     */
    public static void saveDbToLocal(Context context) {
        Intent service = new Intent(context, TLYAppService.class);
        service.putExtra("actionType", ServiceActionType.RECORD_SAVE_DB_TO_LOCAL);
        context.startService(service);
    }

    public static void saveTracking(TrackingsDao trackingsDao, long timestamp, TrackingType type, String details, String currentView) {
        TrackingRecord trackingRecord = new TrackingRecord();
        trackingRecord.setTimestamp(Long.valueOf(timestamp));
        trackingRecord.setType(type);
        trackingRecord.setDetails(details);
        trackingRecord.setCurrentView(currentView);
        // Each call inserts a new row; nothing merges repeated events.
        trackingsDao.insert(trackingRecord);
    }

    public static void clearTrackings(TrackingsDao trackingsDao) {
        // Removes every tracking row in the table.
        trackingsDao.deleteAll();
    }
}
