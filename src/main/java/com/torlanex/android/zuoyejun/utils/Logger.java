/*
 * Each method only checks its arguments for null. On a null it calls log(String) with a fixed
 * non-null notice, and since that notice passes the check, the recursion stops after one call.
 */
package com.torlanex.android.zuoyejun.utils;

public class Logger {
    public static void log(String msg) {
        if (msg == null) {
            log("*** Log Message Could Not Be Null ***");
        }
    }

    public static void log(String tag, String msg) {
        if ((tag == null) || (msg == null)) {
            log("*** Log Tag And Message Could Not Be Null ***");
        }
    }

    public static void logJson(String json) {
        if (json == null) {
            log("*** Log Json Could Not Be Null ***");
        }
    }

    public static void logError(String tag, Throwable t) {
        if ((tag == null) || (t == null)) {
            log("*** Log Tag And Error Could Not Be Null ***");
        }
    }
}
