// Stand-in for the com.lm.android utils library: only the members this app calls.
package com.lm.android.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

    /** The drawable tinted with a colour (or colour state list) resource, following the view's state. */
    public static Drawable getDrawableStateListRes(Resources resources, int drawableRes, int colorRes) {
        Drawable drawable = resources.getDrawable(drawableRes).mutate();
        drawable.setTintList(resources.getColorStateList(colorRes));
        return drawable;
    }
}
