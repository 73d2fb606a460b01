/*
 * Singleton uncaught-exception handler that turns a crash into a tracking record. It writes the
 * app version code, the device info and the full stack trace into one text, passes it to
 * TrackingUtils.trackCrash, then kills its own process. setContext must be called before any
 * crash, since both the version lookup and the tracking call use that context.
 */
package com.torlanex.android.zuoyejun.utils;

import android.content.Context;
import android.os.Process;

import com.lm.android.utils.AppUtils;
import com.lm.android.utils.DeviceUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;
    private static CrashHandler instance;

    /**
     * Private, so getInstance is the only way to obtain the handler.
     */
    private CrashHandler() {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Synchronized lazy creation keeps a single instance even when it is first requested from
     * several threads.
     */
    public synchronized static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringBuilder sb = new StringBuilder();
        sb.append("AppVersion = ").append(AppUtils.getAppVersionCode(context))
                .append("\n")
                .append("DeviceInfo = ").append(DeviceUtils.getDeviceInfo())
                .append("\n")
                .append(getStackTraceString(e));
        TrackingUtils.trackCrash(context, sb.toString());

        // The previously installed default handler is never called; the process ends here.
        Process.killProcess(Process.myPid());
    }

    private String getStackTraceString(Throwable e) {
        Logger.logError("error", e);

        // printStackTrace into a StringWriter captures the trace, with its cause chain, as one
        // string.
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        e.printStackTrace(printWriter);
        printWriter.close();
        return info.toString();
    }
}
