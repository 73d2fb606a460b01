/*
 * Displays the image file paths it receives in its launch intent. A single path is shown in one
 * image view. Any other count is shown as a three-column grid of cropped thumbnails, with the
 * single view hidden.
 */
package com.torlanex.android.zuoyejun.widgets.imageselector;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class SelectResultActivity extends BaseActivity {
    public static final String EXTRA_IMAGES = "extraImages";
    private ImageView singleImage;
    private RecyclerView resultRecycler;
    /**
     * Starts empty, but initData replaces it with the intent extra, so initView needs that extra
     * to be present.
     */
    private ArrayList<String> images = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_selector_result;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The entries are local file paths; each one is loaded below through new File.
        images = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_IMAGES);
    }

    @Override
    protected void initView() {
        singleImage = findViewById(R.id.single_image);
        resultRecycler = findViewById(R.id.result_recycler);
        // Span count 3: with 7 images the grid has rows of 3, 3 and 1.
        resultRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Only a list of exactly one path takes this branch. An empty list falls to the grid,
        // which then shows zero cells and nothing visible.
        if (images.size() == 1){
            resultRecycler.setVisibility(View.GONE);
            Glide.with(activity).load(new File(images.get(0))).into(singleImage);
        }else{
            singleImage.setVisibility(View.GONE);
            resultRecycler.setAdapter(new ItemClickRecyclerAdapter() {
                @Override
                protected void onBindItem(BaseViewHolder holder, int position) {
                    // The adapter reads the images field at bind time, so position indexes the
                    // same list that getItemCount sizes.
                    Glide.with(activity).load(new File(images.get(position))).centerCrop().into((ImageView) holder.getView(com.shanbay.mock.api.R.id.image));
                }

                @Override
                protected int getItemLayout(int position) {
                    return R.layout.listitem_imageselector_resultitem;
                }

                @Override
                public int getItemCount() {
                    return images.size();
                }
            });
        }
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
