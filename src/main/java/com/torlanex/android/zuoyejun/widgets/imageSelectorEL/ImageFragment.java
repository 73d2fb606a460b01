/*
 * Shows one image that Glide loads from a URL passed in through the fragment's arguments.
 * newInstance packs the URL, initData reads it back, and initView loads it into the layout's image
 * view.
 */
package com.torlanex.android.zuoyejun.widgets.imageSelectorEL;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;

public class ImageFragment extends BaseFragment{
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.test_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The key must match the one newInstance writes. A fragment created without newInstance
        // has no arguments to read here.
        url = getArguments().getString("url");
    }

    @Override
    protected void initView(View contentView) {
        ImageView imageView = contentView.findViewById(com.shanbay.mock.api.R.id.image);
        Glide.with(activity).load(url).into(imageView);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    public static BaseFragment newInstance(String url){
        ImageFragment fragment = new ImageFragment();
        Bundle b = new Bundle();
        b.putString("url", url);
        fragment.setArguments(b);
        return fragment;
    }
}
