/*
 * Lets the banner widget load its pages through Glide. displayImage casts the banner's view to
 * ImageView, and loadImage fetches the given path, showing the banner drawable until the image
 * arrives and then center-cropping it.
 */
package com.torlanex.android.zuoyejun.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torlanex.android.zuoyejun.tly.R;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, View imageView) {
        // Throws ClassCastException if the view is not an ImageView.
        loadImage(context, path, (ImageView) imageView);
    }

    public void loadImage(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .placeholder(R.drawable.banner)
                .centerCrop()
                .into(imageView);
    }
}
