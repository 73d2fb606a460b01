/*
 * Two-page course screen: page 0 holds CoolClassTabFragment and page 1 holds
 * MicroClassTabFragment, and pages are chosen by clicking two layouts. currentTab records the page
 * asked for, and selectTab moves the pager and shows the icon of the active layout. Opening page 1
 * needs a stored long ticket; without one, the login screen opens for a result, and
 * onActivityResult keeps page 1 on success or falls back to page 0.
 */
package com.torlanex.android.zuoyejun.tly.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.TLYLoginActivity;
import com.torlanex.android.zuoyejun.tly.fragments.home.coolclass.CoolClassTabFragment;
import com.torlanex.android.zuoyejun.tly.fragments.home.coolclass.MicroClassTabFragment;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class TLYCoolClassActivity extends BaseActivity {
    private CustomViewPager viewPager;
    /**
     * The page the user asked for; it is set before login starts, so a successful login can return
     * to it.
     */
    private int currentTab = 0;
    private ImageView specialIcon;
    private ImageView expandIcon;

    private TabPagerAdapter pagerAdapter;
    private List<BaseFragment> fragments;

    private LinearLayout specialLayout;
    private LinearLayout expandLayout;

    public static void start(Activity context) {
        Intent intent = new Intent(context, TLYCoolClassActivity.class);
        context.startActivity(intent);
    }

    @Override protected int getLayoutId() {
        return R.layout.tly_activity_coolclass;
    }

    @Override protected int getMenuId() {
        return 0;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        fragments = new ArrayList<>();
        // The list order fixes the page indices selectTab uses: this fragment is 0 and the next is
        // 1.
        fragments.add(CoolClassTabFragment.newInstance());
        fragments.add(MicroClassTabFragment.newInstance());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
    }

    @Override protected void initView() {
        enableHomeUp();
        setToolbarTitle(" ");
        viewPager = findViewById(R.id.viewpager);
        specialLayout = findViewById(R.id.ll_specialclass);
        expandLayout = findViewById(R.id.ll_expandclass);
        specialIcon = findViewById(R.id.iv_special);
        expandIcon = findViewById(R.id.iv_expand);
        specialLayout.setOnClickListener(clickListener);
        expandLayout.setOnClickListener(clickListener);

        viewPager.setCanScroll(false);
        viewPager.setAdapter(pagerAdapter);
        selectTab(currentTab);
    }

    @Override protected void initMenu(Menu menu) {
    }

    @Override protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_expandclass: //拓展课
                currentTab = 0;
                selectTab(currentTab);
                break;
            case R.id.ll_specialclass: //专题课
                currentTab = 1;
                // An empty ticket means no login, so page 1 is shown only after a login returns
                // RESULT_OK.
                if (StringUtils.isEmpty(AppPropertyHelper.getLongTicket(appProperty))) {
                    startActivityForResult(new Intent(activity, TLYLoginActivity.class), Utils.INTENT_CODE_USER_NEED_LOGIN);
                } else {
                    selectTab(currentTab);
                }
                break;
        }
    }


    /**
     * Page 0 shows expandIcon and page 1 shows specialIcon; any other value moves the pager but
     * leaves both icons unchanged.
     */
    private void selectTab(int tab) {
        viewPager.setCurrentItem(tab);
        switch (tab) {
            case 0:
                specialIcon.setVisibility(View.GONE);
                expandIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                specialIcon.setVisibility(View.VISIBLE);
                expandIcon.setVisibility(View.GONE);
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Utils.INTENT_CODE_USER_NEED_LOGIN:
                // Any result other than RESULT_OK, such as a cancelled login, resets to page 0, so
                // the screen does not stay on page 1 without a login.
                if (resultCode != Activity.RESULT_OK) {
                    currentTab = 0;
                }
                selectTab(currentTab);
                break;
        }
    }

    @Override protected void onBackAction() {
        finish();
    }

    @Override protected void onNetSuccess(int requestId) {

    }

    @Override protected void onNetFailed(int requestId) {

    }
}
