// Stand-in for the com.lm.android utils library: only the members this app calls.
package com.lm.android.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

public class ActivityUtils {

    /** Whether the activity is at the bottom or top of one of this app's tasks. */
    public static boolean isExistActivity(Context context, String packageName, String className) {
        ComponentName target = new ComponentName(packageName, className);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (target.equals(info.baseActivity) || target.equals(info.topActivity)) return true;
        }
        return false;
    }
}
