/*
 * Turns each unread-notice operation into an explicit Intent for TLYAppService. Each intent
 * carries a ServiceActionType under the "actionType" extra, plus any argument that action needs.
 * Every method returns as soon as startService has handed the intent over, and the work itself
 * happens in the service.
 */
package com.torlanex.android.zuoyejun.tly.utils;

import android.content.Context;
import android.content.Intent;

import com.torlanex.android.zuoyejun.enums.ServiceActionType;
import com.torlanex.android.zuoyejun.tly.net.model.UnReadNotices;
import com.torlanex.android.zuoyejun.tly.services.TLYAppService;

/**
 * Starts TLYAppService with one action each.
 */
public class TLYServiceStarter {

    /**
     * 从服务器取回未读公告
     */
    public static void startGetUnreadNotices(Context context) {
        Intent service = new Intent(context, TLYAppService.class);
        service.putExtra("actionType", ServiceActionType.TLY_USER_UNREAD_NOTICES_STR_GET);
        context.startService(service);
    }

    /**
     * 上传未读公告到服务器
     */
    public static void startUploadUnreadNotices(Context context) {
        Intent service = new Intent(context, TLYAppService.class);
        service.putExtra("actionType", ServiceActionType.TLY_USER_UNREAD_NOTICES_STR_UPLOAD);
        context.startService(service);
    }

    /**
     * 公告已读, 从未读中删除
     */
    public static void startDelNoticeId(Context context, String messageId) {
        Intent service = new Intent(context, TLYAppService.class);
        service.putExtra("actionType", ServiceActionType.TLY_USER_UNREAD_NOTICES_STR_DEL_NOTICE_ID);
        // Only this action carries an id, under the "messageId" key.
        service.putExtra("messageId", messageId);
        context.startService(service);
    }

    /**
     * 保存未读公告
     */
    public static void startUpdateUnreadNotices(Context context, UnReadNotices unReadNotices) {
        Intent service = new Intent(context, TLYAppService.class);
        service.putExtra("actionType", ServiceActionType.TLY_USER_UNREAD_NOTICES_STR_UPDATE);
        // This putExtra overload compiles only because UnReadNotices is Serializable or
        // Parcelable, which lets the notices travel in the intent's extras.
        service.putExtra("unReadNotices", unReadNotices);
        context.startService(service);
    }
}
