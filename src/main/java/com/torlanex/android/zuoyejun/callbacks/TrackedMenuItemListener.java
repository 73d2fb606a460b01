/*
 * Menu item click listener base class that logs each click through TrackingUtils, using the item's
 * title and a fixed tag, and then passes the item to handleMenuItem.
 */
package com.torlanex.android.zuoyejun.callbacks;

import android.content.Context;
import android.view.MenuItem;

import com.torlanex.android.zuoyejun.utils.TrackingUtils;

public abstract class TrackedMenuItemListener implements MenuItem.OnMenuItemClickListener {

    private Context context;
    private String tag;

    public TrackedMenuItemListener(Context context, String tag) {

        this.context = context;
        this.tag = tag;

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        TrackingUtils.trackClickWidget(context, item.getTitle().toString(), tag);

        handleMenuItem(item);

        // Returning false leaves the click unconsumed, so Android goes on with its usual handling
        // of the item.
        return false;

    }

    public abstract void handleMenuItem(MenuItem item);

}
