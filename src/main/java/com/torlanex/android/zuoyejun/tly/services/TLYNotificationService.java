/*
 * Supplies TLYMainActivity to the shared NotificationService base by overriding mainActivityClass,
 * so notifications from this portal lead into its own main screen.
 */
package com.torlanex.android.zuoyejun.tly.services;

import com.torlanex.android.zuoyejun.push.NotificationService;
import com.torlanex.android.zuoyejun.tly.activities.TLYMainActivity;

/**
 * The school portal's push notification: push/NotificationService, opening TLYMainActivity.
 */
public class TLYNotificationService extends NotificationService {

    @Override
    protected Class<?> mainActivityClass() {
        return TLYMainActivity.class;
    }
}
