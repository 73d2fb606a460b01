/*
 * Shows a list of elective courses for the current user and hands a tapped course back to the host
 * activity. Fetching starts as soon as the view is built. Each request sends the user id, the base
 * class's current page and a page size of 20. The base class passes items as Objects, which are
 * cast to QueryElectivCourseResponseModel to match getTypeToken. Each row then shows the course
 * name, teacher, limit and count.
 */
package com.torlanex.android.zuoyejun.tly.fragments.study;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.study.chooseclass.TLYChooseClassDetailActivity;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.QueryElectivCourseRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.QueryElectivCourseResponseModel;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.DividerDecoration;
import com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic.BaseContentListFragment;

import java.util.List;

public class ChooseClassFragment extends BaseContentListFragment {

    /**
     * Returns a new instance with no arguments set.
     */
    public static BaseFragment newInstance() {
        return new ChooseClassFragment();
    }

    @Override
    protected TypeToken getTypeToken() {
        // Parses responses as a list of courses wrapped in BaseGetResponseModel; the casts in the
        // item hooks rely on this type.
        return new TypeToken<BaseGetResponseModel<List<QueryElectivCourseResponseModel>>>() {
        };
    }

    @Override
    protected boolean useSwipeRefresh() {
        return true;
    }

    @Override
    protected void onItemClick(int position, Object o) {
        onCourseClick(position, (QueryElectivCourseResponseModel) o);
    }

    @Override
    protected void bindItem(ItemClickRecyclerAdapter.BaseViewHolder holder, int position, Object o) {
        bindCourse(holder, position, (QueryElectivCourseResponseModel) o);
    }

    @Override
    protected int getItemViewType(int position, Object o) {
        return getCourseLayout(position, (QueryElectivCourseResponseModel) o);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The first fetch runs here without a loading dialog.
        fetchData();
    }

    protected void bindCourse(ItemClickRecyclerAdapter.BaseViewHolder holder, int position, QueryElectivCourseResponseModel item) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvTeacher = holder.getView(R.id.tv_teacher);
        TextView tvMax = holder.getView(R.id.tv_max);
        TextView tvCount = holder.getView(R.id.tv_count);
        // The numbers are turned into text first, because passing an int straight to setText would
        // be read as a string resource id.
        tvCount.setText(String.valueOf(item.count));
        tvTitle.setText(item.courseName);
        tvMax.setText(String.valueOf(item.limit));
        tvTeacher.setText(item.teacher);
    }

    protected int getCourseLayout(int position, QueryElectivCourseResponseModel course) {
        return R.layout.tly_item_chooseclass;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DividerDecoration(activity);
    }

    @Override
    protected void fetchData() {
        // page is the base class's field, so the request asks for whichever page it holds when
        // this is called; 20 rows are requested per page.
        QueryElectivCourseRequestModel requestModel = new QueryElectivCourseRequestModel();
        requestModel.studentId = AppPropertyHelper.getUserId(appProperty);
        requestModel.pageNumber = page;
        requestModel.pageSize = 20;
        requestData(TLYUrls.queryElectiveClass, requestModel);
    }

    @Override
    protected void onViewClick(View v) {
    }

    /**
     * The host must be TLYChooseClassDetailActivity; any other host makes this cast throw
     * ClassCastException.
     */
    protected void onCourseClick(int position, QueryElectivCourseResponseModel item) {
        ((TLYChooseClassDetailActivity)getActivity()).finishWithCourse(item);
    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }
}
