/*
 * Shows the notices of one class. launch passes a ClassDetails object as a Parcelable extra, and
 * initData reads it back under the same key. initView then sets the toolbar title from the class
 * name and places a MienNoticeFragment for that class id into the content container.
 */
package com.torlanex.android.zuoyejun.tly.activities.home.mien;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.fragments.home.mien.MienNoticeFragment;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.ClassDetails;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.StringUtils;

public class TLYMienListActivity extends BaseActivity {
    /**
     * Read from the intent in initData; initView dereferences it without a check.
     */
    private ClassDetails classDetails;

    public static void launch(Activity activity, ClassDetails details) {
        Intent intent = new Intent(activity, TLYMienListActivity.class);
        // The key must match the one read in initData, or classDetails ends up null.
        intent.putExtra("classDetails", details);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tly_activity_mien_list;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        classDetails = getIntent().getParcelableExtra("classDetails");
    }

    @Override
    protected void initView() {
        enableHomeUp();
        // An empty class name makes the toolbar show the literal text "null".
        if (StringUtils.isEmpty(classDetails.className)) {
            setToolbarTitle("null");
        } else {
            setToolbarTitle(classDetails.className);
        }
        // Uses replace, so each run of initView swaps any fragment already in the content
        // container for a new one built from the class id.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, MienNoticeFragment.newInstance(classDetails.classId)).commit();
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
    protected void onNetSuccess(int requestId) {

    }

    @Override
    protected void onNetFailed(int requestId) {

    }
}
