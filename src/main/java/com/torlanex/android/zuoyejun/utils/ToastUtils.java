/*
 * Keeps one shared Toast, so repeated messages update the same toast's text and duration instead
 * of queuing new ones. The show methods ignore a null context and empty text, and makeToast
 * creates or updates the shared toast. cancelToast dismisses it and clears the reference, so the
 * next call builds a fresh one.
 */
package com.torlanex.android.zuoyejun.utils;

import android.content.Context;
import android.widget.Toast;

import com.lm.android.utils.StringUtils;

public class ToastUtils {
    /**
     * Created with the context of the first call and reused for later calls until cancelToast.
     */
    private static Toast toast;

    public static void showShortToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        makeToast(context, resId, null, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, CharSequence text) {
        if ((context == null) || StringUtils.isEmpty(text)) {
            return;
        }

        makeToast(context, 0, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, int resId) {
        if (context == null) {
            return;
        }

        makeToast(context, resId, null, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, CharSequence text) {
        if ((context == null) || StringUtils.isEmpty(text)) {
            return;
        }
        makeToast(context, 0, text, Toast.LENGTH_LONG).show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    protected static Toast makeToast(Context context, int resId, CharSequence text, int duration) {
        if (toast == null) {
            // With no toast yet, a positive resId creates one and non-empty text then replaces it.
            // If neither applies, null is returned, so resId must be positive when no toast
            // exists.
            if (resId > 0) {
                toast = Toast.makeText(context, resId, duration);
            }
            if (!StringUtils.isEmpty(text)) {
                toast = Toast.makeText(context, text, duration);
            }
        } else {
            if (resId > 0) {
                toast.setText(resId);
            }
            if (!StringUtils.isEmpty(text)) {
                toast.setText(text);
            }
            toast.setDuration(duration);
        }

        return toast;
    }
}
