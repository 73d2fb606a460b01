/*
 * Callback that receives the index of a tapped image page.
 */
package com.torlanex.android.zuoyejun.widgets.imageSelectorEL;

public interface OnImageClickListener {
    void onImageClick(int position);
}
