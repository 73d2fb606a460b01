/*
 * Shows the user's profile page as a five-row list: a header with avatar, name, grade and
 * department, then four rows that open the notices, suggestion, settings and about screens.
 * Tapping the avatar opens login when no long ticket is stored. Otherwise it opens an image picker
 * for one picture. A picked image is compressed into the image cache, uploaded, and the value the
 * upload returns is posted as the new avatar, after which the stored avatar is updated and the
 * list rebound. A loading dialog is shown before compression and dismissed on the post result or
 * on an upload failure. A successful login result rebinds the list and asks the host activity to
 * refresh its study page.
 */
package com.torlanex.android.zuoyejun.tly.fragments.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonNull;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.callbacks.SelectionListener;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.TLYLoginActivity;
import com.torlanex.android.zuoyejun.tly.activities.TLYMainActivity;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYAboutActivity;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYNoticesActivity;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYSettingActivity;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYSuggestActivity;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.UpdateUserBasicRequest;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.StorageUtils;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.glide.AvatarTransformation;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.imageselector.view.ImageSelectorActivity;
import com.lm.android.imagecompress.Luban;
import com.lm.android.imagecompress.OnCompressListener;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.FileUtils;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MeFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Created in initData and attached to recyclerView in initView. It is rebound after login and
     * after an avatar change so the header reads the stored values again.
     */
    private ItemClickRecyclerAdapter adapter;

    /**
     * Request code for the image picker. Because it is final with a constant initializer it is a
     * constant variable, which lets it serve as a case label in onActivityResult.
     */
    private final int requestCodeSelectImage = 4001;

    /**
     * Factory that attaches an empty argument bundle; this class reads no arguments from it.
     */
    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tly_fragment_me;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Fixed list that reads its data straight from appProperty on every bind, so
        // notifyDataSetChanged alone is enough to show new login or avatar values.
        adapter = new ItemClickRecyclerAdapter() {

            // Drawable shown while the avatar loads and when the load fails; it is set again on
            // each header bind.
            private int placeholder;

            @Override
            public int getItemCount() {
                // Row 0 is the header and rows 1 to 4 are menu entries, keyed by the same
                // positions in onBindItem and in the click listener.
                return 5;
            }

            @Override
            protected int getItemLayout(int position) {
                int layoutId;
                if (position == 0) {
                    layoutId = R.layout.item_me_head;
                } else {
                    layoutId = R.layout.tly_item_me;
                }
                return layoutId;
            }

            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                // Menu rows share one layout and differ only in icon, tint colour and title,
                // chosen by position; every row gets the same tinted arrow.
                if (position != 0) {
                    ImageView ivIcon = holder.getView(R.id.iv_icon);
                    TextView tvTitle = holder.getView(R.id.tv_title);
                    ImageView ivArrow = holder.getView(R.id.iv_arrow);
                    ivArrow.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_arrow_right_tly, R.color.color_arrow_color));
                    switch (position) {
                        case 1:
                            ivIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_notices, R.color.ic_me_red));
                            tvTitle.setText(R.string.tly_home_notice);
                            break;
                        case 2:
                            ivIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_suggest, R.color.ic_me_green));
                            tvTitle.setText(R.string.tly_me_suggest);
                            break;
                        case 3:
                            ivIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_setting84x84, R.color.ic_me_yellow));
                            tvTitle.setText(R.string.setting);
                            break;
                        case 4:
                            ivIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_about, R.color.ic_me_blue));
                            tvTitle.setText(R.string.tly_me_about);
                            break;
                    }
                } else {
                    ImageView ivAvatar = holder.getView(R.id.avatar);
                    //用户信息
                    if (StringUtils.isEmpty(AppPropertyHelper.getLongTicket(appProperty))) {
                        placeholder = R.drawable.icon_teacher_man;
                    } else {
                        placeholder = R.drawable.icon_teacher_man;
                    }
                    // Loads the stored avatar address, shows the placeholder both while loading
                    // and on error, and shapes the image with AvatarTransformation.
                    Glide
                            .with(activity)
                            .load(AppPropertyHelper.getUserAvatar(appProperty))
                            .placeholder(placeholder)
                            .error(placeholder)
                            .transform(new AvatarTransformation(activity))
                            .into(ivAvatar);
                    // Avatar taps go through the inherited clickListener; onViewClick has the case
                    // for R.id.avatar.
                    ivAvatar.setOnClickListener(clickListener);
                    TextView tvName = holder.getView(R.id.tv_name);
                    TextView tvClassName = holder.getView(R.id.tv_class_name);

                    // With both name and department empty the header shows the not-logged-in text.
                    // Otherwise it shows the name, and the grade name directly followed by the
                    // department name with no separator, so "Grade 3" and "Class 2" give "Grade
                    // 3Class 2".
                    if (StringUtils.isEmpty(AppPropertyHelper.getUserName(appProperty)) && StringUtils.isEmpty(AppPropertyHelper.getUserDepartmentName(appProperty))) {
                        tvName.setText(R.string.tly_me_do_not_login);
                    } else {
                        tvName.setText(AppPropertyHelper.getUserName(appProperty));
                        tvClassName.setText(AppPropertyHelper.getUserGradeName(appProperty) + AppPropertyHelper.getUserDepartmentName(appProperty));
                    }

                }
            }

        };
        // The value is the tapped row's position. Position 0, the header, has no case, so a tap on
        // the header outside the avatar does nothing here.
        adapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                switch (value) {
                    case 1:
                        TLYNoticesActivity.start(activity);
                        break;
                    case 2:
                        TLYSuggestActivity.start(activity);
                        break;
                    case 3:
                        TLYSettingActivity.start(activity);
                        break;
                    case 4:
                        TLYAboutActivity.start(activity);
                        break;
                }
            }
        });

    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                // No long ticket means not signed in, so login opens with request code 30001 and
                // FLAG_ACTIVITY_CLEAR_TOP; onActivityResult rebinds when it returns OK.
                if(StringUtils.isEmpty(AppPropertyHelper.getLongTicket(appProperty))){
                    Intent intent = new Intent(activity, TLYLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent,30001);
                }else{
                    // Opens the picker for a single image with camera and preview on and cropping
                    // off; the chosen paths come back under "outputList".
                    Intent intent = new Intent(activity,ImageSelectorActivity.class);
                    intent.putExtra("MaxSelectNum", 1);
                    intent.putExtra("SelectMode", 2);
                    intent.putExtra("ShowCamera", true);
                    intent.putExtra("EnablePreview", true);
                    intent.putExtra("EnableCrop",false);
                    startActivityForResult(intent,requestCodeSelectImage);
                }


                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so the loading dialog is shown only after a
        // picture has come back.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case requestCodeSelectImage:
                    // Only the first path is used, which matches MaxSelectNum of 1; an empty list
                    // skips the upload.
                    ArrayList<String> output = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if(!ListUtils.isEmpty(output)){
                        final String path = output.get(0);
                        showLoadingDialog();
                        // Compresses into the image cache directory under the original file name.
                        // The loading dialog shown just before stays up through the upload and the
                        // post.
                        Luban.get(activity, new File(StorageUtils.getImageCacheDir())).load(new File(path))
                                .setFilename(FileUtils.getFileName(path))
                                .putGear(1)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        uploadAvatar(file.getAbsolutePath());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // If compression fails, the original uncompressed file is
                                        // uploaded instead, so the avatar change still goes ahead.
                                        uploadAvatar(path);
                                    }
                                }).launch();
                    }
                    break;
                case 30001:
                    // After login the header must show the new user, and the host's study page is
                    // refreshed too. The host is cast to TLYMainActivity, so this fragment must
                    // live in that activity.
                    adapter.notifyDataSetChanged();
                    ((TLYMainActivity) getActivity()).refreshStudyFragment();
                    break;
            }
        }
    }

    /**
     * Uploads the file at path, then posts the first returned value as the user's avatar through
     * updateUserBasic. The three-argument callback carries the upload's returned values. The
     * two-argument form reports an upload failure, dismissing the dialog and showing a toast. Post
     * success and post failure also dismiss the dialog.
     */
    private void uploadAvatar(final String path) {
        uploadFile(0, 4005, FileUtils.getFileName(path), new File(path), new SelectionListener() {
            @Override
            public void onSelectionChanged(int sourceId, int id, List<String> selectedValues) {
                if (!ListUtils.isEmpty(selectedValues)) {
                    //修改教师头像
                    final String avatar = selectedValues.get(0);
                    UpdateUserBasicRequest requestModel = new UpdateUserBasicRequest();
                    requestModel.avatar = avatar;
                    // The response body is parsed as JsonNull because only success or failure is
                    // used; 50001 is the request code handed to the callback.
                    postRequest(TLYUrls.updateUserBasic, requestModel, new BasePostResponseCallback(activity, new TypeToken<BasePostResponseModel<JsonNull>>() {
                    }.getType(), gson, 50001) {
                        @Override
                        public void onGetDatas(Object result) {
                            // The avatar is stored locally only after the server accepts it, so
                            // the following rebind shows the new value.
                            AppPropertyHelper.setUserAvatar(appProperty, avatar);
                            dismissLoadingDialog();
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onRequestFailedOpt() {
                            dismissLoadingDialog();
                        }
                    });
                }
            }

            @Override
            public void onSelectionChanged(int sourceId, int id) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(activity, R.string.tly_upload_avatar_failed);
            }
        });
    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }
}
