// Stand-in for the com.lm.android utils library: only the members this app calls.
package com.lm.android.utils;

import android.graphics.Color;

public class ColorUtils {

    /** A colour that depends only on the string: its hash picks the hue. */
    public static int getColorFromString(String s) {
        float hue = ((s == null ? 0 : s.hashCode()) & 0x7fffffff) % 360;
        return Color.HSVToColor(new float[]{hue, 0.6f, 0.8f});
    }
}
