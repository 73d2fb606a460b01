/*
 * Lets the user pick students from a department's classes and add them to a group. initView
 * attaches classAdapter and calls loadStudentList, whose callback fills classList. Tapping a class
 * row opens or closes it; each bind of a class row builds a nested adapter over that class's
 * studentList. Tapping a student flips that student's isChecked flag and adds or removes the
 * student's id in selectedStudentIds. The first menu item sends those ids with departmentId
 * through addStudentsToGroup, which on success returns RESULT_OK and closes the screen.
 */
package com.torlanex.android.zuoyejun.activities.classes;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.AddGrouopMemberRequestModel;
import com.torlanex.android.zuoyejun.net.model.request.GetExternalStudentListRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetExternalStudentListResponceModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.DividerDecoration;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择成员（学生）
 */

public class SelectStudentActivity extends BaseActivity {

    /**
     * Outer list of classes, each with its own studentList. The load callback replaces it, and the
     * adapter reads this field on every call.
     */
    private ArrayList<GetExternalStudentListResponceModel> classList = new ArrayList<>();
    private ItemClickRecyclerAdapter classAdapter;
    private RecyclerView recyclerView;
    private String departmentId;
    /**
     * Ids of the checked students, in tap order. This list is the request payload, so it must stay
     * in step with the isChecked flags of the student models.
     */
    private ArrayList<String> selectedStudentIds=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_student;
    }

    @Override
    protected int getMenuId() {
        return R.menu.activity_selector_student;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // departmentId both limits which students are loaded and identifies the group that
        // receives the new members. The launching Intent must carry extras, or getExtras returns
        // null here.
        departmentId=getIntent().getExtras().getString("departmentId");
        classAdapter=new ItemClickRecyclerAdapter() {
            @Override
            public int getItemCount() {
                return classList.size();
            }

            @Override
            protected void onBindItem(final BaseViewHolder holder, final int position) {

                // Declared final so the nested adapter and its click listener can capture this
                // row's class model.
                final GetExternalStudentListResponceModel classModel=classList.get(position);
                TextView tvClassName= holder.getView(R.id.tv_class_name);
                RecyclerView rvStudentList= holder.getView(R.id.rv_student_list);
                ImageView ivArrow= holder.getView(R.id.iv_arrow);
                tvClassName.setText(classList.get(position).className);
                // On class rows, isChecked means expanded: it decides whether the student list is
                // shown and which arrow icon is used.
                if (classList.get(position).isChecked){
                    rvStudentList.setVisibility(View.VISIBLE);
                    ivArrow.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_arrow_down_big, com.lm.android.utils.R.color.colorPrimary));
                }else {
                    rvStudentList.setVisibility(View.GONE);
                    ivArrow.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_arrow_right_big, com.lm.android.utils.R.color.colorPrimary));
                }

                // A new nested adapter is created on every bind and tied to the class shown in
                // this row, so a recycled row never shows the previous class's students.
                final ItemClickRecyclerAdapter studentAdapter = new ItemClickRecyclerAdapter() {
                    @Override
                    public int getItemCount() {
                        return classModel.studentList.size();
                    }

                    @Override
                    protected void onBindItem(BaseViewHolder holder, final int studentPosition) {
                        GetExternalStudentListResponceModel.StudentListBean studentModel=classModel.studentList.get(studentPosition);
                        final TextView tvStudentName= holder.getView(R.id.tv_student_name);
                        final CheckBox checkBox= holder.getView(R.id.checkbox_student);
                        tvStudentName.setText(studentModel.studentName);
                        // The check state comes from the model, not the view, so rebinding a
                        // recycled student row restores the right state.
                        checkBox.setChecked(classModel.studentList.get(studentPosition).isChecked);
                        if (checkBox.isChecked()){
                            checkBox.setBackground(DrawableUtils.getDrawableStateListRes(getResources(),R.mipmap.ic_radio_button_normal, com.lm.android.utils.R.color.colorPrimary));
                        }else {
                            checkBox.setBackground(DrawableUtils.getDrawableStateListRes(getResources(),R.mipmap.ic_radio_button_selected, com.lm.android.utils.R.color.colorPrimary));
                        }
                    }

                    @Override
                    protected int getItemLayout(int position) {
                        return R.layout.item_child_create_group;
                    }
                };

                studentAdapter.setItemClickListener(new IntValueListener() {
                    @Override
                    public void onValueChanged(int value) {
                        // Flipping the flag first and then adding or removing the id keeps
                        // selectedStudentIds free of duplicates. An id is added only when a
                        // student goes from unchecked to checked, and removed only on the reverse
                        // change.
                        classModel.studentList.get(value).isChecked=!classModel.studentList.get(value).isChecked;
                        if (classModel.studentList.get(value).isChecked){
                            selectedStudentIds.add(classModel.studentList.get(value).studentId);
                        }else {
                            selectedStudentIds.remove(classModel.studentList.get(value).studentId);
                        }
                        // Only this class's nested list is redrawn.
                        studentAdapter.notifyDataSetChanged();
                    }
                });

                rvStudentList.setLayoutManager(new LinearLayoutManager(activity));
                // A rebound row keeps the divider it got at its first bind.
                if (rvStudentList.getItemDecorationCount() == 0)
                    rvStudentList.addItemDecoration(new DividerDecoration(activity, R.drawable.recycle_line_divider));
                // Attaching the new adapter replaces the one set by an earlier bind of this row.
                rvStudentList.setAdapter(studentAdapter);
            }

            @Override
            protected int getItemLayout(int position) {
                return R.layout.item_create_group;
            }
        };

        // toggles expansion of a class's student list
        classAdapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                // Flipping the flag and redrawing the whole outer list expands or collapses this
                // class. Student selections survive collapsing because they are stored in the
                // student models.
                classList.get(value).isChecked=!classList.get(value).isChecked;
                classAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setTitle(getString(R.string.member_selection));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerDecoration(activity, R.drawable.recycle_line_divider));
        recyclerView.setAdapter(classAdapter);
        loadStudentList(departmentId);
    }

    @Override
    protected void initMenu(Menu menu) {

        // Relies on the submit action being the first item in the menu resource.
        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // If nothing is selected, a toast is shown and no request is sent.
                if (ListUtils.isEmpty(selectedStudentIds)){
                    ToastUtils.showShortToast(activity,getResources().getString(R.string.please_select_the_student_to_add));
                }else {
                    addStudentsToGroup(departmentId,selectedStudentIds);
                }
                // Returning false does not consume the click, so normal menu item handling still
                // runs afterwards.
                return false;
            }
        });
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

    private void loadStudentList(String departmentId) {
        GetExternalStudentListRequestModel requestModel = new GetExternalStudentListRequestModel(departmentId);
        getRequest(Urls.getExternalStudentList, requestModel, new BaseGetResponseCallback<BaseGetResponseModel<List<GetExternalStudentListResponceModel>>>
                (activity, new TypeToken<BaseGetResponseModel<List<GetExternalStudentListResponceModel>>>() {
                }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel entity) {
                // The cast relies on the parsed list being an ArrayList.
                classList = (ArrayList<GetExternalStudentListResponceModel>) entity.values;
                // The adapter is notified before the empty check, so an empty response still
                // clears any rows already shown.
                classAdapter.notifyDataSetChanged();
                if (ListUtils.isEmpty(classList)){
                    ToastUtils.showShortToast(activity,getResources().getString(R.string.no_students_can_add));
                }
            }
            @Override
            public void onRequestFailedOpt() {
            }
        });
    }

    private void addStudentsToGroup(String departmentId,List<String> studentIdList){
        AddGrouopMemberRequestModel requestModel=new AddGrouopMemberRequestModel();
        requestModel.departmentId=departmentId;
        // The live selection list is passed as the payload, not a copy of it.
        requestModel.studentIdList=studentIdList;
        postRequest(Urls.addGroupMember, requestModel, new BasePostResponseCallback<BasePostResponseModel<JsonNull>>
                (activity,new TypeToken<BasePostResponseModel<JsonNull>>(){}.getType(),gson,50001) {
            @Override
            public void onGetDatas(Object entity) {
                // The result must be set before finish for the caller to receive RESULT_OK.
                // Leaving through onBackAction sets no result, so the caller gets the default
                // cancelled result.
                setResult(Activity.RESULT_OK);
                ToastUtils.showShortToast(activity,getString(R.string.add_success));
                finish();
            }

            @Override
            public void onRequestFailedOpt() {

            }
        });
    }
}
