/*
 * Hosts the app's three-tab home screen: a pager holds the home, study and me fragments, and
 * selectTab switches pages while setting the button selection, the title text and the toolbar
 * visibility. initData runs the exit-flag check, fetches the server clock and starts the
 * unread-notice service. initView finds the views, builds the fragments and opens the home tab.
 * The first onResume shows an update dialog when a stored update is newer than the installed
 * build. Back needs a second press within two seconds to finish, and network success ids 50001 and
 * 50002 map back to the error-message and server-time loaders.
 */
package com.torlanex.android.zuoyejun.tly.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.GetSystemErrorMessageRequestModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.fragments.home.HomeFragment;
import com.torlanex.android.zuoyejun.tly.fragments.me.MeFragment;
import com.torlanex.android.zuoyejun.tly.fragments.study.TLYStudyFragment;
import com.torlanex.android.zuoyejun.tly.utils.TLYServiceStarter;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.TrackingUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.updatedialog.UpdateDialog;
import com.torlanex.android.zuoyejun.widgets.updatedialog.UpdateInfo;
import com.lm.android.utils.AppUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.CustomViewPager;
import com.lm.android.widgets.TabButtonView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TLYMainActivity extends BaseActivity {
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means there has
     * been none yet, so the first press always takes the toast branch of onBackAction.
     */
    private long lastBackPressTime = 0;
    private CustomViewPager viewPager;
    private TabButtonView homeworkTab;
    private TabButtonView meTab;
    private TabButtonView studyTab;
    private TextView titleView;

    private List<BaseFragment> fragments;
    private TabPagerAdapter pagerAdapter;
    /**
     * Tab positions double as indices into fragments, so they must follow the add order in
     * initFragments.
     */
    private final int HOMEWORK_TAB = 0;
    private final int STUDY_TAB = 1;
    private final int ME_TAB = 2;
    /**
     * Kept apart from the list so refreshStudyFragment and onActivityResult can reach it; it stays
     * null until initFragments runs.
     */
    private TLYStudyFragment studyFragment;
    /**
     * Cleared in the first onResume whether or not a dialog appeared, so the update check runs at
     * most once per activity instance.
     */
    private boolean needCheckUpdate = true;

    @Override protected int getLayoutId() {
        return R.layout.tly_activity_main;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        // An intent carrying from_login_exit_app closes this screen; finish() does not return from
        // this method, so the calls below still run.
        if (getIntent() != null && getIntent().getBooleanExtra("from_login_exit_app", false)) {
            ToastUtils.cancelToast();
            finish();
        }
        loadServerTime();

        //启动拉取未读的公告服务
        TLYServiceStarter.startGetUnreadNotices(activity);
    }

    @Override public void onResume() {
        super.onResume();
        if (needCheckUpdate) {
            // The stored update info is JSON, and an empty value means no update is recorded.
            // Example: a stored versionCode of 35 against an installed 34 shows the dialog, while
            // 34 or lower shows nothing.
            if (!StringUtils.isEmpty(AppPropertyHelper.getAppUpdateInfo(appProperty))) {
                UpdateInfo info = gson.fromJson(AppPropertyHelper.getAppUpdateInfo(appProperty), new TypeToken<UpdateInfo>() {}.getType());
                if (info.versionCode > AppUtils.getAppVersionCode(activity)) {
                    //显示更新提示
                    new UpdateDialog(activity, info).show();
                }
            }
            needCheckUpdate = false;
        }
    }

    @Override protected int getMenuId() {
        return 0;
    }

    /**
     * Same exit check as initData, for an already running instance that receives a new intent.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("from_login_exit_app", false)) {
            ToastUtils.cancelToast();
            finish();
        }
    }

    @Override protected void initView() {
        setToolbarTitle("");
        viewPager = findViewById(R.id.viewpager);
        homeworkTab = findViewById(R.id.tab_button_homework);
        studyTab = findViewById(R.id.tab_button_study);
        meTab = findViewById(R.id.tab_button_me);
        titleView = findViewById(R.id.title);
        initFragments();
        homeworkTab.setOnClickListener(clickListener);
        studyTab.setOnClickListener(clickListener);
        meTab.setOnClickListener(clickListener);
        selectTab(HOMEWORK_TAB);
    }

    @Override protected void initMenu(Menu menu) {

    }

    /**
     * The add order fixes the page positions: home 0, study 1, me 2, matching the tab constants.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance());
        studyFragment = TLYStudyFragment.newInstance();
        fragments.add(studyFragment);
        fragments.add(MeFragment.newInstance());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setCanScroll(false);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Moves the pager without animation and syncs the three buttons and the title; the me tab
     * hides the toolbar and the other two show it. A position other than the three constants moves
     * the pager but leaves the buttons and title unchanged.
     */
    private void selectTab(int position) {
        viewPager.setCurrentItem(position, false);
        switch (position) {
            case HOMEWORK_TAB:
                toolbar.setVisibility(View.VISIBLE);
                homeworkTab.setSelected(true);
                studyTab.setSelected(false);
                meTab.setSelected(false);
                titleView.setText(R.string.tly_btn_home_title);
                break;
            case STUDY_TAB:
                toolbar.setVisibility(View.VISIBLE);
                homeworkTab.setSelected(false);
                studyTab.setSelected(true);
                meTab.setSelected(false);
                titleView.setText(R.string.tly_btn_study_title);
                break;
            case ME_TAB:
                toolbar.setVisibility(View.GONE);
                homeworkTab.setSelected(false);
                studyTab.setSelected(false);
                meTab.setSelected(true);
                titleView.setText(R.string.tly_btn_me_title);
                break;
        }
    }

    @Override protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tab_button_me:
                selectTab(ME_TAB);
                break;
            case R.id.tab_button_study:
                selectTab(STUDY_TAB);
                break;
            case R.id.tab_button_homework:
                selectTab(HOMEWORK_TAB);
                break;
        }
    }

    @Override protected void onBackAction() {
        // Two presses count as a double press when they are at most 2000 ms apart. Example: a
        // press at 10000 ms shows the toast and stores 10000; a press at 11500 gives 1500 and
        // exits, while one at 12500 gives 2500 and shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showShortToast(activity, R.string.double_click_to_exit_app);
        } else {
            TrackingUtils.trackAppExit(activity, "Exit App");
            finish();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Removes any toast still on screen, such as the exit hint, once the screen is gone.
        ToastUtils.cancelToast();
    }

    /**
     * Re-issues the loader whose callback was given this id: 50001 belongs to loadErrorMessages
     * and 50002 to loadServerTime.
     */
    @Override protected void onNetSuccess(int requestId) {
        switch (requestId) {
            case 50001:
                loadErrorMessages();
                break;
            case 50002:
                loadServerTime();
                break;
        }
    }

    @Override protected void onNetFailed(int requestId) {

    }

    /**
     * 加载错误码的映射表
     */
    private void loadErrorMessages() {
        GetSystemErrorMessageRequestModel reqModel = new GetSystemErrorMessageRequestModel();
        // Joins language and country with an underscore; for example, zh and CN give zh_CN.
        reqModel.locale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        // The response body is typed as a JSON array under id 50001; both hooks are empty, so
        // nothing from the result is kept here.
        getRequest(Urls.getSystemErrorMessageMapping, reqModel, new BaseGetResponseCallback<JsonArray>(activity, new TypeToken<BaseGetResponseModel<JsonArray>>() {}.getType(), gson,
                                                                                                       50001) {
            @Override public void onGetDatas(BaseGetPayloadModel<JsonArray> payloadModel) {

            }

            @Override public void onRequestFailedOpt() {

            }
        });
    }

    /**
     * 获取服务器的时间
     */
    private void loadServerTime() {
        // Taken before the request is sent, so the stored difference also includes the time until
        // the server stamped its reply.
        long start = System.currentTimeMillis();
        getRequest(Urls.getSystemTime, null, new BaseGetResponseCallback<List<String>>(activity, new TypeToken<BaseGetResponseModel<List<String>>>() {}.getType(), gson,
                                                                                       50002) {
            @Override public void onGetDatas(BaseGetPayloadModel<List<String>> payloadModel) {
                // The first entry of the response list is parsed as a decimal long; it is compared
                // with currentTimeMillis, so it is treated as milliseconds.
                long serverTimeValue = Long.valueOf(payloadModel.values.get(0)); //服务器的时间戳
                // Server time minus local time. Device 1000000 and server 1000500 give 500, so a
                // positive value means the server clock is ahead.
                long diffTime = serverTimeValue - start; //时间差值
                AppPropertyHelper.setServerTimeDiff(appProperty, diffTime);
            }

            @Override public void onRequestFailedOpt() {

            }
        });
    }

    /**
     * Public entry point for other code; it works only after initView has built the fragments.
     */
    public void refreshStudyFragment() {
        studyFragment.notifyDataSetChanged();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On RESULT_OK for request 10001, the pager moves to the study page and its data is
            // reloaded; any other result is ignored.
            case 10001: {
                if (resultCode == Activity.RESULT_OK) {
                    //切换模块，刷新学习中心
                    viewPager.setCurrentItem(STUDY_TAB);
                    studyFragment.notifyDataSetChanged();
                }
                break;
            }
        }
    }

}
