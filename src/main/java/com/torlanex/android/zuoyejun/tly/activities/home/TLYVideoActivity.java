/*
 * Plays one micro-course video handed over in the launching intent and lets the student mark it as
 * a favorite. initData reads the serialized video model and sortNo. initView then fills the text
 * views, sends the click-count request, sets up the JC player and asks the server whether the
 * video is already a favorite. The isFavorite flag drives the star icon through notiflyStartColor
 * and chooses which request a tap on the star sends. The player is released on pause, and a back
 * press is offered to the player before the screen closes.
 */
package com.torlanex.android.zuoyejun.tly.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.net.model.AddFavoriteVideoRequestModel;
import com.torlanex.android.zuoyejun.net.model.request.DelFavoriteVideoRequestModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.AddVideoClickCountRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.IsStudentFavoriteRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.IsStudentFavoriteResponceModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.QueryMicroCourseVideoResponseModel;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.DrawableUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;

/**
 * 视频播放 页面
 */
public class TLYVideoActivity extends BaseActivity {
    private JCVideoPlayerStandard videoPlayer;
    /**
     * Set in initData and read by initView and by every request builder for its id, so it must be
     * non-null before initView runs.
     */
    private QueryMicroCourseVideoResponseModel videoModel;
    /**
     * Stays false until the isStudentFavorite response arrives, so the star first shows the gray
     * not-favorite icon.
     */
    public boolean isFavorite = false;
    public boolean isFirstClick = true;
    private ImageView startImage;
    /**
     * Rebuilt on each notiflyStartColor call rather than cached per state.
     */
    private Drawable startDrawable;
    /**
     * Comes from the intent and is sent only with the add and delete favorite requests.
     */
    private String sortNo;

    /**
     * The model goes in as a Serializable under "mData" and sortNo as a string extra; initData
     * must read the same keys. The screen starts for a result with request code 1.
     */
    public static void startActivity(Activity activity, QueryMicroCourseVideoResponseModel beans, String sortNo) {
        Intent intent = new Intent(activity, TLYVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mData", beans);
        intent.putExtras(bundle);
        intent.putExtra("sortNo", sortNo);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tly_activity_video;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        sortNo = getIntent().getStringExtra("sortNo");
        videoModel = (QueryMicroCourseVideoResponseModel) bundle.getSerializable("mData");
    }

    @Override
    protected void initView() {
        // The result is set to OK before anything else, so the caller sees RESULT_OK however the
        // screen is later closed.
        setResult(RESULT_OK);
        enableHomeUp();
        setToolbarTitle(videoModel.name);
        // Sent each time initView runs; its response is ignored, so the count shown below comes
        // from the passed-in model, not the server.
        addVideoClickCount();
        startImage = findViewById(R.id.iv_start);
        TextView intro = findViewById(R.id.tv_intro);
        TextView count = findViewById(R.id.tv_count);
        TextView name = findViewById(R.id.tv_title);
        TextView time = findViewById(R.id.tv_time);
        TextView tName = findViewById(R.id.tv_teachername);
        tName.setText(videoModel.uploadTeacher);
        // Keeps only the text before the first space, so a value shaped like "yyyy-MM-dd HH:mm:ss"
        // shows as "yyyy-MM-dd".
        time.setText(videoModel.uploadTime.split(" ")[0]);
        intro.setText(videoModel.intro);
        count.setText(Long.toString(videoModel.count));
        name.setText(videoModel.name);
        // startImage must already be assigned here, because notiflyStartColor sets the drawable on
        // it directly.
        notiflyStartColor();
        startImage.setImageDrawable(startDrawable);
        startImage.setOnClickListener(clickListener);
        videoPlayer = findViewById(R.id.custom_videoplayer_standard);
        // Mode 0 and the video name are passed to the player along with the stream URL.
        videoPlayer.setUp(videoModel.url, 0, videoModel.name);
        // Glide loads the cover image into the player's own thumbnail view.
        Glide.with(this).load(videoModel.img).into(videoPlayer.thumbImageView);
        videoPlayer.onClickUiToggle();
        //进行收藏判断是否已经收藏
        isStudentFavorite();
    }


    /**
     * 根据 isFavorite 状态值  更新 start 颜色状态
     */
    public void notiflyStartColor() {
        // Builds a state-list drawable from the icon and a tint color: yellow with the favorite
        // icon, gray with the other one.
        if (isFavorite) {
            startDrawable = DrawableUtils
                    .getDrawableStateListRes(getResources(), R.mipmap.ic_start_favorite, R.color.ic_yellow);
        } else {
            startDrawable = DrawableUtils
                    .getDrawableStateListRes(getResources(), R.mipmap.ic_start_notfavorite, R.color.color_gray);
        }
        startImage.setImageDrawable(startDrawable);
    }

    @Override
    protected void initMenu(Menu menu) {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_start:
                // The flag only changes in the success callbacks, so taps made before a response
                // comes back send the same request again.
                if (isFavorite) {
                    delFavoriteVideo();
                } else {
                    addFavoriteVideo();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 暂停的 时候会调用  里面的 releaseAllVideos();
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases every JC player whenever this screen is paused, including when it
        // goes to the background.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * 返回按钮   处理的位置
     */
    @Override
    protected void onBackAction() {
        // backPress returns true when the player has used the press itself; only a false result
        // closes the activity.
        if (!JCVideoPlayer.backPress()) {
            finish();
        }

    }

    @Override
    protected void onNetSuccess(int requestId) {

    }

    @Override
    protected void onNetFailed(int requestId) {

    }

    /**
     * 添加 收藏视频
     */
    public void addFavoriteVideo() {
        AddFavoriteVideoRequestModel addFavoriteVideoRequestModel = new AddFavoriteVideoRequestModel();
        // The student id comes from the stored app properties and the resource id from the video
        // model.
        addFavoriteVideoRequestModel.studentId = AppPropertyHelper.getUserId(appProperty);
        addFavoriteVideoRequestModel.resourceId = videoModel.id;
        addFavoriteVideoRequestModel.sortNo = sortNo;
        postRequest(TLYUrls.addFavoriteVideo, addFavoriteVideoRequestModel, new BasePostResponseCallback(activity, new TypeToken<BasePostResponseModel>() {
        }.getType(), gson, 50001) {
            // A failed request leaves isFavorite and the icon unchanged.
            @Override
            public void onRequestFailedOpt() {
            }

            @Override
            public void onGetDatas(Object datas) {
                ToastUtils.showShortToast(TLYVideoActivity.this.activity, "收藏成功");
                // The flag is flipped and the icon redrawn at once. The follow-up status query
                // then sets the icon again from the server's answer.
                isFavorite = !isFavorite;
                notiflyStartColor();
                isStudentFavorite();
            }

        });
    }

    /**
     * 取消收藏视频
     */
    public void delFavoriteVideo() {
        DelFavoriteVideoRequestModel deleteVideoRequestModel = new DelFavoriteVideoRequestModel();
        deleteVideoRequestModel.studentId = AppPropertyHelper.getUserId(appProperty);
        deleteVideoRequestModel.resourceId = videoModel.id;
        deleteVideoRequestModel.sortNo = sortNo;
        postRequest(TLYUrls.delFavoriteVideo, deleteVideoRequestModel, new BasePostResponseCallback(activity, new TypeToken<BasePostResponseModel>() {
        }.getType(), gson, 50001) {
            @Override
            public void onRequestFailedOpt() {
            }

            @Override
            public void onGetDatas(Object datas) {
                ToastUtils.showShortToast(TLYVideoActivity.this.activity, "取消收藏");
                // Same flow as adding: flip locally, redraw, then confirm against the server.
                isFavorite = !isFavorite;
                notiflyStartColor();
                isStudentFavorite();
            }

        });
    }

    /**
     * 判断视频是否已经 收藏了
     */
    public void isStudentFavorite() {
        IsStudentFavoriteRequestModel isStudentFavoriteRequestModel = new IsStudentFavoriteRequestModel();
        isStudentFavoriteRequestModel.resourceId = videoModel.id;
        isStudentFavoriteRequestModel.studentId = AppPropertyHelper.getUserId(appProperty);
        getRequest(TLYUrls.isStudentFavorite, isStudentFavoriteRequestModel, new BaseGetResponseCallback(activity, new TypeToken<BaseGetResponseModel<ArrayList<IsStudentFavoriteResponceModel>>>() {
        }.getType(), gson, 50001) {
            @Override
            public void onRequestFailedOpt() {
            }

            @Override
            public void onGetDatas(BaseGetPayloadModel payloadModel) {
                // The payload is cast to a list of status rows, and only the first row is read.
                ArrayList<IsStudentFavoriteResponceModel> list = (ArrayList<IsStudentFavoriteResponceModel>) payloadModel.values;
                // A result of "0" means not a favorite; any other string counts as a favorite.
                if (list.get(0).result.equals("0")) {
                    isFavorite = false;
                } else {
                    isFavorite = true;
                }
                notiflyStartColor();
            }
        });
    }

    /**
     * 进入页面时 增加视频的播放次数
     */
    public void addVideoClickCount() {
        AddVideoClickCountRequestModel addVideoClickCountRequestModel = new AddVideoClickCountRequestModel();
        addVideoClickCountRequestModel.resourceId = videoModel.id;
        // Only the resource id is sent, and neither outcome of the request is handled.
        postRequest(TLYUrls.addVideoClickCount, addVideoClickCountRequestModel, new BasePostResponseCallback(activity, new TypeToken<BasePostResponseModel>() {
        }.getType(), gson, 50001) {
            @Override
            public void onRequestFailedOpt() {
            }

            @Override
            public void onGetDatas(Object datas) {
            }

        });
    }

}
