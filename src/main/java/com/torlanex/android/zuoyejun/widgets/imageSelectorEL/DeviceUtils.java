/*
 * Reads the default display's metrics through the window manager, either as one width, height and
 * density array or as single width or height values in pixels.
 */
package com.torlanex.android.zuoyejun.widgets.imageSelectorEL;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceUtils {

	public final static int DEVICE_SCALE = 640;

	/**
	 * Returns {widthPixels, heightPixels, densityDpi}. If a step throws, the trace is printed and
	 * any slot not yet filled stays 0, so a failed window service lookup gives {0, 0, 0}.
	 */
	public static int[] getScreenHW(Context mContext) {
		int[] array = new int[3];
		try {
			WindowManager windowManager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			array[0] = dm.widthPixels;
			array[1] = dm.heightPixels;
			array[2] = dm.densityDpi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * get the display width
	 *  
	 */
	public static int getWindowWidth(Context pContext) {
		// Unlike getScreenHW, no exception is caught here, so a failing lookup reaches the caller.
		WindowManager mWm = (WindowManager) pContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWm.getDefaultDisplay();
		DisplayMetrics mDm = new DisplayMetrics();
		mDisplay.getMetrics(mDm);
		return mDm.widthPixels;
	}

	public static int getWindowHeight(Context pContext) {
		WindowManager mWm = (WindowManager) pContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWm.getDefaultDisplay();
		DisplayMetrics mDm = new DisplayMetrics();
		mDisplay.getMetrics(mDm);
		return mDm.heightPixels;
	}
}
