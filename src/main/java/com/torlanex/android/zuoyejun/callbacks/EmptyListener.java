/*
 * Marker interface with no methods; implementing it adds no callbacks.
 */
package com.torlanex.android.zuoyejun.callbacks;

public interface EmptyListener {

}
