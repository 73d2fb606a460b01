/*
 * Callback that receives the new checked state after a toggle.
 */
package com.torlanex.android.zuoyejun.callbacks;

public interface BooleanListener {

    void onToggled(boolean checked);

}
