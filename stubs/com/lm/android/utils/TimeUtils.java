// Stand-in for the com.lm.android utils library: only the members this app calls.
package com.lm.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static String milliseconds2String(long milliseconds, SimpleDateFormat format) {
        return format.format(new Date(milliseconds));
    }

    public static String getCurTimeString(SimpleDateFormat format) {
        return milliseconds2String(System.currentTimeMillis(), format);
    }

    /** Whole units from date until now (positive for a past date). */
    public static long getIntervalByNow(Date date, ConstUtils.TimeUnit unit) {
        return (System.currentTimeMillis() - date.getTime()) / unit.millis;
    }
}
