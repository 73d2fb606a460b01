/*
 * Supplies ten pager pages. Each page is a plain ImageView that shows a bundled placeholder until
 * Glide replaces it with a remote image, and a tap reports the page's position to an
 * OnImageClickListener when one is set. Each page takes 80% of the pager width, so parts of the
 * neighbouring pages stay visible.
 */
package com.torlanex.android.zuoyejun.widgets.imageSelectorEL;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.Logger;
import com.lm.android.widgets.CustomViewPager;

public class ImagePagerAdapter extends PagerAdapter{
    private Context context;
    private CustomViewPager viewPager;
    private LayoutInflater inflater;
    private OnImageClickListener listener;

    public ImagePagerAdapter(Context context, CustomViewPager viewPager){
        this.context = context;
        this.viewPager = viewPager;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 10;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pages are the ImageViews themselves. instantiateItem returns the view as its key,
        // and destroyItem casts the key back to remove it.
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {
        // At 0.8, a 1000-pixel-wide pager shows each page 800 pixels wide, which leaves 200 pixels
        // where the next page shows.
        return 0.8f;
    }

    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageResource(R.mipmap.ic_about);
        container.addView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured when the page is created, so each page
                // reports its own index.
                Logger.log("position = " + position);
                if (listener != null) {
                    listener.onImageClick(position);
                }
            }
        });

        Glide.with(context).load("http://img3.imgtn.bdimg.com/it/u=455733780,3426116247&fm=23&gp=0.jpg").centerCrop().into(imageView);
        return imageView;
    }
}
