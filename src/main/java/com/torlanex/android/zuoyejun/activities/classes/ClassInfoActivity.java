/*
 * Shows one class or group as four tabs that cannot be swiped: details, timeline, homework
 * statistics and chat, all keyed by the department id from the starting intent. The statistics
 * fragment is kept in a field because showPopWindow fetches the teacher's class list and passes
 * the chosen class back into it. That choice either restores the single-class view or adds a class
 * to compare.
 */
package com.torlanex.android.zuoyejun.activities.classes;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.fragments.classes.ChatFragment;
import com.torlanex.android.zuoyejun.fragments.classes.ClassGroupListFragment;
import com.torlanex.android.zuoyejun.fragments.classes.ClassInfoFragment;
import com.torlanex.android.zuoyejun.fragments.classes.HomeworkStatFragment;
import com.torlanex.android.zuoyejun.fragments.classes.TimelineFragment;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.response.GetClassesGroupListResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.widgets.CustomViewPager;
import com.lm.android.widgets.popupmenu.CustomPopupMenu;
import com.lm.android.widgets.popupmenu.CustomPopupMenuItem;
import com.lm.android.widgets.popupmenu.OnCustomPopupMenuClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A class or group: its details, messages, homework statistics and chat as tabs. Started by
 * ClassGroupListFragment with the extras "department", "FRAGMENT_TYPE" (1 class, 2 group) and
 * "CLASS_NAME".
 */
public class ClassInfoActivity extends BaseActivity {
    /**
     * Id of the class or group shown; it is passed to every tab and keeps this class out of the
     * compare list.
     */
    private String departmentId;
    private HomeworkStatFragment statFragment;
    private CustomPopupMenu classPopupMenu;

    @Override protected int getLayoutId() {
        return R.layout.activity_class_info;
    }

    @Override protected int getMenuId() {
        return 0;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        departmentId = getIntent().getStringExtra(ClassGroupListFragment.DEPARTMENT);
    }

    @Override protected void initView() {
        enableHomeUp();
        String name = getIntent().getStringExtra(ClassGroupListFragment.CLASSNAME);
        // Defaults to the class type when the extra is missing; it tells the details and timeline
        // tabs whether this is a class or a group.
        int fromType = getIntent().getIntExtra(ClassGroupListFragment.FRAGMENTTYPE, ClassGroupListFragment.TYPE_CLASS);
        setToolbarTitle(name);
        // One Bundle holding departmentId is shared as the arguments of both the statistics and
        // the chat fragments.
        Bundle args = new Bundle();
        args.putString("departmentId", departmentId);
        statFragment = new HomeworkStatFragment();
        statFragment.setArguments(args);
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(args);
        // The titles array is passed to the adapter alongside this list, so both must list the
        // tabs in the same order.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(ClassInfoFragment.newInstance(name, departmentId, fromType));
        fragments.add(TimelineFragment.newInstance(fromType, departmentId));
        fragments.add(statFragment);
        fragments.add(chatFragment);
        CustomViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setCanScroll(false);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments,
                getResources().getStringArray(R.array.class_info_tab_titles)));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    /**
     * Lists the teacher's other classes under the toolbar; the first row goes back to this class
     * alone, any other row adds that class to the statistics for comparison.
     */
    public void showPopWindow() {
        // Every call requests the class list again and builds a fresh menu; if the request fails,
        // nothing is shown.
        getRequest(Urls.getClassesList, null, new BaseGetResponseCallback<ArrayList<GetClassesGroupListResponseModel>>(activity,
                new TypeToken<BaseGetResponseModel<ArrayList<GetClassesGroupListResponseModel>>>() {}.getType(), gson, 50001) {
            @Override public void onGetDatas(BaseGetPayloadModel<ArrayList<GetClassesGroupListResponseModel>> payloadModel) {
                // Classes other than this one, in list order. Menu row i (i ≥ 1) stands for
                // others[i - 1] because row 0 is the single-class item. With classes A (shown), B
                // and C, the rows are single, B and C, and tapping row 2 compares with C.
                final List<GetClassesGroupListResponseModel> others = new ArrayList<>();
                List<CustomPopupMenuItem> items = new ArrayList<>();
                items.add(new CustomPopupMenuItem(getString(R.string.show_single_class), R.drawable.icon_group));
                for (GetClassesGroupListResponseModel model : payloadModel.values) {
                    if (!model.departmentId.equals(departmentId)) {
                        others.add(model);
                        items.add(new CustomPopupMenuItem(model.name, R.drawable.icon_group));
                    }
                }
                // Stored in the field so the click listener, created before the menu exists, can
                // dismiss it.
                classPopupMenu = new CustomPopupMenu(activity, items, new OnCustomPopupMenuClickListener() {
                    @Override public void onItemClick(int position) {
                        classPopupMenu.dismiss();
                        if (position == 0) {
                            statFragment.showSingleClass();
                        } else {
                            statFragment.loadCompareClass(others.get(position - 1).departmentId, others.get(position - 1).name);
                        }
                    }
                }, 0);
                classPopupMenu.showAsDropDown(toolbar, 0, 0);
            }

            @Override public void onRequestFailedOpt() {

            }
        });
    }

    @Override protected void initMenu(Menu menu) {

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
