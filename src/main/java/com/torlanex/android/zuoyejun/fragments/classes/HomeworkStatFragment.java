/*
 * Charts how many homework items a class received on each of the last 90 days, in a child
 * ChartsFragment whose three tabs switch between 30, 60 and 90 day views, and can overlay a second
 * class for comparison. initView issues two requests: one for the class list, to find this class's
 * name, and one for the counts. Each count response is padded by fillDateGaps to one entry per day
 * for 90 days, newest first, then cut by takeLatestRecords. isCompareMode, read when the response
 * arrives, decides whether the data installs the chart as a single line or adds a second line to
 * it. homeworkCounts is a shared buffer that each response replaces and that is cleared on pause
 * and on state save.
 */
package com.torlanex.android.zuoyejun.fragments.classes;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.classes.ClassInfoActivity;
import com.torlanex.android.zuoyejun.fragments.classes.chartfragments.ChartsFragment;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.GetHomeworkCountRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetClassesGroupListResponseModel;
import com.torlanex.android.zuoyejun.net.model.response.GetHomeworkCountResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.TimeUtils;
import com.lm.android.widgets.NothingView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 班级信息 -> 布置作业数量
 * <p/>
 * 所有班级中选择对比的对象
 */
public class HomeworkStatFragment extends BaseFragment {


    /**
     * Single-class data: 90 entries, newest first, passed to the chart under "key".
     */
    private List<GetHomeworkCountResponseModel> ninetyDayCounts;
    /**
     * Data for the compared class, shaped the same way and passed to addLine.
     */
    private List<GetHomeworkCountResponseModel> comparisonCounts;
    private TabLayout tabLayout;
    private FrameLayout frameLayout;
    private NothingView emptyView;

    private ChartsFragment chartsFragment;
    private String[] tabTitles;
    private String departmentId;
    private String className;
    private Comparator dateComparator;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_stat;
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        // The array needs at least three entries, because initView reads indexes 0 to 2 for the
        // tabs.
        this.tabTitles = getResources().getStringArray(R.array.homeworkcount_tab_titles);
        // One chart for the page's life: its child manager keeps it while the page's view is made
        // again, and the tabs below must reach that one. The reload then starts as a single class.
        if (this.chartsFragment == null) {
            this.chartsFragment = new ChartsFragment();
        }
        this.isCompareMode = false;

        // 时间的排序
        this.dateComparator = new Comparator() {
            @Override
            public int compare(final Object first, final Object second) {
                // The comparator is raw, so anything other than a count model throws
                // ClassCastException here.
                return this.compareByCreateTime((GetHomeworkCountResponseModel) first, (GetHomeworkCountResponseModel) second);
            }

            public int compareByCreateTime(final GetHomeworkCountResponseModel first, final GetHomeworkCountResponseModel second) {
                // A positive result puts second before first, so the newest comes first.
                return Long.compare(second.createTime, first.createTime);
            }
        };
    }

    /**
     * tablayout页面
     *
     * @param rootView
     */
    @Override
    protected void initView(final View rootView) {
        this.frameLayout = rootView.findViewById(R.id.framelayout);
        // 获取departmentId
        this.departmentId = getArguments().getString(this.departmentIdKey);
        this.emptyView = rootView.findViewById(R.id.nothing_view);
        this.tabLayout = rootView.findViewById(R.id.tabs);
        // 添加tab条目
        this.tabLayout.addTab(this.tabLayout.newTab().setText(this.tabTitles[0]));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(this.tabTitles[1]));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(this.tabTitles[2]));

        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Tabs 0, 1 and 2 select the 30, 60 and 90 day views on the one chart instance.
                switch (tab.getPosition()) {
                    case 0:
                        HomeworkStatFragment.this.chartsFragment.showThirtyData();
                        break;
                    case 1:
                        HomeworkStatFragment.this.chartsFragment.showSixtyData();
                        break;
                    case 2:
                        HomeworkStatFragment.this.chartsFragment.showNinetyData();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {

            }
        });

        // 自定义没有查询到信息的显示 - > 占位图
        this.emptyView.setupImage(R.drawable.nothing_charts);
        this.emptyView.setupTextContent(getResources().getString(R.string.class_message_no_data));


        // 添加班级
        Button addline = rootView.findViewById(R.id.addline);
        // Students do not see the add button, but its click listener is still attached.
        if (AppPropertyHelper.getUserType(this.appProperty) == Utils.USER_TYPE_STUDENT) {
            addline.setVisibility(View.GONE);
        }
        addline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ((ClassInfoActivity) getActivity()).showPopWindow();
            }
        });

        // Neither call waits for its response; className and the chart are filled in later by the
        // callbacks. The dialog is dismissed here, right after the requests are issued.
        loadClassList();
        loadHomeworkCounts(this.departmentId);
        dismissLoadingDialog();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The next count response replaces this list anyway; clearing it only drops the previous
        // data.
        this.homeworkCounts.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        this.homeworkCounts.clear();
    }


    @Override
    protected void onViewClick(final View v) {

    }

    @Override
    protected void onNetSuccess(final int requestId) {

    }

    @Override
    protected void onNetFailed(final int requestId) {

    }

    /**
     * 显示单个班级同时刷新班级数量的统计
     */
    public void showSingleClass() {
        // Returns the chart to one line without a new request, and routes any later count response
        // to the single-class branch.
        this.isCompareMode = false;
        this.chartsFragment.showOneLine();
    }

    /**
     * 对比两个班级同时刷新班级数量的统计
     *
     * @param compareIds
     * @param compareClassName 对比的班级Name
     */
    public void loadCompareClass(final String compareIds, final String compareClassName) {
        // The flag is set before the request, so the response takes the branch that adds a line
        // labelled compareClassName.
        this.isCompareMode = true;
        this.compareClassName = compareClassName;
        loadHomeworkCounts(compareIds);
    }

    private ArrayList<GetHomeworkCountResponseModel> homeworkCounts = new ArrayList<GetHomeworkCountResponseModel>();
    private boolean isCompareMode = false;
    private String compareClassName;
    private String departmentIdKey = "departmentId";


    /**
     * 获取作业数量（async）
     *
     * @param departmentId
     */
    private ArrayList<GetHomeworkCountResponseModel> loadHomeworkCounts(final String departmentId) {
        showLoadingDialog();
        GetHomeworkCountRequestModel requestBodyModel = new GetHomeworkCountRequestModel();
        requestBodyModel.departmentId = departmentId;
        getRequest(Urls.getHomeworkCount, requestBodyModel, new BaseGetResponseCallback(this.activity, new TypeToken<BaseGetResponseModel<ArrayList<GetHomeworkCountResponseModel>>>() {
        }.getType(), this.gson, 50001) {
            @Override
            @SuppressWarnings("unchecked")
            public void onGetDatas(final BaseGetPayloadModel payloadModel) {
                // The branch is chosen when the response arrives, not when the request was made.
                // If showSingleClass runs while a compare request is still pending, its result
                // rebuilds the single chart instead.
                if (HomeworkStatFragment.this.isCompareMode) {  // 比较两个班级
                    HomeworkStatFragment.this.homeworkCounts = (ArrayList<GetHomeworkCountResponseModel>) payloadModel.values;
                    // fillDateGaps reads the field, which is why the raw response is stored there
                    // first.
                    HomeworkStatFragment.this.homeworkCounts = fillDateGaps();
                    // fillDateGaps returns exactly 90 entries in both of its branches, so taking
                    // 90 stays in range.
                    HomeworkStatFragment.this.comparisonCounts = takeLatestRecords(HomeworkStatFragment.this.homeworkCounts, 90);
                    HomeworkStatFragment.this.chartsFragment.addLine(HomeworkStatFragment.this.comparisonCounts, HomeworkStatFragment.this.compareClassName);
                } else { // 只有一个班级
                    HomeworkStatFragment.this.homeworkCounts = (ArrayList<GetHomeworkCountResponseModel>) payloadModel.values;
                    HomeworkStatFragment.this.homeworkCounts = fillDateGaps();
                    HomeworkStatFragment.this.ninetyDayCounts = takeLatestRecords(HomeworkStatFragment.this.homeworkCounts, 90);
                    Bundle bundle = new Bundle();
                    bundle.putInt("size", 30);
                    // ChartsFragment reads "size", "key" and "className". Arguments are set before
                    // the fragment is added, in place of a chart restored after the screen was
                    // recreated.
                    bundle.putSerializable("key", (Serializable) HomeworkStatFragment.this.ninetyDayCounts);
                    // className holds whatever the class-list response has set by now, or null if
                    // that response has not arrived.
                    bundle.putString("className", HomeworkStatFragment.this.className);
                    HomeworkStatFragment.this.chartsFragment.setArguments(bundle);
                    // commitAllowingStateLoss avoids the IllegalStateException that commit throws
                    // once the state has been saved.
                    getChildFragmentManager().beginTransaction().replace(R.id.framelayout, HomeworkStatFragment.this.chartsFragment).commitAllowingStateLoss();
                }
            }

            @Override
            public void onRequestFailedOpt() {
            }
        });
        dismissLoadingDialog();
        // Both shown callers ignore this value; the data reaches the chart only through the
        // callback.
        return this.homeworkCounts;
    }

    /**
     * 选取最近90条记录用来展示
     *
     * @param counts
     * @return
     */
    private List<GetHomeworkCountResponseModel> takeLatestRecords(final List<GetHomeworkCountResponseModel> counts, final int number) {
        List<GetHomeworkCountResponseModel> result = new ArrayList<>();
        // Takes the first number entries and throws IndexOutOfBoundsException if the list is
        // shorter; the sort that follows orders them newest first.
        for (int i = 0; i < number; i++) {
            result.add(counts.get(i));
        }
        Collections.sort(result, this.dateComparator);
        return result;
    }

    /**
     * 补全日期对应的空白数据
     */
    private ArrayList<GetHomeworkCountResponseModel> fillDateGaps() {

        // Today at 00:00:01 local time; the day slots below count back from it.
        long zeroMillis = getTodayZeroMillis();
        // 对查询到的90条信息进行比较，又则补齐
        if (!ListUtils.isEmpty(this.homeworkCounts)) {
            // 与后台数据对比
            ArrayList<GetHomeworkCountResponseModel> list = new ArrayList<>();
            // 生成数据
            for (int i = 0; i < 90; i++) {
                // The long literal makes the product a long. For i = 89 it is 7,689,600,000 ms,
                // which would overflow an int; slot 0 is today and slot 89 is 89 days ago.
                long itemTime = zeroMillis - i * 86400000L;
                TimeUtils.milliseconds2String(itemTime, new SimpleDateFormat("yyyy/MM/dd"));
                GetHomeworkCountResponseModel responseModel = new GetHomeworkCountResponseModel();
                responseModel.createTime = itemTime;
                list.add(responseModel);
            }
            for (int i = 0; i < list.size(); i++) {
                // Every slot is compared with every server entry, so 90 × n comparisons. When two
                // server entries share a day, the later one in the list wins.
                for (int j = 0; j < HomeworkStatFragment.this.homeworkCounts.size(); j++) {
                    // Entries match by calendar day formatted as yyyy/MM/dd, so time of day is
                    // ignored. A match replaces its day's slot with the server entry, keeping the
                    // size at 90.
                    if (TimeUtils.milliseconds2String(list.get(i).createTime, new SimpleDateFormat("yyyy/MM/dd")).equals(TimeUtils.milliseconds2String(HomeworkStatFragment.this.homeworkCounts.get(j).createTime, new SimpleDateFormat("yyyy/MM/dd")))) {
                        list.set(i, HomeworkStatFragment.this.homeworkCounts.get(j));
                    }
                }
            }
            // 比较时间
            Collections.sort(list, this.dateComparator);
            return list;
        } else {
            // 直接放入
            for (int i = 0; i < 90; i++) {
                long dateItem = zeroMillis - i * 86400000L;
                TimeUtils.milliseconds2String(dateItem, new SimpleDateFormat("yyyy/MM/dd"));
                GetHomeworkCountResponseModel responseModel = new GetHomeworkCountResponseModel();
                responseModel.createTime = dateItem;
                HomeworkStatFragment.this.homeworkCounts.add(responseModel);
            }
            // With no server data, the buffer itself is filled with 90 empty day slots, already
            // newest first, and returned.
            return HomeworkStatFragment.this.homeworkCounts;
        }
    }

    /**
     * 根据当前时间获取偏移量
     */
    public static long getTodayZeroMillis() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTime(date);

        calendar.set(Calendar.HOUR_OF_DAY, 0);//时
        // The second is set to 1, so the result is one second past midnight rather than exactly
        // midnight.
        calendar.set(Calendar.SECOND, 1);//秒
        calendar.set(Calendar.MINUTE, 0);//分
        calendar.set(Calendar.MILLISECOND, 0);//毫秒，不设置毫秒就会有随机毫秒数
        System.out.println("today zero:" + calendar.getTimeInMillis());
        return calendar.getTimeInMillis();
    }

    /**
     * 获取班级数据
     */
    public void loadClassList() {
        // No request body. The response sets className to the name of the entry whose departmentId
        // matches; with several matches the last one wins, and with none className is left
        // unchanged.
        getRequest(Urls.getClassesList, null, new BaseGetResponseCallback(this.activity, new TypeToken<BaseGetResponseModel<ArrayList<GetClassesGroupListResponseModel>>>() {
        }.getType(), this.gson, 50001) {
            @Override
            @SuppressWarnings("unchecked")
            public void onGetDatas(final BaseGetPayloadModel payloadModel) {
                ArrayList<GetClassesGroupListResponseModel> classesList = (ArrayList<GetClassesGroupListResponseModel>) payloadModel.values;
                for (int i = 0; i < classesList.size(); i++) {
                    if (classesList.get(i).departmentId.equals(HomeworkStatFragment.this.departmentId)) {
                        HomeworkStatFragment.this.className = classesList.get(i).name;
                    }
                }
            }

            @Override
            public void onRequestFailedOpt() {
            }
        });
    }
}
