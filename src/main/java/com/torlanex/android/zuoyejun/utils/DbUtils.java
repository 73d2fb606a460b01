/*
 * Gives callers one static entry point that obtains AppAplication's DAO session and discards the
 * returned object.
 */
package com.torlanex.android.zuoyejun.utils;

import android.content.Context;

/**
 * Database set-up after a login.
 */
public class DbUtils {

    /** Opens the app's database (if it is not open yet) through the app's DAO session. */
    public static void init(Context context) {
        AppAplication.getInstance().getDaoSession();
    }
}
