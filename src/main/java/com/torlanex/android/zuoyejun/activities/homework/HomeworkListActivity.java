/*
 * Shows homework lists as pager pages: a teacher gets two pages (all deployments and those still
 * to grade), and a student gets one page of submissions with the tab strip hidden. A slide-in
 * filter panel holds a HomeworkListFilterFragment, which filters by status for teachers and by
 * subject for students. The menu item only toggles the panel. The confirm button reads the chosen
 * index from the filter fragment, turns it into a status or a subject id, and sends that to every
 * list page.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.callbacks.TrackedMenuItemListener;
import com.torlanex.android.zuoyejun.fragments.homework.HomeworkListFilterFragment;
import com.torlanex.android.zuoyejun.fragments.homework.HomeworkListFragment;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表: a teacher's deployments (all, and those waiting for grading) or a student's
 * submissions, with a filter panel: by status for teachers, by subject for students.
 */
public class HomeworkListActivity extends BaseActivity {
    /**
     * The status sent for each entry of R.array.homework_list_filter_status; entry 0 is every status.
     */
    private static final String[] FILTER_STATUS = {null, "CREATED", "PROCESSING", "GRADING", "COMPLETED"};

    /**
     * Set once in initData; it picks the pages, the filter type, whether tabs show, and how a
     * filter index becomes request parameters.
     */
    private boolean teacher;
    private List<BaseFragment> fragments;
    private HomeworkListFilterFragment filterFragment;
    private View filterPanel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_list;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_homework_filter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Any user type other than Utils.USER_TYPE_TECHER takes the student branch.
        teacher = AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER;
        fragments = new ArrayList<>();
        if (teacher) {
            fragments.add(HomeworkListFragment.newInstance(HomeworkListFragment.TYPE_TEACHER_ALL));
            fragments.add(HomeworkListFragment.newInstance(HomeworkListFragment.TYPE_TEACHER_TODO));
            filterFragment = HomeworkListFilterFragment.newInstance(HomeworkListFilterFragment.TYPE_TEACHER_BY_STATUS,
                    getResources().getStringArray(R.array.homework_list_filter_status));
        } else {
            fragments.add(HomeworkListFragment.newInstance(HomeworkListFragment.TYPE_STUDENT_ALL));
            String[] subjects = getResources().getStringArray(R.array.all_subjects);
            // Entry 0 becomes the "all" label, so filter index 0 means no subject and is later
            // sent as null.
            subjects[0] = getString(R.string.homework_filter_all);
            filterFragment = HomeworkListFilterFragment.newInstance(HomeworkListFilterFragment.TYPE_STUDENT_BY_SUBJECT, subjects);
        }
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.homework_list_title);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments,
                getResources().getStringArray(R.array.homework_list_tab_titles)));
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        // Tabs are hidden for students because their pager has a single page.
        tabs.setVisibility(teacher ? View.VISIBLE : View.GONE);
        filterPanel = findViewById(R.id.filter_panel);
        findViewById(R.id.btn_filter_confirm).setOnClickListener(clickListener);
        // The filter fragment is added once under tag "filter"; onViewClick reads its selection
        // through the filterFragment field, not through this tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.filter_container, filterFragment, "filter").commit();
    }

    @Override
    protected void initMenu(Menu menu) {
        menu.findItem(R.id.filter).setOnMenuItemClickListener(new TrackedMenuItemListener(activity, tag) {
            @Override
            public void handleMenuItem(MenuItem item) {
                // The panel is only toggled here; it is hidden again after a confirm.
                filterPanel.setVisibility(filterPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.btn_filter_confirm) {
            boolean[] selected = filterFragment.getSelected();
            // The last selected index wins, and none selected leaves 0 (all). For example, {false,
            // true, false, true} gives 3: a teacher sends FILTER_STATUS[3] "GRADING", and a
            // student sends subject id "3".
            int choice = 0;
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) choice = i;
            }
            // Subject ids are the indexes of all_subjects.
            for (BaseFragment fragment : fragments) {
                ((HomeworkListFragment) fragment).refreshDatasByFilter(null, teacher ? FILTER_STATUS[choice] : null,
                        teacher || choice == 0 ? null : String.valueOf(choice));
            }
            // Every page has already been refreshed with the same filter, so the panel closes.
            filterPanel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBackAction() {
        finish();
    }

    @Override
    protected void onNetSuccess(int requestCode) {
    }

    @Override
    protected void onNetFailed(int requestCode) {
    }
}
