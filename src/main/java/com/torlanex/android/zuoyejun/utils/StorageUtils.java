/*
 * Builds every path from the application singleton's cache directory or external files directory
 * plus a folder name held in Utils. These paths go through getDirPath, so the folder exists before
 * its path is returned. Several getters are aliases that return the same folder.
 */
package com.torlanex.android.zuoyejun.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储路径: 缓存放在应用的 cache 目录, 下载、图片、录音和备份放在应用的外部 files 目录.
 * 每个方法都会先创建好目录.
 */
public class StorageUtils {

    /**
     * mkdirs also creates any missing parent folders. The path string is returned whether or not
     * mkdirs succeeds.
     */
    private static String getDirPath(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * OkHttp 缓存目录
     */
    public static String getHttpCachePath() {
        // getCacheDir is internal storage that the system may clear when space runs low.
        return getDirPath(AppAplication.getInstance().getCacheDir(), Utils.httpCacheFolderName);
    }

    /**
     * Glide 磁盘缓存目录
     */
    public static String getCacheDirPath() {
        return getDirPath(AppAplication.getInstance().getCacheDir(), Utils.imageCacheFolderName);
    }

    /**
     * 下载文件目录 (PDF, 安装包)
     */
    public static String getDownloadDir() {
        return getDirPath(AppAplication.getInstance().getExternalFilesDir(null), Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * 上传前压缩图片的目录
     */
    public static String getImageCacheDir() {
        return getDirPath(AppAplication.getInstance().getExternalFilesDir(null), Utils.imageFolderName);
    }

    /**
     * This, getCompressedImageDirectory and getImageCacheDir all return one folder, so files
     * written through any of them end up in the same place.
     */
    public static String getCompressCacheDirectory() {
        return getImageCacheDir();
    }

    public static String getCompressedImageDirectory() {
        return getImageCacheDir();
    }

    /**
     * 录音文件目录
     */
    public static String getRecordDirectory() {
        return getDirPath(AppAplication.getInstance().getExternalFilesDir(null), Utils.voiceFolderName);
    }

    public static String getVoiceDirectory() {
        return getRecordDirectory();
    }

    /**
     * 数据库备份目录
     */
    public static String getBackupDirPath() {
        return getDirPath(AppAplication.getInstance().getExternalFilesDir(null), Utils.dbsFolderName);
    }

    /**
     * 数据库文件路径
     */
    public static String getDbFilePath(Context context) {
        // This path does not go through getDirPath, so no folder or file is created here.
        return context.getDatabasePath(Utils.databaseName).getAbsolutePath();
    }

}
