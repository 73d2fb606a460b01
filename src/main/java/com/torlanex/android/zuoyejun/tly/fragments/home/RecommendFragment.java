/*
 * Hosts two child fragments in one layout: LibraryFragment in the primary_school container and the
 * school package's RecommendFragment in middle_school. It does no data or network work of its own.
 * initView adds both children through the child fragment manager.
 */
package com.torlanex.android.zuoyejun.tly.fragments.home;

import android.os.Bundle;
import android.view.View;

import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.fragments.home.school.LibraryFragment;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;

public class RecommendFragment extends BaseFragment {

    public static RecommendFragment newInstance() {
        RecommendFragment fragment = new RecommendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.tly_fragment_recommend;
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initView(View fillView) {
        // A recreated view finds both child fragments restored by the child fragment manager.
        if (getChildFragmentManager().findFragmentById(R.id.primary_school) == null) {
            // Checking only primary_school is enough because both children are always added
            // together. Each commit is applied asynchronously, after initView returns.
            getChildFragmentManager().beginTransaction().add(R.id.primary_school, LibraryFragment.newInstance()).commit();
            // The fully qualified name is needed because this host class is also named
            // RecommendFragment.
            getChildFragmentManager().beginTransaction().add(R.id.middle_school, com.torlanex.android.zuoyejun.tly.fragments.home.school.RecommendFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }
}
