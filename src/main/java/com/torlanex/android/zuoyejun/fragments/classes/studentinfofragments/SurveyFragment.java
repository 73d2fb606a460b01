/*
 * Shows a summary of five figures (homework totals, ability value, class rank and grade rank) as
 * fixed rows in a RecyclerView. The adapter reads surveyModel: labels come from a string array by
 * row position and values from the model's fields. requestSurvey picks a teacher or student
 * endpoint from the stored user type, replaces surveyModel with the first returned entry, and
 * switches between the list and the empty-state view.
 */
package com.torlanex.android.zuoyejun.fragments.classes.studentinfofragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.GetSurveyRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetSurveyResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;
import com.lm.android.widgets.NothingView;

import java.util.ArrayList;

/**
 * 概况界面
 */
public class SurveyFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private String roleTypeId;
    private String departmentId;
    private NothingView nothingView;
    private ItemClickRecyclerAdapter adapter;
    /**
     * Starts as an empty model rather than null, so the adapter already reports five rows before
     * the first response arrives.
     */
    private GetSurveyResponseModel surveyModel = new GetSurveyResponseModel();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycle_total;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        departmentId = getArguments().getString("departmentId");
        roleTypeId = getArguments().getString("roleTypeId");

        adapter = new ItemClickRecyclerAdapter() {
            private String[] itemNames;

            @Override
            public int getItemCount() {
                // The count is five whenever a model is present. When the model is null, counting
                // also shows the empty-state view, a side effect that happens during layout.
                int itemCount = 0;
                if (surveyModel != null) {
                    itemCount = 5;
                } else {
                    nothingView.setVisibility(View.VISIBLE);
                }
                return itemCount;
            }

            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                TextView item = holder.getView(R.id.tv_item);
                TextView num = holder.getView(R.id.tv_num);
                // The label array is loaded on every bind and indexed by position, so it must hold
                // at least five entries, one for each case below.
                itemNames = getResources().getStringArray(R.array.totaldetail_item);

                if (surveyModel != null) {
                    // The row order is fixed: 0 total homework, 1 corrected homework total, 2
                    // ability value, 3 class rank, 4 grade rank. Positions outside 0 to 4 leave
                    // the row's text unchanged.
                    switch (position) {
                        case 0:
                            item.setText(itemNames[position]);
                            num.setText(surveyModel.homeworkTotalAmount + "");
                            break;
                        case 1:
                            item.setText(itemNames[position]);
                            num.setText(surveyModel.homeworkCorrectTotalAmount + "");
                            break;
                        case 2:
                            num.setText(surveyModel.abilityValue + "");
                            item.setText(itemNames[position]);
                            break;
                        case 3:
                            item.setText(itemNames[position]);
                            num.setText(surveyModel.studentClassRank + "");
                            break;
                        case 4:
                            item.setText(itemNames[position]);
                            num.setText(surveyModel.studentGradeRank + "");
                            break;
                    }

                }


            }

            @Override
            protected int getItemLayout(int viewType) {
                return R.layout.item_totaldetail_recycleview;
            }
        };
    }

    @Override
    public void initView(View rootView) {
        nothingView = rootView.findViewById(R.id.nothingview);
        nothingView.setupImage(R.drawable.nothing_charts);
        nothingView.setupTextContent(getString(R.string.none_data));
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        requestSurvey();
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    /**
     * 概况
     */
    private void requestSurvey() {

        GetSurveyRequestModel surveyRequestModel = new GetSurveyRequestModel();
        surveyRequestModel.departmentId = departmentId;
        surveyRequestModel.roleTypeId = roleTypeId;

        // Teachers get the class survey endpoint. Every other user type gets the student survey
        // endpoint, and both take the same request model.
        String url = AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER ? Urls.getSurvey : Urls.getStudentSurvey;
        getRequest(url, surveyRequestModel, new BaseGetResponseCallback<ArrayList<GetSurveyResponseModel>>(activity, new TypeToken<BaseGetResponseModel<ArrayList<GetSurveyResponseModel>>>() {
        }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel<ArrayList<GetSurveyResponseModel>> payloadModel) {
                ArrayList<GetSurveyResponseModel> surveys = payloadModel.values;
                // On an empty list, surveyModel keeps its previous value, but the RecyclerView is
                // hidden, so nothing stale is visible.
                if (ListUtils.isEmpty(surveys)) {
                    nothingView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {

                    surveyModel = surveys.get(0);
                    nothingView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

                // Redraws the rows even in the empty case, so the adapter re-reads whatever
                // surveyModel now holds.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailedOpt() {
                // A failed request always ends in the empty state, whatever was shown before.
                nothingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
