// Stand-in for the youth Banner library: the slide click listener, given the 1-based slide position.
package com.youth.banner.listener;

public interface OnBannerClickListener {

    void OnBannerClick(int position);
}
