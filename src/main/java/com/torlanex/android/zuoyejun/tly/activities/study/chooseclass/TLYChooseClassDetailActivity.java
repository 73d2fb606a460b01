/*
 * Hosts a ChooseClassFragment under a toolbar that has an up arrow and the chooseclass title, and
 * hands a chosen course back to whatever started this screen for a result. BaseActivity drives the
 * layout, menu and init hooks. finishWithCourse is the only path that sets RESULT_OK, with the
 * course in the "data" extra. Back and up just finish, so the caller gets Android's default
 * RESULT_CANCELED and no data.
 */
package com.torlanex.android.zuoyejun.tly.activities.study.chooseclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.fragments.study.ChooseClassFragment;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.QueryElectivCourseResponseModel;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

public class TLYChooseClassDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.tly_activity_chooseclass_detial;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.chooseclass);

        // A recreated screen gets its ChooseClassFragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.framelayout) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.framelayout, ChooseClassFragment.newInstance()).commit();
        }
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
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    /**
     * setResult has to run before finish so that the course reaches the caller's onActivityResult
     * under the "data" key.
     */
    public void finishWithCourse(QueryElectivCourseResponseModel data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        setResult(RESULT_OK, intent);
        finish();
    }
}
