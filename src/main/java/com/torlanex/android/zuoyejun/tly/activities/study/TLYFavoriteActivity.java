/*
 * Shows the student's favorite courses as tabs, one tab for each favorite category the server
 * returns. initData creates an empty fragment list, an empty title array and the pager adapter
 * that holds them. initView attaches that adapter to the view pager and the tab layout, then calls
 * loadFavoriteSorts, which refills both lists and pushes them into the adapter. The same load runs
 * again when the video screen returns RESULT_OK, so the tabs follow changes made there.
 */
package com.torlanex.android.zuoyejun.tly.activities.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.model.request.GetStudentFavoriteSortRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetStudentFavoriteSortResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.fragments.study.MicroCourseFragment;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.utils.TLYAppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.widgets.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class TLYFavoriteActivity extends BaseActivity {

    private TabLayout tabLayout;
    /**
     * Tab pages, one MicroCourseFragment per category. The list is cleared and refilled in place
     * on each load.
     */
    private List<BaseFragment> fragments;
    /**
     * Tab labels, index-aligned with fragments. Each load replaces this with a new array sized to
     * the response.
     */
    private String[] tabTitles;
    private TabPagerAdapter pagerAdapter;


    public static void startFavoriteActivity(Activity activity) {
        Intent intent = new Intent(activity, TLYFavoriteActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tly_activity_favorite;
    }

    @Override
    protected void initData(Bundle bundle) {

        fragments = new ArrayList<>();
        tabTitles = new String[]{};
        // The adapter starts with no pages, so the tab strip stays empty until the first response
        // arrives.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(getResources().getString(R.string.tly_study_favorite));

        tabLayout = findViewById(R.id.tablayout);
        CustomViewPager viewPager = findViewById(R.id.viewpager);

        // setupWithViewPager takes its tabs and titles from the pager's adapter, so the adapter is
        // attached first.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        loadFavoriteSorts();


    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initMenu(Menu menu) {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onBackAction() {
        finish();
    }

    @Override
    protected void onNetSuccess(int requestTag) {

    }

    @Override
    protected void onNetFailed(int requestTag) {

    }

    private void loadFavoriteSorts() {
        // The loading dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        showLoadingDialog();
        GetStudentFavoriteSortRequestModel requestModel = new GetStudentFavoriteSortRequestModel();
        requestModel.studentId = AppPropertyHelper.getUserId(appProperty);
        requestModel.departmentId = TLYAppPropertyHelper.getSchoolId(appProperty);
        // Asks for the first page with room for 1000 categories, so the whole list comes back in
        // one call.
        requestModel.pageNumber = "0";
        requestModel.pageSize = "1000";
        getRequest(TLYUrls.getStudentFavoriteSort, requestModel, new BaseGetResponseCallback<ArrayList<GetStudentFavoriteSortResponseModel>>(activity, new TypeToken<BaseGetResponseModel<ArrayList<GetStudentFavoriteSortResponseModel>>>() {
        }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel<ArrayList<GetStudentFavoriteSortResponseModel>> model) {
                dismissLoadingDialog();
                // Category i becomes fragments[i], built from its courseSortNo, and tabTitles[i],
                // taken from its courseSortName. For example, two categories give two tabs in
                // server order, and an empty list gives no tabs.
                ArrayList<GetStudentFavoriteSortResponseModel> list = model.values;
                fragments.clear();
                tabTitles = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    fragments.add(MicroCourseFragment.newInstance(list.get(i).courseSortNo));
                    tabTitles[i] = list.get(i).courseSortName;
                }

                // Hands the rebuilt pages and titles to the adapter so the pager and tab layout
                // show them.
                pagerAdapter.setFragmentsAndTitles(fragments, tabTitles);
            }

            @Override
            public void onRequestFailedOpt() {
                // On failure only the dialog is dismissed, and the tabs from the previous load
                // stay.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 (the video screen) with RESULT_OK reloads the categories. Any other
        // result leaves the tabs as they are.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ToastUtils.showShortToast(activity, "refresh");
            loadFavoriteSorts();
        }
    }
}
