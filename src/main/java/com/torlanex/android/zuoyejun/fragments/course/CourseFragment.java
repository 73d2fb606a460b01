/*
 * Course section fragment whose layout and tabs depend on the user type. Students get the student
 * layout with btn1 to btn9, while others get the teacher layout with btn1 to btn6. Both also have
 * the syllabus, favorite and commendTab tabs. Every tab gets the inherited clickListener, and
 * onViewClick shows the same "coming later" toast whatever view is passed in.
 */
package com.torlanex.android.zuoyejun.fragments.course;

import android.os.Bundle;
import android.view.View;

import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.widgets.TabButtonView;

/**
 * 课程板块碎片
 */

public class CourseFragment extends BaseFragment {

    /**
     * Null args are skipped, so the fragment then has no arguments; initData here does not read
     * them either way.
     */
    public static CourseFragment newInstance(Bundle args) {

        CourseFragment fragment = new CourseFragment();

        if (args!=null) {
            fragment.setArguments(args);
        }

        return fragment;

    }

    /**
     * tab7 to tab9 are looked up only for students and stay null for other users, so any new code
     * that touches them must repeat the student check.
     */
    private TabButtonView
        syllabusTab,
        favoriteTab,
        commendTab,
        tab1,
        tab2,
        tab3,
        tab4,
        tab5,
        tab6,
        tab7,   // 学生
        tab8,   // 学生
        tab9;   // 学生

    // 用户类型 2 为学生
    @Override
    protected int getLayoutId() {
        // initView repeats this same student test. The layout chosen here and the tabs looked up
        // there stay in step only if the user type in appProperty does not change between the two
        // calls.
        return AppPropertyHelper.getUserType(appProperty)== Utils.USER_TYPE_STUDENT ? R.layout.fragment_course_student : R.layout.fragment_course_teacher;
    }

    @Override
    protected void initData(Bundle args) {

    }

    @Override
    protected void initView(View root) {

        syllabusTab = root.findViewById(R.id.iv_syllabus);
        favoriteTab = root.findViewById(R.id.iv_favorite);
        commendTab = root.findViewById(R.id.iv_commend);

        tab1 = root.findViewById(R.id.btn1);
        tab2 = root.findViewById(R.id.btn2);
        tab3 = root.findViewById(R.id.btn3);
        tab4 = root.findViewById(R.id.btn4);
        tab5 = root.findViewById(R.id.btn5);
        tab6 = root.findViewById(R.id.btn6);

        //判断学生与老师
        if (AppPropertyHelper.getUserType(appProperty)== Utils.USER_TYPE_STUDENT) {
            tab7 = root.findViewById(R.id.btn7);
            tab8 = root.findViewById(R.id.btn8);
            tab9 = root.findViewById(R.id.btn9);
        }

        syllabusTab.setOnClickListener(clickListener);
        favoriteTab.setOnClickListener(clickListener);
        commendTab.setOnClickListener(clickListener);

        tab1.setOnClickListener(clickListener);
        tab2.setOnClickListener(clickListener);
        tab3.setOnClickListener(clickListener);
        tab4.setOnClickListener(clickListener);
        tab5.setOnClickListener(clickListener);
        tab6.setOnClickListener(clickListener);

        //判断学生与老师
        if (AppPropertyHelper.getUserType(appProperty)== Utils.USER_TYPE_STUDENT) {
            tab7.setOnClickListener(clickListener);
            tab8.setOnClickListener(clickListener);
            tab9.setOnClickListener(clickListener);
        }

    }

    @Override
    protected void onViewClick(View v) {

        // Ignores which view was tapped; every tab gives the same short toast.
        ToastUtils.showShortToast(activity, R.string.function_will_support_later);

    }

    @Override
    protected void onNetSuccess(int requestId) {

    }

    @Override
    protected void onNetFailed(int requestId) {

    }
}
