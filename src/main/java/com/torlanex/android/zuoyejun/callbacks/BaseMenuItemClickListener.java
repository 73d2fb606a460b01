/*
 * Adds no behaviour of its own: the constructor hands the context and tag straight to
 * TrackedMenuItemListener.
 */
package com.torlanex.android.zuoyejun.callbacks;

import android.content.Context;

/**
 * Same as TrackedMenuItemListener: tracks the menu click, then calls handleMenuItem.
 */
public abstract class BaseMenuItemClickListener extends TrackedMenuItemListener {

    public BaseMenuItemClickListener(Context context, String tag) {
        super(context, tag);
    }

}
