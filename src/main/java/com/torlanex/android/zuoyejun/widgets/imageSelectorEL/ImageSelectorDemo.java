/*
 * Demonstrates three linked image browsers: a main pager of ten ImageFragment pages, a horizontal
 * thumbnail list of ten items, and a bottom pager of ten ImagePagerAdapter pages. initData builds
 * the adapters, and initView binds them to views and links them. A thumbnail tap or a bottom-page
 * selection moves the main pager, and a main-page selection moves the bottom pager. All three use
 * ten entries, so the same position means the same image in each.
 */
package com.torlanex.android.zuoyejun.widgets.imageSelectorEL;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.Logger;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.widgets.CustomViewPager;

import java.util.ArrayList;

public class ImageSelectorDemo extends BaseActivity{
    private CustomViewPager pager;
    private PagerAdapter pagerAdapter;
    private RecyclerView recyclerView;
    private ItemClickRecyclerAdapter adapter;

    private ViewPager bottomPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_selector_demo;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        // Ten fragments, matching the thumbnail count and ImagePagerAdapter's page count. Changing
        // one count without the others breaks the position mapping between the views.
        for (int i = 0; i < 10; i++){
            fragments.add(ImageFragment.newInstance("http://img3.imgtn.bdimg.com/it/u=455733780,3426116247&fm=23&gp=0.jpg"));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);

        adapter = new ItemClickRecyclerAdapter() {
            @Override
            public int getItemCount() {
                return 10;
            }

            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                ImageView imageView = holder.getView(R.id.imageview);
                Glide.with(activity)
                        .load("http://img3.imgtn.bdimg.com/it/u=455733780,3426116247&fm=23&gp=0.jpg")
                        .centerCrop().into(imageView);
            }

            @Override
            protected int getItemLayout(int position) {
                return R.layout.test;
            }
        };
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);

        pager = findViewById(R.id.viewpager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ToastUtils.showShortToast(activity, "position" + position);
                // bottomPager is assigned further down in initView, but this runs only after the
                // user changes page, and by then it is set. The selection loops back through the
                // bottom pager's listener. The loop stops once both pagers show the same index,
                // because ViewPager does not report a selection of the item that is already
                // current.
                bottomPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int position) {
                ToastUtils.showShortToast(activity, "position :" + position);
                // Moving the main pager here also fires its onPageSelected, so the bottom pager
                // follows the thumbnail tap as well.
                pager.setCurrentItem(position);
            }
        });

        bottomPager = findViewById(R.id.viewPager_bottom);
        // Touches anywhere in the container go to the bottom pager, so a drag on the visible edges
        // of the neighbouring 80%-wide pages still scrolls it. Returning the pager's result
        // reports whether the pager consumed the event.
        findViewById(R.id.viewPager_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return bottomPager.dispatchTouchEvent(event);
            }
        });
        // Leaves 10 pixels between pages.
        bottomPager.setPageMargin(10);
        // A limit of 10 keeps all ten pages alive, so they are not destroyed and reloaded as the
        // user scrolls.
        bottomPager.setOffscreenPageLimit(10);
        bottomPager.setAdapter(new ImagePagerAdapter(activity, pager));

        bottomPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pager.setCurrentItem(position);
                Logger.log("onPageSelected = " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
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
}
