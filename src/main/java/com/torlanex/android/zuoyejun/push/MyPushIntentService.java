/*
 * Receives a Umeng push, parses its "body" extra as JSON into a UMessage only to log the body and
 * its custom field, and then forwards the raw body text to TLYNotificationService under "message".
 * A missing or malformed body, or any other exception, is logged and the message is dropped.
 */
package com.torlanex.android.zuoyejun.push;

import android.content.Context;
import android.content.Intent;

import com.torlanex.android.zuoyejun.tly.services.TLYNotificationService;
import com.torlanex.android.zuoyejun.utils.Logger;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String jsonStr = intent.getStringExtra("body");
            JSONObject jsonObject = new JSONObject(jsonStr);
            UMessage message = new UMessage(jsonObject);

            Logger.log("message=" + jsonStr);
            Logger.log("custom=" + message.custom);

            Intent serviceIntent = new Intent();
            serviceIntent.setClass(context, TLYNotificationService.class);
            serviceIntent.putExtra("message", jsonStr);
            context.startService(serviceIntent);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }
}
