/*
 * Builds a two-tab screen. Tab 0 shows the class list and tab 1 the group list; each is a
 * ClassGroupListFragment that gets a different questionGroupType and the same home-screen
 * type_from. initData creates both fragments and the pager adapter. initView wires the toolbar,
 * TabLayout and a ViewPager that cannot be swiped to that adapter. A "create group" toolbar action
 * starts hidden and becomes visible only when a user who is not a student selects the group tab;
 * tapping it opens CreateGroupActivity.
 */
package com.torlanex.android.zuoyejun.fragments.classes;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.torlanex.android.zuoyejun.activities.classes.CreateGroupActivity;
import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.callbacks.TrackedMenuItemListener;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.widgets.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
*@Description : 班级+群组列表
*/

public class ClassFragment extends BaseFragment {

    private TabPagerAdapter pagerAdapter;
    private List<BaseFragment> fragments;
    private String[] tabTitles;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private MenuItem createGroupItem;
    /**
     * Arguments are attached only when a bundle is given, so a null bundle leaves the fragment
     * with no arguments at all.
     */
    public static ClassFragment newInstance(Bundle bundle) {
        ClassFragment fragment = new ClassFragment();
        if(null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class;
    }
    /*
    加载数据
    * @param data
 */
    @Override
    protected void initData(Bundle data) {
        // The fragments are added in the order class list, then group list, which makes the group
        // list tab position 1 in the tab listener below.
        tabTitles = getResources().getStringArray(R.array.class_tab_titles);

        fragments = new ArrayList<>();

        // 班级列表
        Bundle bundle = new Bundle();
        // TYPE_CLASS_HOME_FRAGMENT gives both pages the mode with a header row, where a tap opens
        // the class or group details.
        bundle.putInt("questionGroupType",ClassGroupListFragment.TYPE_CLASS);
        bundle.putInt("type_from",ClassGroupListFragment.TYPE_CLASS_HOME_FRAGMENT);
        fragments.add(ClassGroupListFragment.newInstance(bundle));
        // 群组列表
        Bundle bundle2 = new Bundle();
        bundle2.putInt("questionGroupType",ClassGroupListFragment.TYPE_GROUP);
        bundle2.putInt("type_from",ClassGroupListFragment.TYPE_CLASS_HOME_FRAGMENT);
        fragments.add(ClassGroupListFragment.newInstance(bundle2));

        // The child fragment manager is used so the two list pages are nested under this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
    }

    @Override
    protected void initView(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.btn_class);
        // The item is added with id 0 and then found again by that same id, so the icon,
        // visibility and click handler apply to this item.
        toolbar.getMenu().add(0, 0, 0, R.string.create_group);
        createGroupItem = toolbar.getMenu().findItem(0);
        createGroupItem.setIcon(R.mipmap.ic_group_add_white);
        createGroupItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The item starts hidden; only onTabSelected below changes its visibility.
        createGroupItem.setVisible(false);
        createGroupItem.setOnMenuItemClickListener(new TrackedMenuItemListener(activity, tag) {
            @Override
            public void handleMenuItem(MenuItem item) {
                Intent intent = new Intent(activity,CreateGroupActivity.class);
                startActivity(intent);
            }
        });

        tabLayout = rootView.findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.viewpager);
        //禁止滑动显示Tab
        viewPager.setCanScroll(false);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's pages. Because swiping is turned
        // off, tapping a tab is the only way to switch pages.
        tabLayout.setupWithViewPager(this.viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Students never see the action on any tab. For other users it is shown only at
                // position 1: for example, a teacher who selects tab 1 sees it, and switching back
                // to tab 0 hides it again.
                if(AppPropertyHelper.getUserType(appProperty)==Utils.USER_TYPE_STUDENT){
                    createGroupItem.setVisible(false);
                }else{
                    int position = tab.getPosition();
                    if(position==1){
                        createGroupItem.setVisible(true);
                    }else{
                        createGroupItem.setVisible(false);
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onNetSuccess(int sequence) {

    }

    @Override
    protected void onNetFailed(int sequence) {

    }
}
