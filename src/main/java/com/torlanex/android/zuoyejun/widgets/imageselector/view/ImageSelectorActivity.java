/*
 * Lets the user pick device images from a three-column grid and hands back their file paths. The
 * grid rows come from a MediaStore query that runs once storage read permission is held. When the
 * camera cell is on, it takes position 0 and every image index shifts by one. Depending on mode
 * and preview settings, a tap returns one path, opens a one-image preview or toggles selection,
 * and the done button returns the collected paths. Every exit with a choice goes through
 * finishWithResult, and the camera path is kept in a field between launching the camera and
 * receiving its result.
 */
package com.torlanex.android.zuoyejun.widgets.imageselector.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.imageselector.model.PreviewImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's images, newest first, with an optional camera cell in front. Single mode
 * returns the tapped image at once; multiple mode collects up to maxSelectNum images until done.
 * The result is RESULT_OK with "outputList", an ArrayList of file paths. EnableCrop is accepted
 * and ignored: no caller reads a cropped image.
 */
public class ImageSelectorActivity extends BaseActivity {
    /**
     * start always requests with REQUEST_IMAGE; REQUEST_CAMERA and REQUEST_PERMISSION tag this
     * screen's own requests.
     */
    public static final int REQUEST_IMAGE = 66;
    public static final int REQUEST_CAMERA = 67;
    public static final int REQUEST_PERMISSION = 68;

    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;

    public static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    public static final String EXTRA_SELECT_MODE = "SelectMode";
    public static final String EXTRA_SHOW_CAMERA = "ShowCamera";
    public static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
    public static final String EXTRA_ENABLE_CROP = "EnableCrop";
    public static final String EXTRA_RESULT = "outputList";

    private int maxSelectNum;
    private int selectMode;
    private boolean showCamera;
    private boolean enablePreview;

    private TextView doneButton;
    private RecyclerView imageList;
    private ItemClickRecyclerAdapter adapter;

    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<String> selectedImages = new ArrayList<>();
    private String cameraPath;

    public static void start(Activity activity, int maxSelectNum, int mode, boolean showCamera, boolean enablePreview,
            boolean enableCrop) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_ENABLE_PREVIEW, enablePreview);
        intent.putExtra(EXTRA_ENABLE_CROP, enableCrop);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_selector;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults when an extra is absent: up to 9 images, multiple mode, and both the camera
        // cell and preview on.
        maxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        selectMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTIPLE);
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        enablePreview = getIntent().getBooleanExtra(EXTRA_ENABLE_PREVIEW, true);
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.media_select_image_title);
        doneButton = findViewById(R.id.btn_done);
        imageList = findViewById(R.id.image_list);

        doneButton.setOnClickListener(clickListener);
        doneButton.setVisibility(selectMode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
        updateDoneButton();

        // One third of the screen width, so each cell in the three columns is square; a screen
        // 1080 px wide gives cells 360 px tall.
        final int cellHeight = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                holder.getItemView().getLayoutParams().height = cellHeight;
                // The camera cell has its own layout and no image or check mark to bind, so only
                // its height is set.
                if (showCamera && position == 0) {
                    return;
                }
                // The adapter position maps back to the image list minus the camera cell; for
                // example, position 4 reads images.get(3) when the camera is shown. The path is
                // final so that the check listener toggles this exact image.
                final String path = images.get(showCamera ? position - 1 : position);
                Glide.with(activity).load(new File(path)).centerCrop().into((ImageView) holder.getView(R.id.image));
                ImageView check = holder.getView(R.id.check);
                // Single mode has no check marks: a tap returns the image.
                check.setVisibility(selectMode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
                check.setImageResource(selectedImages.contains(path) ? android.R.drawable.checkbox_on_background
                        : android.R.drawable.checkbox_off_background);
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelection(path);
                    }
                });
            }

            @Override
            protected int getItemLayout(int position) {
                return showCamera && position == 0 ? R.layout.listitem_image_selector_camera
                        : R.layout.listitem_image_selector_image;
            }

            @Override
            public int getItemCount() {
                return showCamera ? images.size() + 1 : images.size();
            }
        };
        adapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                // Position 0 is the camera only when the camera cell is shown; otherwise it is the
                // newest image.
                if (showCamera && value == 0) {
                    openCamera();
                    return;
                }
                String path = images.get(showCamera ? value - 1 : value);
                // Single mode returns the tapped path at once. In multiple mode with preview on, a
                // tap only opens a preview of that one image, and selection happens through the
                // check mark alone. With preview off, the tap toggles the selection itself.
                if (selectMode == MODE_SINGLE) {
                    ArrayList<String> result = new ArrayList<>();
                    result.add(path);
                    finishWithResult(result);
                } else if (enablePreview) {
                    List<PreviewImage> previewImages = new ArrayList<>();
                    previewImages.add(new PreviewImage(path));
                    ImagePreviewActivity.startImageBrowser(activity, previewImages, 1, 0, 1);
                } else {
                    toggleSelection(path);
                }
            }
        });
        imageList.setLayoutManager(new GridLayoutManager(activity, 3));
        imageList.setAdapter(adapter);

        // Images load at once if storage read permission is granted. Otherwise the grid stays
        // empty, apart from any camera cell, until the permission answer arrives.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since one permission was asked for. A denial or
        // an empty result array shows a toast and leaves the grid empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ToastUtils.showShortToast(activity, R.string.media_permission_denied);
        }
    }

    private void loadImages() {
        // The list is cleared first so that a second load, such as one after a late grant, does
        // not duplicate entries.
        images.clear();
        // Asks only for the DATA column, a file path, sorted newest first by DATE_ADDED. A null
        // cursor leaves the list empty, but the grid is still refreshed.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds or removes one image. Adding beyond maxSelectNum is refused with a toast.
     */
    private void toggleSelection(String path) {
        // Removal is checked before the limit, so a full selection can still shrink. With
        // maxSelectNum 9 and nine images chosen, a tenth is refused with a toast and nothing is
        // redrawn. Otherwise the whole grid is refreshed so that every check mark matches
        // selectedImages.
        if (selectedImages.contains(path)) {
            selectedImages.remove(path);
        } else if (selectedImages.size() >= maxSelectNum) {
            ToastUtils.showShortToast(activity, getString(R.string.media_select_max, maxSelectNum));
            return;
        } else {
            selectedImages.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText(getString(R.string.media_select_done, selectedImages.size(), maxSelectNum));
        // The button is disabled at zero, so done never returns an empty list. The label carries
        // the count and the limit, e.g. 2 and 9.
        doneButton.setEnabled(!selectedImages.isEmpty());
    }

    /**
     * The camera writes into the app's external Pictures folder, handed over through the
     * FileProvider of this package. The photo taken is returned as the only result.
     */
    private void openCamera() {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        // The path is saved before the camera starts because onActivityResult has only the result
        // code to go on and returns this path. The file name uses the current time in
        // milliseconds.
        cameraPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider registered as the package name plus
        // ".fileprovider". The write-grant flag lets the camera app write to the content Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider",
                file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result returns; a cancelled capture leaves the grid open.
        // Results for other request codes are ignored here.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            ArrayList<String> result = new ArrayList<>();
            result.add(cameraPath);
            finishWithResult(result);
        }
    }

    private void finishWithResult(ArrayList<String> result) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result));
        finish();
    }

    @Override
    protected void initMenu(Menu menu) {

    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                // Returns the live selection list itself; the button is enabled only when the list
                // holds at least one path.
                finishWithResult(selectedImages);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBackAction() {
        // Back sets no result, so the caller receives RESULT_CANCELED and no outputList.
        finish();
    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }
}
