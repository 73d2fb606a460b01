/*
 * Fragment that shows one fixed string. newInstance stores the string in the arguments under
 * "content", and initView puts it into the layout's content TextView.
 */
package com.torlanex.android.zuoyejun.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;

public class TextFragment extends BaseFragment {

    public static TextFragment newInstance(String text) {

        TextFragment fragment = new TextFragment();

        Bundle args = new Bundle();
        args.putString("content", text);

        fragment.setArguments(args);

        return fragment;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blank;
    }

    /**
     * Nothing to prepare here, since initView reads the text straight from the arguments.
     */
    @Override
    protected void initData(Bundle args) {

    }

    @Override
    protected void initView(View root) {

        TextView content = root.findViewById(R.id.content);

        // A missing "content" key gives null, which TextView shows as empty text.
        content.setText(getArguments().getString("content"));

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onNetSuccess(int requestId) {

    }

    @Override
    protected void onNetFailed(int requestId) {

    }
}
