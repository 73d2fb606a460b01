/*
 * Shows school grades as a vertical list, where each grade row holds a two-column grid of that
 * grade's classes that expands or collapses when the row is tapped. requestClasses fetches every
 * grade in one call. listType, read from the "type" argument, picks which slice this instance
 * keeps before it is handed to addItems. The base list fragment sends binding and clicks through
 * bindItem and onItemClick into bindGrade and toggleGrade. Tapping a class in a grid opens
 * TLYMienListActivity for that class.
 */
package com.torlanex.android.zuoyejun.tly.fragments.home.mien;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter.BaseViewHolder;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.home.mien.TLYMienListActivity;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.GetClassesListRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.ClassDetails;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.GetClassesListResponseModel;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.DividerDecoration;
import com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic.BaseContentListFragment;
import com.lm.android.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class MienClassListFragment extends BaseContentListFragment {

    /**
     * Chooses which slice of the grade list this instance shows: 0 keeps the first five grades,
     * and any other value keeps the rest.
     */
    private int listType;
    /**
     * Holds the arrow of the most recently bound row; bindGrade overwrites it on each bind, so it
     * does not follow any single row.
     */
    private ImageView arrowView;
    private Drawable arrowUpDrawable;
    private Drawable arrowDownDrawable;

    @Override
    protected void onItemClick(int position, Object item) {
        toggleGrade(position, (GetClassesListResponseModel) item);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object item) {
        bindGrade(holder, position, (GetClassesListResponseModel) item);
    }

    @Override
    protected int getItemViewType(int position, Object item) {
        return getItemLayout(position, (GetClassesListResponseModel) item);
    }

    /**
     * The position stored under "type" becomes listType in initData, so two instances built with 0
     * and 1 split one server list between them.
     */
    public static BaseFragment newInstance(int position) {
        MienClassListFragment fragment = new MienClassListFragment();
        Bundle args = new Bundle();
        args.putInt("type", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read before super.initData, so listType is already set when the base setup inside that
        // call runs.
        listType = getArguments().getInt("type");
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // The loading dialog opened here is closed in both the success and failure branches of the
        // requestClasses callback.
        showLoadingDialog();
        fetchData();
    }

    @Override
    protected TypeToken getTypeToken() {
        // No token is supplied here; this fragment parses its reply with the type given to its own
        // BaseGetResponseCallback in requestClasses.
        return null;
    }

    @Override
    protected boolean useSwipeRefresh() {
        return false;
    }

    /**
     * Rebuilds the inner grid on every bind: a fresh adapter over model.classes, a two-column
     * GridLayoutManager, and a click listener tied to this grade's class list. The isChecked flag
     * then decides whether the grid is shown and which arrow is drawn, so every change to the
     * expand state must reach the screen through a rebind.
     */
    protected void bindGrade(BaseViewHolder holder, int position, GetClassesListResponseModel model) {
        RecyclerView classList = holder.getView(R.id.recycler_view);
        TextView gradeNameView = holder.getView(R.id.tv_grade);
        gradeNameView.setText(model.gradeName);

        ImageView flagView = holder.getView(R.id.iv_flag);
        arrowView = holder.getView(R.id.iv_arrow);

        //旗帜
        Drawable flagDrawable = DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_flag, R.color.color_home_analyze_pressed);
        // Both arrow drawables are built again on each bind and kept in fields, and only the one
        // that matches isChecked is applied below.
        arrowUpDrawable = DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_arrow_up, R.color.colorPrimary);
        arrowDownDrawable = DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_arrow_down, R.color.color_gray);
        flagView.setImageDrawable(flagDrawable);

        final List<ClassDetails> classes = model.classes;

        ItemClickRecyclerAdapter adapter = new ItemClickRecyclerAdapter() {

            @Override
            public int getItemCount() {
                return classes.size();
            }

            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                TextView classNameView = holder.getView(R.id.tv_class_name);
                // The label is the grade name's first character, then "年", then the class name
                // with "班" removed, wrapped as " ( … ) 班"; for example, grade "三年级" with class
                // "2班" gives "三年 ( 2 ) 班".
                classNameView.setText(model.gradeName.charAt(0) + "年 ( " + classes.get(position).className.replace("班", "") + " ) 班");
            }

            @Override
            protected int getItemLayout(int position) {
                return R.layout.tly_item_home_mienschool_child;
            }
        };
        classList.setLayoutManager(new GridLayoutManager(activity,2));
        // The row view, and the grid in it, is reused from bind to bind: its divider is added once.
        if (classList.getItemDecorationCount() == 0) {
            classList.addItemDecoration(new DividerDecoration(activity));
        }
        classList.setAdapter(adapter);
        adapter.setItemClickListener(new IntValueListener() {
            // value is the tapped grid position, used as an index into this grade's classes list.
            @Override
            public void onValueChanged(int value) {
                //跳转Activity，展示班级相关
                TLYMienListActivity.launch(activity, classes.get(value));
            }
        });

        // Expanded rows show the grid with the up arrow; collapsed rows hide it with GONE, so it
        // takes no space, and show the down arrow.
        if (model.isChecked) {
            classList.setVisibility(View.VISIBLE);
            arrowView.setBackground(arrowUpDrawable);
        } else {
            classList.setVisibility(View.GONE);
            arrowView.setBackground(arrowDownDrawable);
        }
    }

    protected int getItemLayout(int position, GetClassesListResponseModel item) {
        return R.layout.tly_item_mien;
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
    protected void onViewClick(View view) {

    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    @Override
    protected void fetchData() {
        requestClasses();
    }

    /**
     * Flips the tapped grade's expand flag, then notifies the adapter so every row is rebound and
     * bindGrade applies the new visibility and arrow.
     */
    protected void toggleGrade(int position, GetClassesListResponseModel model) {
        model.isChecked = !model.isChecked;
        adapter.notifyDataSetChanged();
    }


    /**
     * Sends one request for the whole grade list; the callback keeps the slice chosen by listType
     * and appends it with addItems.
     */
    public void requestClasses() {
        GetClassesListRequestModel requestModel = new GetClassesListRequestModel();
        getRequest(TLYUrls.getClassesList, requestModel, new
                BaseGetResponseCallback(activity,
                        new TypeToken<BaseGetResponseModel<ArrayList<GetClassesListResponseModel>>>() {}.getType(), gson, 51000) {
                    @Override
                    public void onGetDatas(BaseGetPayloadModel payloadModel) {
                        dismissLoadingDialog();
                        List<GetClassesListResponseModel> values = (List<GetClassesListResponseModel>) payloadModel.values;
                        List<GetClassesListResponseModel> list = new ArrayList<>();
                        if (listType == 0){
                            // The i < 5 check keeps indices 0 to 4; with nine grades returned,
                            // type 0 shows five and any other type shows the remaining four from
                            // the loop below.
                            for (int i = 0; i < values.size(); i++) {//添加,前5个年级
                                if (i < 5) {
                                    list.add(values.get(i));
                                }
                            }
                        }else {
                            // Starts at index 5, so if five or fewer grades come back, this
                            // instance adds an empty list.
                            for (int i = 5; i < values.size(); i++) {//添加,剩下年级
                                list.add(values.get(i));
                            }
                        }
                        addItems(list);
                    }

                    @Override
                    public void onRequestFailedOpt() {
                        dismissLoadingDialog();
                        // On failure the dialog is closed, a short toast asks the user to try
                        // again later, and no items are added.
                        ToastUtils.showShortToast(activity, "网络异常，请稍后再试");
                    }
                }
        );

    }
}
