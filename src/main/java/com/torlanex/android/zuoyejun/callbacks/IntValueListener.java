/*
 * Callback that receives one integer whenever a watched value changes.
 */
package com.torlanex.android.zuoyejun.callbacks;

public interface IntValueListener {

    void onValueChanged(int value);

}
