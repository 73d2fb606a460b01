/*
 * Builds the home screen: five shortcut buttons and four tab buttons that open other screens, plus
 * an auto-playing banner carousel. initData loads the shortcut titles and builds the banner click
 * listener. initView indexes those titles, so initData has to have run first, and it wires every
 * button to clickListener; onViewClick, a switch on view id, decides where each tap goes.
 * loadBanners fetches BANNER messages from getNoticeMessageForApp and keeps them in bannerNotices.
 * It feeds their titles and image URLs to the carousel in the same order, so a clicked slide maps
 * back to its message. Each onResume redraws the unread dot on the notice button and reloads the
 * banners.
 */
package com.torlanex.android.zuoyejun.tly.fragments.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.TLYDetailsActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYCoolClassActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYCorporationActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYDynamicActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYNoticeActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYReadingActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYSocietyActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYViewPointActivity;
import com.torlanex.android.zuoyejun.tly.activities.home.mien.TLYMienActivity;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.UnReadNotices;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.GetMessageRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.ContentModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.GetNoticeMessageResponseModel;
import com.torlanex.android.zuoyejun.tly.utils.TLYAppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.BannerImageLoader;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.TabButtonView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment {

    /**
     * Each of the five shortcut buttons is a LinearLayout container with an icon and a title,
     * found by the btn1..btn5, iv_titleicon1..5 and tv_title1..5 ids.
     */
    private LinearLayout coolClassButton;

    private ImageView coolClassIcon;
    private TextView coolClassTitle;

    private LinearLayout readingButton;

    private ImageView readingIcon;
    private TextView readingTitle;

    private LinearLayout corporationButton;

    private ImageView corporationIcon;
    private TextView corporationTitle;

    private LinearLayout societyButton;

    private ImageView societyIcon;
    private TextView societyTitle;

    private LinearLayout awaitButton;

    private ImageView awaitIcon;
    private TextView awaitTitle;

    /**
     * Tab-style buttons for notices, dynamics, mien and viewpoint; noticeButton also carries the
     * unread dot.
     */
    private TabButtonView noticeButton;
    private TabButtonView dynamicButton;
    private TabButtonView mienButton;
    private TabButtonView viewPointButton;
    private Banner banner;

    /**
     * Shortcut titles from R.array.tly_home_title. initView reads indexes 0 to 4, so the array
     * needs at least five entries.
     */
    private String[] tabTitles;
    /**
     * Reused across loads: it is cleared and refilled with one title per banner message.
     */
    private ArrayList<String> bannerTitles;
    private OnBannerClickListener bannerClickListener;
    /**
     * Starts empty, so a click before the first load finds no messages and does nothing;
     * loadBanners replaces it with the reply's list.
     */
    private ArrayList<GetNoticeMessageResponseModel> bannerNotices = new ArrayList<>();

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tly_fragment_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tabTitles = getResources().getStringArray(R.array.tly_home_title);

        bannerTitles = new ArrayList<>();
        // Built once and handed to the banner after each load. It reads the bannerNotices field at
        // click time, so it sees the latest list.
        bannerClickListener = new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {  // 从1计数
                // Slide 1 maps to bannerNotices index 0, slide 2 to index 1, and so on.
                position = position - 1;
                // Ignores the click while no banner messages are loaded.
                if (!ListUtils.isEmpty(bannerNotices)) {
                    String contentStr = bannerNotices.get(position).content;
                    ContentModel contentModel = gson.fromJson(contentStr, new TypeToken<ContentModel>() {
                    }.getType());
                    // editType 1 opens the message's staticUrl. Any other value opens the url from
                    // its content JSON and keeps that editType as the mode. Either way the title
                    // prefix is empty.
                    if (contentModel.editType == 1) {
                        TLYDetailsActivity.start(activity, bannerNotices.get(position).messageId, "",
                                bannerNotices.get(position).staticUrl, contentModel.editType, bannerNotices.get(position).title);
                    } else {
                        TLYDetailsActivity.start(activity, bannerNotices.get(position).messageId, "",
                                contentModel.url, contentModel.editType, bannerNotices.get(position).title);
                    }
                }
            }
        };
    }

    @Override
    protected void initView(View view) {
        coolClassButton = view.findViewById(R.id.btn1);
        coolClassTitle = view.findViewById(R.id.tv_title1);
        coolClassIcon = view.findViewById(R.id.iv_titleicon1);
        coolClassButton.setOnClickListener(clickListener);
        // Titles 0 to 4 go to btn1 to btn5, in that order.
        coolClassTitle.setText(tabTitles[0]);
        coolClassIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.tly_ic_coolclass, R.color.colorPrimary));

        readingButton = view.findViewById(R.id.btn2);
        readingTitle = view.findViewById(R.id.tv_title2);
        readingIcon = view.findViewById(R.id.iv_titleicon2);
        readingButton.setOnClickListener(clickListener);
        readingTitle.setText(tabTitles[1]);
        readingIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.tly_ic_read, R.color.colorPrimary));

        corporationButton = view.findViewById(R.id.btn3);
        corporationTitle = view.findViewById(R.id.tv_title3);
        corporationIcon = view.findViewById(R.id.iv_titleicon3);
        corporationButton.setOnClickListener(clickListener);
        corporationTitle.setText(tabTitles[2]);
        corporationIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.tly_ic_interestgroup, R.color.colorPrimary));

        societyButton = view.findViewById(R.id.btn4);
        societyTitle = view.findViewById(R.id.tv_title4);
        societyIcon = view.findViewById(R.id.iv_titleicon4);
        societyButton.setOnClickListener(clickListener);
        societyTitle.setText(tabTitles[3]);
        societyIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.tly_ic_community, R.color.colorPrimary));

        awaitButton = view.findViewById(R.id.btn5);
        awaitTitle = view.findViewById(R.id.tv_title5);
        awaitIcon = view.findViewById(R.id.iv_titleicon5);
        awaitButton.setOnClickListener(clickListener);
        awaitTitle.setText(tabTitles[4]);
        // This last shortcut uses color_home_button_dark rather than colorPrimary, and tapping it
        // only shows a toast.
        awaitIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.tly_ic_await, R.color.color_home_button_dark));

        banner = view.findViewById(R.id.banner);
        banner.setImageLoader(new BannerImageLoader());
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setBannerStyle(3);
        // Slides advance every 5000 ms, that is, every five seconds.
        banner.setDelayTime(5000);

        noticeButton = view.findViewById(R.id.btn_notice);
        dynamicButton = view.findViewById(R.id.btn_dynamic);
        viewPointButton = view.findViewById(R.id.btn_viewpoint);
        mienButton = view.findViewById(R.id.btn_mien);

        // Each tab button gets its own icon and tint colour.
        noticeButton.setupImage(R.mipmap.tly_ic_notices, R.color.colorPrimary);
        dynamicButton.setupImage(R.mipmap.tly_dyamic, R.color.ic_yellow);
        mienButton.setupImage(R.mipmap.tly_advice, R.color.ic_blue);
        viewPointButton.setupImage(R.mipmap.tly_ic_pointview, R.color.ic_red);

        noticeButton.setOnClickListener(clickListener);
        dynamicButton.setOnClickListener(clickListener);
        viewPointButton.setOnClickListener(clickListener);
        mienButton.setOnClickListener(clickListener);

        // First banner load; onResume loads them again each time the screen comes back.
        loadBanners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redone on every resume, so the dot follows any change made to the stored unread list
        // while this screen was hidden.
        refreshUnreadPoint();
        loadBanners();
    }

    /**
     * The dot shows only when the stored JSON is non-empty and parses to an UnReadNotices whose
     * ids list is non-empty. Example: an empty string hides it, an empty ids list hides it, and a
     * list with one id shows it.
     */
    private void refreshUnreadPoint() {
        String unreadJson = TLYAppPropertyHelper.getUnreadNotices(appProperty);
        boolean showPoint = true;
        if (StringUtils.isEmpty(unreadJson)) {
            showPoint = false;
        } else {
            UnReadNotices unReadNotices = gson.fromJson(unreadJson, new TypeToken<UnReadNotices>() {
            }.getType());
            if (unReadNotices == null || ListUtils.isEmpty(unReadNotices.ids)) {
                showPoint = false;
            }
        }
        // Called whether or not the dot is wanted, passing showPoint together with a red colour
        // and the unread_point_radius size.
        noticeButton.setupPoint(showPoint, getResources().getColor(R.color.red),
                getResources().getDimensionPixelSize(R.dimen.unread_point_radius));
    }

    @Override
    protected void onViewClick(View v) {
        // Routes taps by view id. The four feature shortcuts and four tabs open their screens,
        // btn5 only shows the function_will_support_later toast, and any other id is ignored.
        switch (v.getId()) {
            case R.id.btn1:
                TLYCoolClassActivity.start(activity);
                break;
            case R.id.btn2:
                TLYReadingActivity.start(activity);
                break;
            case R.id.btn3:
                TLYCorporationActivity.start(activity);
                break;
            case R.id.btn4:
                TLYSocietyActivity.start(activity);
                break;
            case R.id.btn5:
                ToastUtils.showShortToast(activity, R.string.function_will_support_later);
                break;
            case R.id.btn_notice:
                TLYNoticeActivity.start(activity);
                break;
            case R.id.btn_dynamic:
                TLYDynamicActivity.start(activity);
                break;
            case R.id.btn_mien:
                TLYMienActivity.launch(activity);
                break;
            case R.id.btn_viewpoint:
                TLYViewPointActivity.launch(activity);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    /*轮播图*/
    public void loadBanners() {
        // The loading dialog is dismissed in both the success callback and the failure callback.
        showLoadingDialog();
        GetMessageRequestModel requestModel = new GetMessageRequestModel();
        requestModel.messageType = "BANNER";
        getRequest(TLYUrls.getNoticeMessageForApp, requestModel, new BaseGetResponseCallback(
                activity, new TypeToken<BaseGetResponseModel<List<GetNoticeMessageResponseModel>>>() {
        }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel jsonModel) {
                dismissLoadingDialog();
                // The old messages and titles are dropped first; bannerTitles is then refilled in
                // place below.
                bannerNotices.clear();
                bannerTitles.clear();
                // The cast needs values to be an ArrayList. The click listener reads this same
                // field, so it sees the new list.
                bannerNotices = (ArrayList<GetNoticeMessageResponseModel>) jsonModel.values;
                List<String> imageUrls = new ArrayList<>();
                // Titles and image URLs are appended in message order, so index i in each list
                // belongs to bannerNotices index i. Each image URL comes from that message's
                // content JSON.
                for (int i = 0; i < bannerNotices.size(); i++) {
                    bannerTitles.add(bannerNotices.get(i).title);
                    String contentStr = bannerNotices.get(i).content;
                    ContentModel contentModel = gson.fromJson(contentStr, new TypeToken<ContentModel>() {
                    }.getType());
                    imageUrls.add(contentModel.image);
                }
                // Titles, images and the listener are all set before start, which then runs the
                // carousel with them.
                banner.setBannerTitles(bannerTitles);
                banner.setImages(imageUrls);
                banner.setOnBannerClickListener(bannerClickListener);
                banner.start();
            }

            @Override
            public void onRequestFailedOpt() {
                // On failure only the dialog is dismissed, and the carousel keeps whatever it last
                // showed.
                dismissLoadingDialog();
            }
        });
    }

}
