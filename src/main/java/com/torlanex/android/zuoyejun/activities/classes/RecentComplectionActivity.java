/*
 * Shows a class's recent homework results, newest first, grouped by month with a header row at the
 * start of each month. initView sets up the swipe layout and the list, then calls
 * loadRecentCompletion, which sends the department and role ids read from the launching Intent in
 * initData. Its callback replaces recentList, sorts it by createTime in descending order, marks
 * each item as head or normal, and refreshes the adapter. The adapter reads recentList directly
 * and uses those marks to show or hide the month label. Pull-to-refresh runs the same load again.
 */
package com.torlanex.android.zuoyejun.activities.classes;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.GetRecentComplectionRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetRecentCompletionResponceModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.DividerDecoration;
import com.lm.android.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 最近作业完成情况
 */

public class RecentComplectionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout refreshLayout;
    private ItemClickRecyclerAdapter adapter;
    /**
     * This is the adapter's only data source. The load callback assigns a new list object here,
     * and the adapter still sees it because it reads this field on every call rather than holding
     * its own reference.
     */
    private ArrayList<GetRecentCompletionResponceModel> recentList=new ArrayList<>();
    private String roleTypeId;
    private String departmentId;
    /**
     * Built in loadRecentCompletion and used only by its callback's sort.
     */
    private Comparator<GetRecentCompletionResponceModel> createTimeComparator;
    /**
     * These are the values written into each item's type field. onBindItem compares against the
     * same constant with ==, so the type must be assigned from these fields for that check to
     * match.
     */
    private final String TYPE_HEAD="head";
    private final String TYPE_NORMAL="normal";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recent_complection;
    }

    @Override
    protected int getMenuId() {
        return R.menu.activity_recentcomplection;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both ids come from the launching Intent's extras and are sent unchanged in every
        // request. If the Intent has no extras, getExtras returns null and this line throws.
        roleTypeId=getIntent().getExtras().getString("roleTypeId");
        departmentId=getIntent().getExtras().getString("departmentId");
        adapter = new ItemClickRecyclerAdapter() {
            // Holds the label text of the last header row bound; it is set only for head rows.
            private String monthTitle;

            @Override
            public int getItemCount() {
                return recentList.size();
            }

            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                TextView tvTime = holder.getView(R.id.tv_time);
                TextView tvNum = holder.getView(R.id.tv_num);
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvHomeCount = holder.getView(R.id.tv_homecount);

                // Year of the newest item, because the list is sorted newest first. Binding only
                // happens when the list is non-empty, so index 0 exists.
                String firstYear=TimeUtils.milliseconds2String(recentList.get(0).createTime,new SimpleDateFormat("yyyy"));
                String year=TimeUtils.milliseconds2String(recentList.get(position).createTime,new SimpleDateFormat("yyyy"));
                if (recentList.get(position).type==TYPE_HEAD) {
                    // Headers in the newest item's year show only the month; headers from an older
                    // year show the year and the month. For example, if the newest item is from
                    // one year and this header is from the year before, the label includes that
                    // earlier year.
                    if (firstYear.equals(year)){
                        monthTitle=TimeUtils.milliseconds2String(recentList.get(position).createTime,new SimpleDateFormat("MM月"));
                    }else {
                        monthTitle=TimeUtils.milliseconds2String(recentList.get(position).createTime,new SimpleDateFormat("yyyy年MM月"));
                    }
                    tvTime.setText(monthTitle);
                    tvTime.setVisibility(View.VISIBLE);
                    tvName.setText(recentList.get(position).homeworkName);
                    // intValue truncates correctRate, so a rate of 87.9 is shown as 87.
                    tvNum.setText(recentList.get(position).correctRate.intValue() + " ");
                    tvHomeCount.setText("共" + recentList.get(position).questionAmount+"道题作答"+recentList.get(position).homeworkCompleteAmount+"道");
                }else {
                    // Normal rows hide the label. Rows are recycled, so a row that was bound
                    // earlier as a header would otherwise keep its visible title.
                    tvTime.setVisibility(View.GONE);
                    tvName.setText(recentList.get(position).homeworkName);
                    tvNum.setText(recentList.get(position).correctRate.intValue() + " ");
                    tvHomeCount.setText("共" + recentList.get(position).questionAmount+"道题作答"+recentList.get(position).homeworkCompleteAmount+"道");
                }
            }

            @Override
            protected int getItemLayout(int position) {
                return R.layout.item_recent_complection;
            }
        };
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.swiperefreshlayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerDecoration(activity, R.drawable.recycle_line_divider_fine));
        recyclerView.setAdapter(adapter);
        // The first load starts only after the adapter is attached to the list.
        loadRecentCompletion();
    }

    @Override
    protected void initMenu(Menu menu) {
        enableHomeUp();
        setTitle(getResources().getString(R.string.recent_job_completion));
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onBackAction() {
        finish();
    }

    @Override
    protected void onNetSuccess(int tag) {

    }

    @Override
    protected void onNetFailed(int tag) {

    }


    /**
     * Called from initView and again from every onRefresh. Each call rebuilds the comparator and
     * fetches the whole list again.
     */
    private void loadRecentCompletion() {
        // newest first
        createTimeComparator = new Comparator<GetRecentCompletionResponceModel>() {
            @Override
            public int compare(GetRecentCompletionResponceModel first, GetRecentCompletionResponceModel second) {
                return Long.compare(second.createTime, first.createTime);
            }
        };

        GetRecentComplectionRequestModel requestModel=new GetRecentComplectionRequestModel();
        requestModel.departmentId=departmentId;
        requestModel.roleTypeId=roleTypeId;
        getRequest(Urls.getRecentCompletion, requestModel, new BaseGetResponseCallback<BaseGetResponseModel<ArrayList<GetRecentCompletionResponceModel>>>
                (activity,new TypeToken<BaseGetResponseModel<ArrayList<GetRecentCompletionResponceModel>>>(){}.getType(),gson,50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel baseGetPayloadModel) {
                // The payload values are cast to the list type named in the TypeToken above.
                recentList= (ArrayList<GetRecentCompletionResponceModel>) baseGetPayloadModel.values;
                Collections.sort(recentList, createTimeComparator);
                // the first item of each month becomes a header
                String type="";
                // Example: sorted items created on the 10th and 3rd of one month and the 20th of
                // the previous month are marked head, normal, head. The first item is always a
                // head, and each later item is a head only when its MM月 label differs from the
                // last label seen.
                for (int i = 0; i < recentList.size(); i++) {
                    if (i==0) {
                        recentList.get(0).type=TYPE_HEAD;
                        type=TimeUtils.milliseconds2String(recentList.get(0).createTime,new SimpleDateFormat("MM月"));
                    }else {
                        String date=TimeUtils.milliseconds2String(recentList.get(i).createTime,new SimpleDateFormat("MM月"));
                        if (!type.equals(date)){
                            recentList.get(i).type=TYPE_HEAD;
                            type=date;
                        }else {
                            recentList.get(i).type=TYPE_NORMAL;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailedOpt() {

            }
        });
    }

    @Override
    public void onRefresh() {
        loadRecentCompletion();
        // SwipeRefreshLayout delivers onRefresh on the UI thread, so this runs at once and hides
        // the indicator without waiting for the request's callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
