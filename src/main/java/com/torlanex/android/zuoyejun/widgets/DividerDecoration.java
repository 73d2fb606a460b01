/*
 * Fixes the support library's DividerItemDecoration to vertical lists, with an optional drawable
 * resource in place of the default.
 */
package com.torlanex.android.zuoyejun.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 列表分割线: 每行下面画一条线, 默认用主题的 listDivider, 也可以指定 drawable (按其高度画).
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context) {
        super(context, VERTICAL);
    }

    public DividerDecoration(Context context, int drawableRes) {
        super(context, VERTICAL);
        // setDrawable rejects a null drawable with an IllegalArgumentException, so drawableRes
        // must resolve to a real drawable.
        setDrawable(ContextCompat.getDrawable(context, drawableRes));
    }

}
