/*
 * Loads a department's knowledge-point mastery list and shows each point's name and a star rating
 * in a RecyclerView, with an empty-state view when nothing comes back. knowledgeList is shared:
 * the response callback fills it and the adapter reads it. A pull-to-refresh clears the list and
 * requests it again, and the first request is sent from initView. Scrolling turns the refresh
 * gesture on or off, so it only starts when the list sits at its top.
 */
package com.torlanex.android.zuoyejun.fragments.classes.studentinfofragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.torlanex.android.zuoyejun.net.model.request.GetkonwledgeMasteryRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetkonwledgeMasteryResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;
import com.lm.android.widgets.HardStarView;
import com.lm.android.widgets.NothingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识掌握&体现
 */
public class KnowledgeMasteryFragment extends BaseFragment {
    private ItemClickRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Owned by this fragment and read directly by the adapter. It must change only before a
     * notifyDataSetChanged call, so the adapter's count and its bindings agree.
     */
    private List<GetkonwledgeMasteryResponseModel> knowledgeList = new ArrayList<>();
    private String userId;
    private NothingView nothingView;
    private String departmentId;
    private String roleTypeId;

    private final int pageSize = 5;
    private int pageIndex = 0;
    private long pageTotal = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycle;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userId = AppPropertyHelper.getUserId(appProperty);
        departmentId =  getArguments().getString("departmentId");
        roleTypeId =  getArguments().getString("roleTypeId");

        adapter = new ItemClickRecyclerAdapter() {
            @Override
            public int getItemCount() {
                // The count is capped at five however many entries are loaded. With eight entries,
                // positions 0 to 4 are bound and the rest are never shown.
                return Math.min(knowledgeList.size(), 5);
            }

            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                if (!ListUtils.isEmpty(knowledgeList)) {
                    GetkonwledgeMasteryResponseModel responseModel = knowledgeList.get(position);
                    TextView grade = holder.getView(R.id.tv_grade);
                    HardStarView hardStarView = holder.getView(R.id.hardstartview);
                    grade.setText(responseModel.kpName);
                    // The star count is the integer value of kpCorrectRate, so HardStarView
                    // receives a whole number.
                    hardStarView.setCurrentStar(responseModel.kpCorrectRate.intValue());
                }
            }

            @Override
            protected int getItemLayout(int viewType) {
                return R.layout.item_knowledge_point;
            }
        };
    }

    @Override
    protected void initView(View rootView) {

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        nothingView = rootView.findViewById(R.id.no_data);
        recyclerView = rootView.findViewById(R.id.recyclerview);

        nothingView.setupImage(R.drawable.nothing_charts);
        nothingView.setupTextContent(getResources().getString(R.string.class_message_no_data));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With no children the value is 0, which keeps refresh enabled. Otherwise it is
                // the top edge of the first attached child: scrolled down by 40px it is -40, which
                // disables the swipe so an upward scroll is not taken as a refresh.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to the first page and empties the list before requesting, so the reloaded
                // data replaces the old entries instead of being added to them.
                pageIndex = 0;
                knowledgeList.clear();
                refreshLayout.setRefreshing(true);
                requestKnowledgeMastery();

            }
        });
        requestKnowledgeMastery();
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
     * 知识模块
     */
    public void requestKnowledgeMastery() {

        GetkonwledgeMasteryRequestModel knowledgeMasteryRequestModel = new GetkonwledgeMasteryRequestModel();
        knowledgeMasteryRequestModel.departmentId = departmentId;
        knowledgeMasteryRequestModel.roleTypeId = roleTypeId;
       getRequest(Urls.getkonwledgeMastery, knowledgeMasteryRequestModel, new BaseGetResponseCallback<ArrayList<GetkonwledgeMasteryResponseModel>>(activity, new TypeToken<BaseGetResponseModel<ArrayList<GetkonwledgeMasteryResponseModel>>>() {
       }.getType(), gson, 50001) {
           @Override
           public void onGetDatas(BaseGetPayloadModel<ArrayList<GetkonwledgeMasteryResponseModel>> payloadModel) {
               // The spinner is stopped here and in the failure callback.
               refreshLayout.setRefreshing(false);
               // On the first page the list is cleared again right before the new values are
               // added. Two overlapping responses therefore cannot leave duplicate entries.
               if (pageIndex == 0) {
                   knowledgeList.clear();
               }
               knowledgeList.addAll(payloadModel.values);
               // pageTotal is taken from the payload on every response, so it reflects the
               // server's latest count.
               pageTotal =payloadModel.pageTotal.intValue();
               // With pageIndex at 0 this block runs whenever pageTotal is zero or more. It picks
               // the empty or list state from the combined list and then redraws the adapter.
               if (pageIndex <= pageTotal) {
                   if(ListUtils.isEmpty(knowledgeList)){
                       nothingView.setVisibility(View.VISIBLE);
                       recyclerView.setVisibility(View.GONE);
                   }else{
                       nothingView.setVisibility(View.GONE);
                       recyclerView.setVisibility(View.VISIBLE);
                   }
                   adapter.notifyDataSetChanged();
               }
           }

           @Override
           public void onRequestFailedOpt() {
               refreshLayout.setRefreshing(false);
           }
       });

    }
}
