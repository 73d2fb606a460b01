/*
 * Turns push JSON passed in the "message" extra into a system notification. onStartCommand parses
 * the text into a UMessage, and showNotification reads its custom field as a NormalModel. It then
 * posts a notification titled with the app name that opens the activity returned by
 * mainActivityClass. Subclasses can override that method to open a different screen. Each
 * notification gets a fresh random id, so new pushes add notifications instead of replacing
 * earlier ones.
 */
package com.torlanex.android.zuoyejun.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.MainActivity;
import com.torlanex.android.zuoyejun.push.pushmodels.NormalModel;
import com.lm.android.utils.StringUtils;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import lanredex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart of the sticky service brings no intent.
        String message = intent == null ? null : intent.getStringExtra("message");
        // An empty or missing message posts nothing; malformed JSON prints its trace and also
        // posts nothing.
        if (!StringUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                UMessage umessage = new UMessage(jsonObject);
                showNotification(umessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showNotification(UMessage message) {
        // Used both as the pending intent request code and the notification id
        int notificationId = new Random(System.nanoTime()).nextInt();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Gson parses the custom field, which is a JSON string, into a NormalModel; a null or
        // empty custom field parses to null.
        NormalModel contentModel = new Gson().fromJson(message.custom, new TypeToken<NormalModel>() {
        }.getType());
        // Without custom data or its content object there is nothing to show.
        if (contentModel == null || contentModel.content == null) {
            return;
        }
        String title = getResources().getString(R.string.app_name);
        // The body text is the push_message_content format with the content's title filled in.
        String content = String.format(getResources().getString(com.torlanex.android.zuoyejun.tly.R.string.push_message_content), contentModel.content.title);
        long time = contentModel.content.createtime;
        // Using the random id as the request code keeps each pending intent distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite the intent of a notification still on screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, new Intent(this, mainActivityClass()), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // setTicker is called twice, and the later value, message.ticker, is the one kept.
        // DEFAULT_ALL adds the default sound, vibration and lights, and auto-cancel removes the
        // notification when it is tapped.
        builder.setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setSmallIcon(com.hyphenate.easeui.R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setTicker(message.ticker)
                .setWhen(time)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

        notificationManager.notify(notificationId, builder.build());
    }

    /** The screen the notification opens; the school portal's TLYNotificationService opens its own. */
    protected Class<?> mainActivityClass() {
        return MainActivity.class;
    }
}
