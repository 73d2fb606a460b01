/*
 * Draws four trend charts for one class's homework records: question amount, submit rate as a
 * percentage, longest cost time in whole hours, and correct rate as a percentage, each with an
 * optional second comparison line. initData reads the base records, a record count and the class
 * name from the arguments and builds a newest-first comparator, and initView finds the views and
 * does the first render. Every redraw goes through setCharts, which trims and sorts the records,
 * turns them into integer series and date labels kept in fields, and sets the legend rows and
 * empty placeholders; showChartsView then builds new chart views into the four frames. addLine and
 * showOneLine switch the comparison on and off through hasCompare, the three show methods change
 * the count, and each removes the old chart views before redrawing so new charts are not stacked
 * on old ones.
 */
package com.torlanex.android.zuoyejun.fragments.classes.chartfragments;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlanex.android.zuoyejun.net.model.response.GetHomeworkCountResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.Logger;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.TrendChartView;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.TimeUtils;
import com.lm.android.widgets.NothingView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 趋势图
 */
public class ChartsFragment extends BaseFragment {
    private LinearLayout
            line1Layout,
            line2Layout,
            line3Layout,
            line4Layout;

    private FrameLayout
            chartFrame1,
            chartFrame2,
            chartFrame3,
            chartFrame4;

    private NothingView
            emptyView1,
            emptyView2,
            emptyView3,
            emptyView4;

    private TrendChartView
            chartView1,
            chartView2,
            chartView3,
            chartView4;
    /**
     * Read from the "size" argument and overwritten by the three show methods; setCharts uses it
     * as the number of leading records copied from each list, and every chart view receives it as
     * well.
     */
    private int dayCount;//统计天数：30天 60天 90天
    private RelativeLayout
            chart1Layout,
            chart2Layout,
            chart3Layout,
            chart4Layout;
    private TextView
            classLabelRed1,
            classLabelRed2,
            classLabelRed3,
            classLabelRed4;
    private String className;

    private List<GetHomeworkCountResponseModel> compareModels = new ArrayList<GetHomeworkCountResponseModel>();//比较折线的数据

    /**
     * Built in initData, so setCharts and copyFirstSorted must not run before initData has set it.
     */
    private Comparator createTimeComparator;

    public boolean isChecked;

    /**
     * Set by addLine and cleared by showOneLine; it lives in the fragment, not the view, so
     * initView redraws the comparison line after the view is made again.
     */
    private boolean hasCompare = false;

    /**
     * Rebuilt on every setCharts call and handed to the chart views; entry i of each main series
     * and dateLabels[i] come from the same record.
     */
    private ArrayList<Integer>
            questionCounts,//做题量
            submitRates,//提交率
            correctRates,//正确率
            costHours,//耗时
            compareQuestionCounts,
            compareSubmitRates,
            compareCorrectRates,
            compareCostHours;
    private String[] dateLabels;//日期文字标签
    /**
     * Written into the four red legend labels by setCharts whenever comparison records are
     * present.
     */
    private String lineTitle;
    /**
     * 总体趋势图数据集合
     */
    private ArrayList<GetHomeworkCountResponseModel> homeworkCounts;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_charts;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A non-empty list from an earlier run is kept, while dayCount and className are read from
        // the arguments on every call.
        if(ListUtils.isEmpty(homeworkCounts)){
            homeworkCounts = (ArrayList<GetHomeworkCountResponseModel>) getArguments().getSerializable("key");
        }
        dayCount = getArguments().getInt("size");
        className = getArguments().getString("className");
        createTimeComparator = new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareTime((GetHomeworkCountResponseModel) lhs, (GetHomeworkCountResponseModel) rhs);
            }

            // 按创建时间倒序
            public int compareTime(GetHomeworkCountResponseModel lhs, GetHomeworkCountResponseModel rhs) {
                // With lhs.createTime 100 and rhs.createTime 200 this returns 1, so lhs sorts
                // after rhs and the newest record comes first.
                return rhs.createTime > lhs.createTime ? 1 : (rhs.createTime < lhs.createTime ? -1 : 0);
            }
        };
    }

    /**
     * The old chart views are removed before the stored count picks a show method, which redraws
     * with the new records under this title.
     */
    public void addLine(List<GetHomeworkCountResponseModel>data,String lineTitle){
        hasCompare = true;
        chartFrame1.removeView(chartView1);
        chartFrame2.removeView(chartView2);
        chartFrame3.removeView(chartView3);
        chartFrame4.removeView(chartView4);

        this.lineTitle = lineTitle;
        compareModels = data;
        // Only 30, 60 and 90 have a case; any other count leaves the frames empty after the
        // removal above.
        switch (dayCount) {
            case 30://30天
                showThirtyData();
                break;
            case 60://60天
                showSixtyData();
                break;
            case 90://90天
                showNinetyData();
                break;
        }
    }

    /**
     * Clears the comparison and redraws with the base records only, through setCharts and then the
     * show method for the current count.
     */
    public void showOneLine(){
        hasCompare = false;
        chartFrame1.removeView(chartView1);
        chartFrame2.removeView(chartView2);
        chartFrame3.removeView(chartView3);
        chartFrame4.removeView(chartView4);
        setCharts(homeworkCounts,null);
        switch (dayCount) {
            case 30://30天
                showThirtyData();
                break;
            case 60://60天
                showSixtyData();
                break;
            case 90://90天
                showNinetyData();
                break;
        }
    }

    /**
     * The three show methods differ only in the count they store; each keeps the current
     * hasCompare state and passes compareModels only while it is true.
     */
    public void showThirtyData() {
        dayCount = 30;
        // Removal runs only once a chart view has been built.
        if (chartView1 != null) {
            chartFrame1.removeView(chartView1);
            chartFrame2.removeView(chartView2);
            chartFrame3.removeView(chartView3);
            chartFrame4.removeView(chartView4);
        }
        if(hasCompare){
            setCharts(homeworkCounts,compareModels);
        }else{
            setCharts(homeworkCounts,null);
        }
    }

    public void showSixtyData() {
        dayCount = 60;
        chartFrame1.removeView(chartView1);
        chartFrame2.removeView(chartView2);
        chartFrame3.removeView(chartView3);
        chartFrame4.removeView(chartView4);
        if(hasCompare){
            setCharts(homeworkCounts,compareModels);
        }else{
            setCharts(homeworkCounts,null);
        }
    }

    public void showNinetyData() {
        dayCount = 90;
        chartFrame1.removeView(chartView1);
        chartFrame2.removeView(chartView2);
        chartFrame3.removeView(chartView3);
        chartFrame4.removeView(chartView4);
        if(hasCompare){
            setCharts(homeworkCounts,compareModels);
        }else{
            setCharts(homeworkCounts,null);
        }
    }

    @Override
    protected void initView(View view) {
        line1Layout = view.findViewById(R.id.ll_line1);
        line2Layout = view.findViewById(R.id.ll_line2);
        line3Layout = view.findViewById(R.id.ll_line3);
        line4Layout = view.findViewById(R.id.ll_line4);
        chartFrame1 = view.findViewById(R.id.charts_fm1);
        chartFrame2 = view.findViewById(R.id.charts_fm2);
        chartFrame3 = view.findViewById(R.id.charts_fm3);
        chartFrame4 = view.findViewById(R.id.charts_fm4);
        emptyView1 = view.findViewById(R.id.nothingview1);
        emptyView2 = view.findViewById(R.id.nothingview2);
        emptyView3 = view.findViewById(R.id.nothingview3);
        emptyView4 = view.findViewById(R.id.nothingview4);
        chart1Layout = view.findViewById(R.id.rl_chart1);
        chart2Layout = view.findViewById(R.id.rl_chart2);
        chart3Layout = view.findViewById(R.id.rl_chart3);
        chart4Layout = view.findViewById(R.id.rl_chart4);
        TextView classLabelBlue1 = view.findViewById(R.id.tv_class1);
        TextView classLabelBlue2 = view.findViewById(R.id.tv_class2);
        TextView classLabelBlue3 = view.findViewById(R.id.tv_class3);
        TextView classLabelBlue4 = view.findViewById(R.id.tv_class4);
        classLabelRed1 = view.findViewById(R.id.tv_class1_red);
        classLabelRed2 = view.findViewById(R.id.tv_class2_red);
        classLabelRed3 = view.findViewById(R.id.tv_class3_red);
        classLabelRed4 = view.findViewById(R.id.tv_class4_red);

        // The blue labels are locals because they show the class name once, while the red labels
        // are kept in fields for setCharts to change.
        classLabelBlue1.setText(className);
        classLabelBlue2.setText(className);
        classLabelBlue3.setText(className);
        classLabelBlue4.setText(className);
        // First render, with the comparison line only when one was added before this view was
        // made again. It needs homeworkCounts and dayCount from the arguments, and the views
        // found above.
        setCharts(homeworkCounts,hasCompare ? compareModels : null);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onNetSuccess(int requestID) {

    }

    @Override
    protected void onNetFailed(int requestID) {

    }
    public void setCharts(List<GetHomeworkCountResponseModel>models,List<GetHomeworkCountResponseModel>compareModels){
        // Keeps the first dayCount records of models; with dayCount 30 the list must hold at least
        // 30 entries, since copyFirstSorted indexes each one.
        List<GetHomeworkCountResponseModel> temp = copyFirstSorted(models, dayCount);
        models = temp;

        Collections.sort(models,createTimeComparator);

        // The comparison records are cut to the same count so both lines cover the same number of
        // points.
        if(hasCompare){
            temp = copyFirstSorted(compareModels, dayCount);
            Collections.sort(temp,createTimeComparator);
            compareModels = temp;
        }

        // Hides the four comparison legend rows when there are no comparison records, otherwise
        // gives the red labels the line title.
        if(ListUtils.isEmpty(compareModels)){//如果比较数据为空，隐藏默认的标签
            line1Layout.setVisibility(View.GONE);
            line2Layout.setVisibility(View.GONE);
            line3Layout.setVisibility(View.GONE);
            line4Layout.setVisibility(View.GONE);
        }else{//比较数据不为空 显示默认的标签
            Collections.sort(compareModels,createTimeComparator);
            classLabelRed1.setText(lineTitle);
            classLabelRed2.setText(lineTitle);
            classLabelRed3.setText(lineTitle);
            classLabelRed4.setText(lineTitle);
            line1Layout.setVisibility(View.VISIBLE);
            line2Layout.setVisibility(View.VISIBLE);
            line3Layout.setVisibility(View.VISIBLE);
            line4Layout.setVisibility(View.VISIBLE);
        }

        compareQuestionCounts = new ArrayList<Integer>();
        compareSubmitRates = new ArrayList<Integer>();
        compareCostHours = new ArrayList<Integer>();
        correctRates = new ArrayList<Integer>();
        compareCorrectRates = new ArrayList<Integer>();

        questionCounts = new ArrayList<>();
        submitRates = new ArrayList<>();
        costHours = new ArrayList<>();
        dateLabels = new String[models.size()];
        for (int i = 0; i < models.size(); i++) {
            questionCounts.add(models.get(i).questionAmount);
            // BigDecimal times 100 is truncated by intValue: a rate of 0.857 becomes 85.7 and is
            // stored as 85.
            submitRates.add(models.get(i).homeworkSubmitRate.multiply(BigDecimal.valueOf(100)).intValue());
            correctRates.add(models.get(i).homeworkCorrectRate.multiply(BigDecimal.valueOf(100)).intValue());

            // Integer division drops partial hours: 5,400,000 ms (1.5 hours) gives 1, and anything
            // under 3,600,000 ms gives 0.
            int hour = (int) (models.get(i).costLongestTime / 1000 / 60 / 60);
            costHours.add(hour);

            // Only month and day are shown, so records on the same calendar day get the same
            // label.
            String dateLabel = TimeUtils.milliseconds2String(models.get(i).createTime,new SimpleDateFormat("MM-dd"));//日期文字标签
            dateLabels[i] = dateLabel;
        }

        // Writes each label to the log, one entry per record.
        for (String str : dateLabels) {
            Logger.log(str + "TAGTAGTAGTAG");
        }

        if (compareModels != null) {
            if (compareModels != null) {
                for (int i = 0; i < compareModels.size(); i++) {
                    compareQuestionCounts.add(compareModels.get(i).questionAmount);
                    compareSubmitRates.add(compareModels.get(i).homeworkSubmitRate.multiply(BigDecimal.valueOf(100)).intValue());
                    int hour = (int) (compareModels.get(i).costLongestTime / 1000 / 60 / 60);
                    compareCostHours.add(hour);
                    compareCorrectRates.add(compareModels.get(i).homeworkCorrectRate.multiply(BigDecimal.valueOf(100)).intValue());
                }
            }
        }
        // Legend row visibility is set again from the filled comparison series, overriding the
        // choice made above.
        if (ListUtils.isEmpty(compareQuestionCounts)) {
            line1Layout.setVisibility(View.GONE);
        } else {
            line1Layout.setVisibility(View.VISIBLE);
        }
        if (ListUtils.isEmpty(compareSubmitRates)) {
            line2Layout.setVisibility(View.GONE);
        } else {
            line2Layout.setVisibility(View.VISIBLE);
        }
        if (ListUtils.isEmpty(compareCostHours)) {
            line3Layout.setVisibility(View.GONE);
        } else {
            line3Layout.setVisibility(View.VISIBLE);
        }
        if (ListUtils.isEmpty(compareCorrectRates)) {
            line4Layout.setVisibility(View.GONE);
        } else {
            line4Layout.setVisibility(View.VISIBLE);
        }

        // When the base series is empty, its frame is hidden and the placeholder image and text
        // are shown in its place.
        if (ListUtils.isEmpty(questionCounts)) {
            chartFrame1.setVisibility(View.GONE);
            emptyView1.setupImage(R.drawable.nothing_charts);
            emptyView1.setupTextContent(getResources().getString(R.string.class_chart_nothing));
            emptyView1.setVisibility(View.VISIBLE);
        } else if (ListUtils.isEmpty(submitRates)) {
            chartFrame2.setVisibility(View.GONE);
            emptyView2.setVisibility(View.VISIBLE);
            emptyView2.setupImage(R.drawable.nothing_charts);
            emptyView2.setupTextContent(getResources().getString(R.string.class_chart_nothing));
        } else if (ListUtils.isEmpty(costHours)) {
            chartFrame3.setVisibility(View.GONE);
            emptyView3.setVisibility(View.VISIBLE);
            emptyView3.setupImage(R.drawable.nothing_charts);
            emptyView3.setupTextContent(getResources().getString(R.string.class_chart_nothing));
        } else if (ListUtils.isEmpty(costHours)) {
            chartFrame4.setVisibility(View.GONE);
            emptyView4.setVisibility(View.VISIBLE);
            emptyView4.setupImage(R.drawable.nothing_charts);
            emptyView4.setupTextContent(getResources().getString(R.string.class_chart_nothing));
        }
        // The chart views are built only after all series and labels are ready, because
        // showChartsView reads them from the fields.
        showChartsView();
    }

    /**
     * Builds four new chart views from the series now held in the fields and adds one to each
     * frame; callers must remove the previous views first or two charts sit in the same frame.
     */
    public void showChartsView() {

        chartView1 = new TrendChartView(activity, questionCounts, compareQuestionCounts, 110, dayCount, dateLabels);

        chartView2 = new TrendChartView(activity, submitRates, compareSubmitRates, 110, dayCount, dateLabels);

        chartView3 = new TrendChartView(activity, costHours, compareCostHours, 14, dayCount, dateLabels);

        chartView4 = new TrendChartView(activity, correctRates, compareCorrectRates, 110, dayCount, dateLabels);

        chartFrame1.addView(chartView1);
        chartFrame2.addView(chartView2);
        chartFrame3.addView(chartView3);
        chartFrame4.addView(chartView4);
        // The loading dialog is closed only after all four charts are attached.
        dismissLoadingDialog();
    }

    /**
     * Takes the larger maximum of both series, starting from 0, then scales by 7/5 with integer
     * division: a maximum of 23 gives 23 / 5 = 4 and returns 28, and any maximum below 5 returns
     * 0.
     */
    public int getIntArrayMax(ArrayList<Integer> chartNumbers, ArrayList<Integer> compareNumbers) {
        int max = 0;
        int compareMax = 0;
        for (int i = 0; i < chartNumbers.size(); i++) {
            max = Math.max(max, chartNumbers.get(i));
        }
        if (compareNumbers != null) {
            for (int i = 0; i < compareNumbers.size(); i++) {
                compareMax = Math.max(compareMax, compareNumbers.get(i));
            }
            max = max > compareMax ? max : compareMax;
        }
        return max / 5 * 7;
    }

    /**
     * Copies the first size entries in their given order, not the newest ones, then sorts the copy
     * newest first; the list must hold at least size items or list.get throws.
     */
    private List<GetHomeworkCountResponseModel> copyFirstSorted(List<GetHomeworkCountResponseModel> list,int size){
        ArrayList<GetHomeworkCountResponseModel>temp = new ArrayList<>();
        for(int i = 0; i < size; i ++){
            temp.add(list.get(i));
        }
        Collections.sort(temp, createTimeComparator);
        return temp;
    }

    /**
     * Returns today's start in the default time zone as epoch milliseconds and prints it to
     * standard output.
     */
    public static long getTodayZero() {
        Date today = new Date();
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getDefault());
        c.setTime(today);
        c.set(Calendar.HOUR_OF_DAY, 0);
        // The second is set to 1, so the result is 00:00:01.000 local time, one second after
        // midnight.
        c.set(Calendar.SECOND, 1);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        System.out.println("today zero:" + c.getTimeInMillis());
        return c.getTimeInMillis();
    }

}
