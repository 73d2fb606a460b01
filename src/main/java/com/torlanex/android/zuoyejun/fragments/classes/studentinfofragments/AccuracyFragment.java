/*
 * Fetches correct-rate data for one department and role and switches the screen between an
 * empty-state view and the chart content. initData takes departmentId and roleTypeId from the
 * fragment arguments, and initView binds the views and then calls requestCorrectRate. That request
 * reads those two fields and the bound views, so initData must already have run. The response
 * callback keeps the first returned entry and decides which layouts are visible.
 */
package com.torlanex.android.zuoyejun.fragments.classes.studentinfofragments;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.GetCorrectRateRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetCorrectRateResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;
import com.lm.android.widgets.NothingView;

import java.util.ArrayList;

/**
 * 正确率
 */
public class AccuracyFragment extends BaseFragment {
    private String roleTypeId;
    private String departmentId;
    private String userId;
    private FrameLayout accuracyLayout;
    private NothingView nothingView;
    private RelativeLayout contentLayout;

    /**
     * Holds the first entry of the last successful response. It is null until a response arrives,
     * and also when the response list is empty.
     */
    private GetCorrectRateResponseModel correctRate;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_accuracy;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userId = AppPropertyHelper.getUserId(appProperty);
        // getArguments() is dereferenced directly, so this fragment must be created with an
        // arguments Bundle that carries "departmentId" and "roleTypeId".
        departmentId = getArguments().getString("departmentId");
        roleTypeId = getArguments().getString("roleTypeId");
    }

    @Override
    protected void initView(View rootView) {
        contentLayout = rootView.findViewById(R.id.rl_test);
        accuracyLayout = rootView.findViewById(R.id.framelayout_accuracy);

        nothingView = rootView.findViewById(R.id.nothingview);
        nothingView.setupImage(R.drawable.nothing_charts);
        nothingView.setupTextContent(getString(R.string.none_data));

        // The request is sent only after every view is bound, because the success callback changes
        // the visibility of nothingView, accuracyLayout and contentLayout.
        requestCorrectRate();
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    /**
     * 正确率
     */
    public void requestCorrectRate() {

        GetCorrectRateRequestModel correctRateRequestModel = new GetCorrectRateRequestModel();
        correctRateRequestModel.departmentId = departmentId;
        correctRateRequestModel.roleTypeId = roleTypeId;
        // The TypeToken gives Gson the full generic type, so the body is parsed as a response
        // model wrapping a list of correct-rate entries. That list reaches onGetDatas as
        // payloadModel.values.
        getRequest(Urls.getCorrectRate, correctRateRequestModel, new BaseGetResponseCallback<ArrayList<GetCorrectRateResponseModel>>(activity, new TypeToken<BaseGetResponseModel<ArrayList<GetCorrectRateResponseModel>>>() {
        }.getType(), gson, 50001) {

            @Override
            public void onGetDatas(BaseGetPayloadModel<ArrayList<GetCorrectRateResponseModel>> payloadModel) {
                ArrayList<GetCorrectRateResponseModel> getCorrectRateResponseModelList = payloadModel.values;
                // Only the first entry of the returned list is used; an empty list has none.
                correctRate = ListUtils.isEmpty(getCorrectRateResponseModelList) ? null : getCorrectRateResponseModelList.get(0);
                // The empty state shows when there is no entry or both the class and the student
                // mouth correct-rate lists are empty. One non-empty list is enough to show the content.
                if (correctRate == null || ListUtils.isEmpty(correctRate.getClassMouthCorrectRate()) && ListUtils.isEmpty(correctRate.getStudentMouthCorrectRate())) {

                    nothingView.setVisibility(View.VISIBLE);
                    accuracyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    // The two content layouts are shown together and the empty view is hidden, so
                    // only one of the two states is visible at a time.
                    accuracyLayout.setVisibility(View.VISIBLE);
                    nothingView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }

            // On failure, visibility is left as it was, so the layout keeps whatever state it had
            // before the request.
            @Override
            public void onRequestFailedOpt() {
            }
        });


    }
}
