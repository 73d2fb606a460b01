/*
 * Static constants shared across the app: storage names, request codes, question type codes, user
 * type values, feature switches and access keys.
 */
package com.torlanex.android.zuoyejun.utils;

public class Utils {
    // App 常量
    public static final String appName = "taoliyuan";
    /**
     * The file name AppAplication passes to the database helper for the greenDAO store.
     */
    public static final String databaseName = "taoliyuan";

    public static final String imageFolderName = "images";
    public static final String voiceFolderName = "voices";
    public static final String apkFolderName = "apks";

    public static final String httpCacheFolderName = "httpCache";
    public static final String imageCacheFolderName = "imageCache";
    public static final String pdfCacheFolderName = "pdfCache";
    public static final String dbsFolderName = "databases";

    public static final int UPLOAD_ATTACHMENT_NET_REQUESTCODE = 55555;
    public static final int INTENT_CODE_USER_NEED_LOGIN = 10001;

    /**
     * Seven option letters, from A at index 0 to G at index 6.
     */
    public static final String[] xz_answers = {
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G"
    };

    public static final String QUESTION_TYPE_XZ = "XZ";
    public static final String QUESTION_TYPE_PD = "PD";
    public static final String QUESTION_TYPE_JD = "JD";
    public static final String QUESTION_TYPE_TK = "TK";

    /**
     * USER_TYPE_TECHER is the value AppPropertyHelper.getUserType falls back to.
     */
    public static final int USER_TYPE_TECHER = 1;
    public static final int USER_TYPE_STUDENT = 2;

    /**
     * These are compile-time constants inlined into the classes that use them, so a change needs
     * those classes rebuilt.
     */
    public static final boolean MockEnable = false;
    public static final boolean FFmpegEnable = false;
    public static final boolean LeakCanaryEnable = false;
    public static final boolean CrashHandleEnable = true;
    public static final boolean PushEnable = true;
    public static final boolean IMEnable = false;

    public static final String APP_LOGIN_TYPE = "SHEV";
    public static final String APP_TENANT_NAME = "TLY";

    public static final String APP_IM_DEFAULT_PWD = "<im-default-password>";
    public static final String APP_ACCESS_KEY = "<app-access-key>";
    /**
     * Appended after the sorted parameters in every SignUtils.sign input, so changing it changes
     * every signature.
     */
    public static final String APP_SECRET_KEY = "<app-secret-key>";
}
