/*
 * Shows a list of image locations in a swipeable pager, with one zoomable PhotoView per page
 * loaded by Glide, and keeps the toolbar title at "n/total" for the current page. The list arrives
 * in the Intent and is the one piece of state that the adapter, the title and the delete handler
 * share. Deleting removes an entry from it, refreshes the adapter and sets the title again;
 * leaving turns whatever remains into the result. The delete path can only be reached when the
 * launching Intent set the edit flag.
 */
package com.torlanex.android.zuoyejun.widgets.imageselector.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.imageselector.model.PreviewImage;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages through "previewList" (local paths or URLs) from "position", with pinch zoom. Opened from an
 * answer being edited ("from_student_jd_fragment") it can delete images, and on leaving it returns
 * RESULT_OK with "outputList", the URLs kept.
 */
public class ImagePreviewActivity extends BaseActivity {
    private ViewPager previewPager;
    private View deleteButton;
    private PagerAdapter adapter;

    private ArrayList<PreviewImage> images;
    private int position;
    private boolean fromStudentJDFragment;

    /**
     * The list is copied into an ArrayList because the extra must be Serializable. The preview is
     * started without asking for a result, so this path never sets the edit flag and no delete
     * button appears.
     */
    public static void startImageBrowser(Activity activity, List<PreviewImage> images, int total, int position,
            int mode) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("previewList", new ArrayList<>(images));
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // previewList must be present: if the extra is missing, images stays null and the first
        // getCount call throws. position defaults to the first page.
        images = (ArrayList<PreviewImage>) getIntent().getSerializableExtra("previewList");
        position = getIntent().getIntExtra("position", 0);
        fromStudentJDFragment = getIntent().getBooleanExtra("from_student_jd_fragment", false);
    }

    @Override
    protected void initView() {
        enableHomeUp();
        previewPager = findViewById(R.id.preview_pager);
        deleteButton = findViewById(R.id.btn_delete);

        deleteButton.setOnClickListener(clickListener);
        // The button is shown only for the edit caller, so the delete branch in onViewClick cannot
        // run for plain previews.
        deleteButton.setVisibility(fromStudentJDFragment ? View.VISIBLE : View.GONE);

        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page builds a fresh PhotoView and destroyItem removes it, so nothing is
                // reused. The position parameter here is the page index, not the field of the same
                // name.
                PhotoView photoView = new PhotoView(container.getContext());
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // No cross fade: PhotoView does not scale a TransitionDrawable well.
                Glide.with(activity).load(images.get(position).url).dontAnimate().into(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Rebuild every page after a delete.
                return POSITION_NONE;
            }
        };
        previewPager.setAdapter(adapter);
        // This is set after the adapter so that the pager has pages to jump to; ViewPager clamps
        // an index past the end to the last page.
        previewPager.setCurrentItem(position);
        previewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        // The listener fires only when the page changes, so the opening title is set once here,
        // e.g. "3/5" when starting at position 2 of five images.
        updateTitle();
    }

    private void updateTitle() {
        // Counts from 1 for display: current item 0 of 4 reads "1/4".
        setToolbarTitle((previewPager.getCurrentItem() + 1) + "/" + images.size());
    }

    @Override
    protected void initMenu(Menu menu) {

    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                // Removes the image on screen from the shared list. If none are left, the screen
                // closes at once through onBackAction and returns an empty list. Otherwise the
                // adapter refresh, together with POSITION_NONE, rebuilds the pages and the title
                // is recomputed; for example, deleting page 3 of 3 leaves the pager on the last
                // remaining page, "2/2".
                images.remove(previewPager.getCurrentItem());
                if (images.isEmpty()) {
                    onBackAction();
                } else {
                    adapter.notifyDataSetChanged();
                    updateTitle();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBackAction() {
        // Only the edit caller gets a result: the URLs still in the list, in pager order. Plain
        // previews finish without setting a result.
        if (fromStudentJDFragment) {
            ArrayList<String> urls = new ArrayList<>();
            for (PreviewImage image : images) {
                urls.add(image.url);
            }
            setResult(RESULT_OK, new Intent().putExtra("outputList", urls));
        }
        finish();
    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }
}
