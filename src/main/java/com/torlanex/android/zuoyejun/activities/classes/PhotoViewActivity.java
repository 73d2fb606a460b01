/*
 * Shows a swipeable, zoomable gallery of the image URLs passed in the "ImageList" extra. initData
 * reads the list, and initView gives the pager an adapter that builds one page per URL. Each page
 * loads its image into a PhotoView with Glide and wraps it in a PhotoViewAttacher for zoom
 * gestures. Pages are removed from the container when the pager destroys them.
 */
package com.torlanex.android.zuoyejun.activities.classes;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends BaseActivity {
    private ArrayList<String> imageUrls;
    /**
     * Holds the position of the last page the adapter built. initView passes whatever value it has
     * at that moment to setCurrentItem.
     */
    private int currentIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_view;
    }

    @Override
    protected int getMenuId() {
        return R.menu.activity_class_info_list_class;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        imageUrls = getIntent().getExtras().getStringArrayList("ImageList");
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(getResources().getString(R.string.picture_preview));
        ViewPager viewPager = findViewById(R.id.photoview_viewppager);
        viewPager.setAdapter(new PhotoViewActivity.PhotoPagerAdapter());
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void initMenu(Menu menu) {
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onBackAction() {
        finish();
    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    class PhotoPagerAdapter extends PagerAdapter {
        /**
         * These three fields are overwritten on every instantiateItem call, so they refer only to
         * the most recently built page.
         */
        private PhotoView photoView;
        private PhotoViewAttacher photoViewAttacher;
        private View pageView;
        @Override
        public int getCount() {
            // One page per URL. An empty list gives a pager with no pages.
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as the key, so comparing by
            // identity matches each page to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager also builds neighbouring pages ahead of time, so this can end up holding
            // an adjacent position rather than the visible one.
            currentIndex = position;
            pageView = View.inflate(activity, R.layout.item_photo_view, null);
            photoView = pageView.findViewById(R.id.photo);

            Glide.with(activity).load(imageUrls.get(position)).into(photoView);
            photoViewAttacher = new PhotoViewAttacher(photoView);
            photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                }
            });
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
