/*
 * Collects image-picker options from a form and starts ImageSelectorActivity with them, then
 * passes the returned image paths on to SelectResultActivity. The count buttons change
 * selectCount, and the radio groups supply the mode, camera and preview flags. onActivityResult
 * hands the result list forward unchanged.
 */
package com.torlanex.android.zuoyejun.widgets.imageselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.imageselector.view.ImageSelectorActivity;

import java.util.ArrayList;

public class ImageSelectorPhotoActivity extends BaseActivity {
    private ImageButton minusButton, plusButton;
    private EditText selectNumEdit;
    private RadioGroup selectModeGroup, showCameraGroup, enablePreviewGroup;
    private Button selectButton;

    /**
     * Default maximum number of images. Only the minus and plus buttons change it; the edit text
     * just mirrors it.
     */
    private int selectCount = 9;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_imageselector;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        minusButton = findViewById(R.id.minus);
        plusButton = findViewById(R.id.plus);
        selectNumEdit = findViewById(R.id.select_num);
        selectModeGroup = findViewById(R.id.select_mode);
        showCameraGroup = findViewById(R.id.show_camera);
        enablePreviewGroup = findViewById(R.id.enable_preview);
        selectButton = findViewById(R.id.select_picture);

        selectModeGroup.setOnClickListener(clickListener);
        setListeners();
    }

    @Override
    protected void setToolbarTitle(Object o) {
        // Ignores the passed argument and always sets the same fixed title.
        super.setToolbarTitle("照片");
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

    public void setListeners(){
        // Single selection forces preview off and disables the enable button so it cannot be
        // chosen. Any other mode checks the enable button and re-enables it. The preview group's
        // state therefore follows the last mode change.
        selectModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.mode_single) {
                    enablePreviewGroup.check(R.id.preview_disable);
                    findViewById(R.id.preview_enable).setEnabled(false);
                } else {
                    enablePreviewGroup.check(R.id.preview_enable);
                    findViewById(R.id.preview_enable).setEnabled(true);
                }
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No lower or upper bound is applied. From 0, a press gives -1, and that value
                // goes to the picker as it is.
                selectCount--;
                selectNumEdit.setText("" + selectCount);
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCount++;
                selectNumEdit.setText("" + selectCount);
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The maximum comes from selectCount and not from parsing the edit text, so text
                // typed into the field has no effect on it.
                int maxSelectCount = selectCount;
                // 1: multiple selection, 2: single selection
                int selectMode = selectModeGroup.getCheckedRadioButtonId() == R.id.mode_multiple
                        ? ImageSelectorActivity.MODE_MULTIPLE : ImageSelectorActivity.MODE_SINGLE;
                // The camera is shown only when the yes button is checked. Preview is enabled only
                // when the enable button is checked, which single mode prevents.
                boolean isShow = showCameraGroup.getCheckedRadioButtonId() == R.id.camera_yes;
                boolean enablePreview = enablePreviewGroup.getCheckedRadioButtonId() == R.id.preview_enable;
                ImageSelectorActivity.start(activity, maxSelectCount, selectMode, isShow, enablePreview, true); // 打开图片选择器
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed: other request codes and cancelled picks leave the screen
        // unchanged. The paths arrive under the "outputList" key and go out under EXTRA_IMAGES,
        // the key SelectResultActivity reads.
        if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE){
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            startActivity(new Intent(this, SelectResultActivity.class).putExtra(SelectResultActivity.EXTRA_IMAGES, images));
        }
    }
}
