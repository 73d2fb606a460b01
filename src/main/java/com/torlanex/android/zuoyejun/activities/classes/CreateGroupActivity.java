/*
 * Lets a teacher name a new group and tick students from their classes, then posts the name and
 * the ticked student ids to createGroup. The class list comes from one request in initView, and
 * each class row binds its own nested student list. A tap on a student flips its isChecked flag
 * and adds or removes its id in selectedStudentIds, so the flags drive what the rows show and the
 * id list is what gets sent. The create menu item checks the name and the selection before
 * createGroup runs.
 */
package com.torlanex.android.zuoyejun.activities.classes;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.callbacks.TrackedMenuItemListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.CreateGroupRequestModel;
import com.torlanex.android.zuoyejun.net.model.request.GetExternalStudentListRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetExternalStudentListResponceModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建群组 (teachers): a name and students picked from the teacher's classes, sent to createGroup.
 */
public class CreateGroupActivity extends BaseActivity {
    private EditText nameInput;
    private ItemClickRecyclerAdapter classAdapter;
    /**
     * Replaced whole by the response; the outer adapter reads this field, so notifying after the
     * swap is enough.
     */
    private List<GetExternalStudentListResponceModel> classList = new ArrayList<>();
    /**
     * Ids of the ticked students in tap order, kept in step with the isChecked flags by the
     * student click listener and sent as they are to the server.
     */
    private ArrayList<String> selectedStudentIds = new ArrayList<>();

    @Override protected int getLayoutId() {
        return R.layout.activity_create_group;
    }

    @Override protected int getMenuId() {
        return R.menu.activity_create_group;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        classAdapter = new ItemClickRecyclerAdapter() {
            @Override public int getItemCount() {
                return classList.size();
            }

            @Override protected void onBindItem(BaseViewHolder holder, int position) {
                final GetExternalStudentListResponceModel classModel = classList.get(position);
                ((TextView) holder.getView(R.id.tv_class_name)).setText(classModel.className);
                // Each bind gives the row a new student adapter, so the tick state lives on the
                // student models, not in the adapter, and survives rows being rebound while
                // scrolling.
                RecyclerView studentList = holder.getView(R.id.rv_student_list);
                final ItemClickRecyclerAdapter studentAdapter = new ItemClickRecyclerAdapter() {
                    @Override public int getItemCount() {
                        return classModel.studentList.size();
                    }

                    @Override protected void onBindItem(BaseViewHolder holder, int position) {
                        ((TextView) holder.getView(R.id.tv_student_name)).setText(classModel.studentList.get(position).studentName);
                        ((CheckBox) holder.getView(R.id.checkbox_student)).setChecked(classModel.studentList.get(position).isChecked);
                    }

                    @Override protected int getItemLayout(int position) {
                        return R.layout.item_child_create_group;
                    }
                };
                // value is the tapped position within this class's student list.
                studentAdapter.setItemClickListener(new IntValueListener() {
                    @Override public void onValueChanged(int value) {
                        GetExternalStudentListResponceModel.StudentListBean student = classModel.studentList.get(value);
                        // Toggle first, then mirror the result: a student tapped once is ticked
                        // and its id added; tapped again, it is unticked and remove(Object) takes
                        // out the first equal id.
                        student.isChecked = !student.isChecked;
                        if (student.isChecked) {
                            selectedStudentIds.add(student.studentId);
                        } else {
                            selectedStudentIds.remove(student.studentId);
                        }
                        // Only this class's nested list is redrawn, which is enough to show the
                        // new tick.
                        studentAdapter.notifyDataSetChanged();
                    }
                });
                studentList.setLayoutManager(new LinearLayoutManager(activity));
                studentList.setAdapter(studentAdapter);
            }

            @Override protected int getItemLayout(int position) {
                return R.layout.item_create_group;
            }
        };
    }

    @Override protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.create_group);
        nameInput = findViewById(R.id.et_group_name);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(classAdapter);
        // With no department, the list holds every class of the teacher.
        getRequest(Urls.getExternalStudentList, new GetExternalStudentListRequestModel(null), new BaseGetResponseCallback<List<GetExternalStudentListResponceModel>>(activity,
                new TypeToken<BaseGetResponseModel<List<GetExternalStudentListResponceModel>>>() {}.getType(), gson, 50001) {
            @Override public void onGetDatas(BaseGetPayloadModel<List<GetExternalStudentListResponceModel>> payloadModel) {
                classList = payloadModel.values;
                classAdapter.notifyDataSetChanged();
            }

            // On failure the list stays empty and no retry is made.
            @Override public void onRequestFailedOpt() {

            }
        });
    }

    @Override protected void initMenu(Menu menu) {
        // Checks run in order: an empty or space-only name stops first, then an empty selection;
        // the request is sent only when both pass.
        menu.findItem(R.id.create).setOnMenuItemClickListener(new TrackedMenuItemListener(activity, tag) {
            @Override public void handleMenuItem(MenuItem item) {
                if (StringUtils.isEmpty(nameInput.getText().toString().trim())) {
                    ToastUtils.showShortToast(activity, R.string.please_input_group_name);
                } else if (ListUtils.isEmpty(selectedStudentIds)) {
                    ToastUtils.showShortToast(activity, R.string.select_at_least_one_student);
                } else {
                    createGroup();
                }
            }
        });
    }

    private void createGroup() {
        CreateGroupRequestModel requestModel = new CreateGroupRequestModel();
        requestModel.name = nameInput.getText().toString().trim();
        // The live selection list itself goes into the request, not a copy.
        requestModel.studentIdList = selectedStudentIds;
        // The dialog closes in both callbacks; on failure the screen stays open with name and
        // ticks intact, so the user can retry.
        showLoadingDialog();
        postRequest(Urls.createGroup, requestModel, new BasePostResponseCallback<BasePostResponseModel<JsonNull>>(activity,
                new TypeToken<BasePostResponseModel<JsonNull>>() {}.getType(), gson, 50002) {
            @Override public void onGetDatas(Object datas) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(activity, R.string.create_group_success);
                // Success closes the screen; the new group is not passed back.
                finish();
            }

            @Override public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }

    @Override protected void onViewClick(View view) {

    }

    @Override protected void onBackAction() {
        finish();
    }

    @Override protected void onNetSuccess(int requestCode) {

    }

    @Override protected void onNetFailed(int requestCode) {

    }
}
