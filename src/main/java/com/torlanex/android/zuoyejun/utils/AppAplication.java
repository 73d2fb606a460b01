/*
 * Sets up process-wide services once, when the app process starts: MultiDex in attachBaseContext,
 * then in onCreate the default base URLs, the static instance, PLog, Umeng push registration, the
 * uncaught-exception handler and the shared OkHttp client, in that order. Other code reaches it
 * through getInstance. That gives a greenDAO session opened on first use and a device id built on
 * first call.
 */
package com.torlanex.android.zuoyejun.utils;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;

import com.torlanex.android.zuoyejun.daos.DaoMaster;
import com.torlanex.android.zuoyejun.daos.DaoSession;
import com.torlanex.android.zuoyejun.db.DatabaseUpgradeHelper;
import com.torlanex.android.zuoyejun.net.OkHttpLogInterceptor;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.push.MyPushIntentService;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.lm.android.utils.DeviceUtils;
import com.lm.android.utils.StringUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.mym.plog.PLog;
import org.mym.plog.config.PLogConfig;

public class AppAplication extends Application {

    /**
     * Null until onCreate assigns it, so getInstance returns null to anything that runs earlier.
     */
    private static AppAplication instance;
    private DaoSession daoSession;
    private String deviceId;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so that everything after it can load classes from the
        // secondary dex files.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both URL sets are reset to their defaults on every process start, before any other setup
        // runs.
        Urls.refreshUrls(Urls.defaultUrl);
        TLYUrls.refreshUrls(TLYUrls.defaultUrl);

        // Set before the crash handler and getAppDeviceId read it.
        instance = this;

        PLog.init(new PLogConfig.Builder()
                .keepInnerClass(true)
                .keepLineNumber(true)
                .useAutoTag(true)
                .build());

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        // Registration completes asynchronously; both callbacks only log the device token, or the
        // error code and message.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.log("umeng deviceToken = " + deviceToken);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger.log("umeng error = " + errorCode + "\n" + errorMessage);
            }
        });
        // Incoming push messages are handed to MyPushIntentService.
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.setContext(instance);
        // Replaces the default handler for every thread in the process; CrashHandler records the
        // crash and then kills the process.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        initHttpClient();
    }

    /**
     * Builds the one client OkHttpUtils uses: 10 s connect, 15 s read and 30 s write timeouts, a
     * response cache capped at 10 * 1024 * 1024 = 10,485,760 bytes under the HTTP cache path, and
     * OkHttpLogInterceptor on every request.
     */
    private void initHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .cache(new Cache(new File(StorageUtils.getHttpCachePath()), 10 * 1024 * 1024))
                .addInterceptor(new OkHttpLogInterceptor())
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    public static AppAplication getInstance() {
        return instance;
    }

    /**
     * Synchronized so that callers racing on first use open the database only once; later calls
     * return the same session.
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            initDatabase();
        }
        return daoSession;
    }

    private void initDatabase() {
        // Utils.databaseName is the database file name opened here.
        DatabaseUpgradeHelper helper = new DatabaseUpgradeHelper(this, Utils.databaseName);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * Concatenates the MAC address and the Android ID on the first call and caches the result; it
     * is rebuilt only while the cached value is empty.
     */
    public String getAppDeviceId() {
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtils.getMacAddress(instance) + DeviceUtils.getAndroidID(instance);
        }
        return deviceId;
    }
}
