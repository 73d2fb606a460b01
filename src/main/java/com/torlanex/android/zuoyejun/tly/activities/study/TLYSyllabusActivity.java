/*
 * Builds a timetable by merging two server lists: the class schedule for the department and the
 * school's elective courses. loadSyllabus fetches the class schedule, tags each entry with type 0,
 * and then chains loadElectiveSyllabus. That method tags the electives with type 1, puts each one
 * into the class slot with the same classOrder and weekDay, and passes the result to
 * showTimeTable. The class list is held in a field between the two callbacks. The TimeTableView
 * found in initView must exist before either response is drawn.
 */
package com.torlanex.android.zuoyejun.tly.activities.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.model.request.GetElectiveSyllabusRequestModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.QueryScheduleRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.QueryScheduleResponseModel;
import com.torlanex.android.zuoyejun.tly.utils.TLYAppPropertyHelper;
import com.torlanex.android.zuoyejun.tly.widgets.TimeTableModel;
import com.torlanex.android.zuoyejun.tly.widgets.TimeTableView;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TLYSyllabusActivity extends BaseActivity {
    public static void startSyllabusActivity(Activity activity) {
        Intent intent = new Intent(activity, TLYSyllabusActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tly_activity_syllabus;
    }

    @Override
    protected void initData(Bundle bundle) {

        timeTableModels = new ArrayList<>();
        // Starts the two-step load. Nothing is drawn until the second request answers or fails.
        loadSyllabus();
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setTitle(R.string.syllabus);
        timeTableView = findViewById(R.id
                .main_timetable_ly);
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

    private TimeTableView timeTableView;
    /**
     * Reused across loads: showTimeTable clears it before refilling it.
     */
    private List<TimeTableModel> timeTableModels;
    /**
     * Turns each response entry, in list order, into a TimeTableModel of classOrder, weekDay,
     * courseName and type, then hands the whole list to the view.
     */
    private void showTimeTable(ArrayList<QueryScheduleResponseModel> array) {
        timeTableModels.clear();

        for (int i = 0; i < array.size(); i++) {
            timeTableModels.add(new TimeTableModel(array.get(i).classOrder,array.get(i).weekDay, array.get(i).courseName,array.get(i).type));
        }

        timeTableView.setTimeTable(timeTableModels); //设置课程表，初始化界面
    }

    /**
     * Class schedule from the first request. loadElectiveSyllabus reads and edits it in place, so
     * it must be set before that call runs.
     */
    private ArrayList<QueryScheduleResponseModel> scheduleList;
    public void loadSyllabus() {
        QueryScheduleRequestModel requestModel = new QueryScheduleRequestModel();
        requestModel.departmentId = TLYAppPropertyHelper.getDepartmentId(appProperty);
        getRequest(TLYUrls.querySyllabusByClass, requestModel, new BaseGetResponseCallback<ArrayList<QueryScheduleResponseModel>>(activity, new TypeToken<BaseGetResponseModel<ArrayList<QueryScheduleResponseModel>>>() {
        }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel<ArrayList<QueryScheduleResponseModel>> model) {
                scheduleList = model.values;
                for (QueryScheduleResponseModel entry : scheduleList) {
                    // The type is passed into TimeTableModel, which keeps class entries (0) apart
                    // from electives (1) after the merge.
                    entry.type = 0;
                }
                // Electives are requested only after the class schedule arrives, so if the first
                // request fails, no timetable is shown.
                loadElectiveSyllabus();
            }

            @Override
            public void onRequestFailedOpt() {

            }
        });
    }

    public void loadElectiveSyllabus() {
        GetElectiveSyllabusRequestModel requestModel = new GetElectiveSyllabusRequestModel();
        // Electives are looked up by school id, while the class schedule used the department id.
        requestModel.departmentId = TLYAppPropertyHelper.getSchoolId(appProperty);
        getRequest(TLYUrls.getElectiveSyllabus, requestModel, new BaseGetResponseCallback<ArrayList<QueryScheduleResponseModel>>(activity, new TypeToken<BaseGetResponseModel<ArrayList<QueryScheduleResponseModel>>>() {
        }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel<ArrayList<QueryScheduleResponseModel>> model) {
                ArrayList<QueryScheduleResponseModel> electiveLists = model.values;
                for (QueryScheduleResponseModel entry : electiveLists) {
                    entry.type = 1;
                }
                // An elective whose classOrder and weekDay match a class slot replaces it at the
                // same index i, so the order is kept. For example, schedule [(1, Mon, A), (2, Mon,
                // B)] with elective (2, Mon, E) becomes [(1, Mon, A), (2, Mon, E)]. Electives that
                // match no class slot are not added.
                if (scheduleList.size() > 0) {
                    for (int i = 0; i < scheduleList.size(); i ++) {
                        for (int j = 0; j < electiveLists.size(); j ++) {
                            if (scheduleList.get(i).classOrder.equals(electiveLists.get(j).classOrder) && scheduleList.get(i).weekDay.equals(electiveLists.get(j).weekDay)) {
                                scheduleList.remove(scheduleList.get(i));
                                scheduleList.add(i, electiveLists.get(j));
                            }
                        }
                    }
                    showTimeTable(scheduleList);
                } else {
                    // With an empty class schedule, the electives are shown on their own.
                    showTimeTable(electiveLists);
                }

            }

            @Override
            public void onRequestFailedOpt() {
                // Without the electives the class schedule is shown alone.
                showTimeTable(scheduleList);
            }
        });
    }

}
