package com.torlanex.android.zuoyejun.push;

import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.tly.services.TLYNotificationService;

/**
 * The homework app's push notification: opens MainActivity.
 */
public class NotificationService extends TLYNotificationService {

    @Override
    protected Class<?> mainActivityClass() {
        return MainActivity.class;
    }
}
