/*
 * Hosts the four main tabs in one pager and keeps the tab buttons, toolbar and title in step with
 * the page shown. initView builds the pages and wires every tab button to the shared click
 * listener. onViewClick maps the clicked button back to its index, and selectTab then moves the
 * pager and updates the other views, so tabs, titles and pages must stay in the same order. Back
 * presses go through a two-press exit, and an intent flagged from_login_exit_app closes the screen
 * whether it starts the activity or reaches a running one.
 */
package com.torlanex.android.zuoyejun.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.enums.ServiceActionType;
import com.torlanex.android.zuoyejun.fragments.classes.ClassFragment;
import com.torlanex.android.zuoyejun.fragments.course.CourseFragment;
import com.torlanex.android.zuoyejun.fragments.homework.HomeworkMainFragment;
import com.torlanex.android.zuoyejun.fragments.me.MeFragment;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.services.TLYAppService;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.TrackingUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.widgets.CustomViewPager;
import com.lm.android.widgets.TabButtonView;

import java.util.ArrayList;
import java.util.List;

/**
 * The homework app's home: homework, class, course and me tabs in a pager that cannot be swiped.
 * Pages change only through the tab buttons.
 */
public class MainActivity extends BaseActivity {
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show it.
     */
    private long lastBackPressTime = 0;
    private CustomViewPager viewPager;
    private TextView titleView;
    /** In pager order: homework, class, course, me. */
    private TabButtonView[] tabs;
    /**
     * Title string per tab, indexed by the same position as tabs and the pager pages.
     */
    private final int[] titles = {R.string.btn_homework, R.string.btn_class, R.string.btn_course, R.string.btn_me};

    @Override protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override protected int getMenuId() {
        return 0;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        // An intent carrying the boolean extra from_login_exit_app closes this screen at once,
        // cancelling any pending toast first.
        if (getIntent() != null && getIntent().getBooleanExtra("from_login_exit_app", false)) {
            ToastUtils.cancelToast();
            finish();
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same check for intents that reach an instance that already exists.
        if (intent != null && intent.getBooleanExtra("from_login_exit_app", false)) {
            ToastUtils.cancelToast();
            finish();
        }
    }

    @Override protected void initView() {
        setToolbarTitle("");
        titleView = findViewById(R.id.title);
        viewPager = findViewById(R.id.viewpager);
        tabs = new TabButtonView[]{findViewById(R.id.tab_button_homework), findViewById(R.id.tab_button_class),
                findViewById(R.id.tab_button_course), findViewById(R.id.tab_button_me)};
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(HomeworkMainFragment.newInstance(null));
        fragments.add(ClassFragment.newInstance(null));
        fragments.add(CourseFragment.newInstance(null));
        fragments.add(MeFragment.newInstance(null));
        viewPager.setCanScroll(false);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        for (TabButtonView tab : tabs) {
            tab.setOnClickListener(clickListener);
        }
        selectTab(0);
        // The chat screens name people from the stored name list of every class.
        startService(new Intent(activity, TLYAppService.class).putExtra("actionType", ServiceActionType.GET_NAME_LIST));
    }

    @Override protected void initMenu(Menu menu) {

    }

    /**
     * Jumps straight to the page without animation and marks only the button at position as
     * selected; position must be 0 to 3, since it also indexes titles.
     */
    private void selectTab(int position) {
        viewPager.setCurrentItem(position, false);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
        // The class tab has its own toolbar, and the me tab shows none.
        toolbar.setVisibility(position == 0 || position == 2 ? View.VISIBLE : View.GONE);
        titleView.setText(titles[position]);
    }

    @Override protected void onViewClick(View view) {
        // Compares each tab button by reference; a view that is not a tab changes nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (view == tabs[i]) {
                selectTab(i);
            }
        }
    }

    @Override protected void onBackAction() {
        // Two presses within 2000 ms exit. A press at t=10000 shows the hint; a second at t=11500
        // comes 1500 ms later and finishes the activity, while one at t=12500 comes 2500 ms later
        // and only shows the hint again, restarting the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showShortToast(activity, R.string.double_click_to_exit_app);
        } else {
            TrackingUtils.trackAppExit(activity, "Exit App");
            finish();
        }
    }

    @Override protected void onNetSuccess(int requestId) {

    }

    @Override protected void onNetFailed(int requestId) {

    }
}
