/*
 * Click listener base class that records each click through TrackingUtils, with the view, its
 * context and the fixed tag, before calling handleClick, so the click is tracked even if the
 * handler throws.
 */
package com.torlanex.android.zuoyejun.callbacks;

import android.view.View;

import com.torlanex.android.zuoyejun.utils.TrackingUtils;

public abstract class TrackedClickListener implements View.OnClickListener {

    private String tag;

    public TrackedClickListener(String tag) {

        this.tag = tag;

    }

    @Override
    public void onClick(View v) {

        TrackingUtils.trackClick(v.getContext(), v, tag);

        handleClick(v);

    }

    public abstract void handleClick(View v);

}
