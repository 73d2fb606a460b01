// Stand-in for the Umeng analytics library: the app key and channel read from the manifest meta-data.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AnalyticsConfig {

    public static String getAppkey(Context context) {
        return readMetaData(context, "UMENG_APPKEY");
    }

    public static String getChannel(Context context) {
        return readMetaData(context, "UMENG_CHANNEL");
    }

    private static String readMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
