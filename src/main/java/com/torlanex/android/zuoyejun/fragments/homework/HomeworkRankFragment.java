/*
 * Shows a ranked student list passed in through the arguments, sorted once in initData either by
 * correct rate, highest first, or by submit time, earliest first with non-submitters last. The
 * sorted entries are copied into studentList, which the adapter reads for every row; no requests
 * are made, so the network hooks stay empty.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.net.model.response.GetStudentRankListResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.glide.AvatarTransformation;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ColorUtils;
import com.lm.android.utils.ImageUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.utils.TimeUtils;
import com.lm.android.widgets.DividerItemDecoration;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 学生作业报告中公布排名后的学生列表Fragment
 */
public class HomeworkRankFragment extends BaseFragment {
    /**
     * Any showType other than TYPE_HOMEWORK_CORRECT sorts by submit time in initData.
     */
    public static final int TYPE_HOMEWORK_CORRECT = 1;//排序类型，正确率 默认
    public static final int TYPE_HOMEWORK_SUBMIT_TIME = 2;//排序类型，提交时间

    private int showType;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private List<GetStudentRankListResponse> studentList;

    private RecyclerView recyclerView;
    private ItemClickRecyclerAdapter adapter;

    /**
     * 公布排名后的正确率/提交时间实例化
     */
    public static HomeworkRankFragment newInstance(int showType, List<GetStudentRankListResponse> studentList) {
        HomeworkRankFragment fragment = new HomeworkRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("showType", showType);
        // The cast needs the passed list to implement Serializable, as ArrayList does; a list that
        // does not throws ClassCastException here.
        bundle.putSerializable("studentList", (Serializable) studentList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_rank_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing showType reads as the correct-rate order.
        showType = getArguments().getInt("showType", TYPE_HOMEWORK_CORRECT);
        studentList = new ArrayList<>();
        List<GetStudentRankListResponse> responseList = (List<GetStudentRankListResponse>) getArguments().getSerializable("studentList");

        //首先需要对列表进行排序
        if (showType == TYPE_HOMEWORK_CORRECT) {//正确率排序
            Collections.sort(responseList, new Comparator<GetStudentRankListResponse>() {
                @Override
                public int compare(GetStudentRankListResponse o1, GetStudentRankListResponse o2) {
                    return compareByCorrectRate(o1, o2);
                }

                public int compareByCorrectRate(GetStudentRankListResponse o1, GetStudentRankListResponse o2) {
                    // Sorts descending by rate, so 0.9 ranks before 0.85. Because Collections.sort
                    // is stable, students with equal rates keep their incoming order.
                    return Double.compare(o2.homeworkCorrectRate, o1.homeworkCorrectRate);
                }
            });
        } else {//提交时间排序
            Collections.sort(responseList, new Comparator<GetStudentRankListResponse>() {
                @Override
                public int compare(GetStudentRankListResponse o1, GetStudentRankListResponse o2) {
                    return compareBySubmitTime(o1, o2);
                }

                public int compareBySubmitTime(GetStudentRankListResponse o1, GetStudentRankListResponse o2) {//需要注意的是，没有提交时间的一直在最后
                    // A submitTime of 0 marks no submission and sorts after any real time, two
                    // zeros tie, and real times go ascending: times 0, 300 and 100 sort to 100,
                    // 300, 0.
                    return o1.submitTime == 0 ? (o2.submitTime == 0 ? 0 : 1) : o2.submitTime == 0 ? -1 : Long.compare(o1.submitTime, o2.submitTime);
                }
            });
        }

        // Rows are copied after sorting, so studentList holds the order the adapter shows.
        studentList.addAll(responseList);

        adapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder baseViewHolder, int i) {
                ImageView avatar = baseViewHolder.getView(R.id.avatar);//头像
                TextView nameText = baseViewHolder.getView(R.id.name);//姓名
                TextView timeText = baseViewHolder.getView(com.lm.android.utils.R.id.time);//时间
                TextView correctRateText = baseViewHolder.getView(R.id.correct_rate);//正确率
                ImageView zanStatusImage = baseViewHolder.getView(R.id.zan_status);//点赞状态

                GetStudentRankListResponse item = studentList.get(i);
                // Without an avatar URL the name is drawn into a bitmap coloured from the name,
                // encoded as JPEG bytes and loaded through Glide with the same avatar
                // transformation as a URL.
                if (StringUtils.isEmpty(item.avatar)) {//没有头像问题，创建bitmap然后保存为byte数组使用
                    Bitmap bitmap = StringUtils.StringToBitmap(item.name, getResources().getDimensionPixelSize(R.dimen.text_to_bitmap_textsize), ColorUtils.getColorFromString(item.name));
                    byte[] avatarResult = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
                    Glide.with(activity).load(avatarResult).transform(new AvatarTransformation(activity)).into(avatar);
                } else {//有头像使用url进行展示
                    Glide.with(activity).load(item.avatar).transform(new AvatarTransformation(activity)).into(avatar);
                }
                nameText.setText(item.name);
                // A zero submitTime shows the no-submission text instead of a date.
                timeText.setText(item.submitTime == 0 ? activity.getResources().getString(R.string.homework_rank_no_submit_timetext) : TimeUtils.milliseconds2String(item.submitTime, dateFormat));
                // The rate is a fraction, scaled and cut toward zero: 0.857 gives 85.7, then 85,
                // shown as "85%".
                correctRateText.setText(String.valueOf((int) (item.homeworkCorrectRate * 100)) + "%");
                // The like icon's selected state is set on every bind, so a recycled row never
                // keeps another student's state.
                zanStatusImage.setSelected(item.isRecommended);
            }

            @Override
            protected int getItemLayout(int i) {
                return R.layout.listitem_homework_report_student_rank;
            }

            @Override
            public int getItemCount() {
                return studentList.size();
            }
        };

    }

    @Override
    protected void initView(View containView) {
        recyclerView = containView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, getResources().getDimensionPixelSize(R.dimen.homework_assign_camera_recyclerview_answersheet_divider), 1, 0, R.color.color_light_gray));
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
}
