/*
 * Shows the title of the first "LIBRARY" message and opens its linked page when tapped. initView
 * finds the title view, hooks it to clickListener, and calls loadLibrary. The request callback
 * stores the first message and the url parsed from its JSON content, which onViewClick later
 * reads. Until that callback runs, or if the request fails, libraryUrl stays null and a tap only
 * shows the "暂无数据" toast.
 */
package com.torlanex.android.zuoyejun.tly.fragments.home.school;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.TLYDetailsActivity;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.GetMessageRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.ContentModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.GetNoticeMessageResponseModel;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends BaseFragment {

    /**
     * Set only by the request callback; whether it is empty decides if a tap opens the detail
     * screen.
     */
    private String libraryUrl;
    /**
     * First message from the library reply, kept so it can supply the message id and title for the
     * detail screen.
     */
    private GetNoticeMessageResponseModel notice;
    private TextView libraryNameView;

    /**
     * The argument bundle is empty, and initData reads nothing from it.
     */
    public static LibraryFragment newInstance() {
        LibraryFragment fragment = new LibraryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.tly_fragment_primaryschool;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View rootView) {
        libraryNameView = rootView.findViewById(R.id.tv_libraryname);
        libraryNameView.setOnClickListener(clickListener);
        loadLibrary();

    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_libraryname:
                // notice is assigned before libraryUrl in the callback, so a non-empty url means
                // notice is already set.
                if (StringUtils.isEmpty(libraryUrl)) {
                    ToastUtils.showShortToast(activity, "暂无数据");
                } else {
                    // editType is passed as the fixed value 3 here, whatever editType the content
                    // holds.
                    TLYDetailsActivity.start(activity, notice.messageId, getString(R.string.tly_home_reading) + "-", libraryUrl, 3, notice.title);

                }
                break;
        }
    }

    @Override
    protected void onNetSuccess(int requestCode) {
    }

    @Override
    protected void onNetFailed(int requestCode) {
    }

    public void loadLibrary() {
        GetMessageRequestModel requestModel = new GetMessageRequestModel();
        // Only messageType is set; no department or page number is sent.
        requestModel.messageType = "LIBRARY";
        getRequest(TLYUrls.getNoticeMessageForApp, requestModel, new BaseGetResponseCallback(activity,
                new TypeToken<BaseGetResponseModel<List<GetNoticeMessageResponseModel>>>() {}.getType(), gson, 50003) {
            @Override
            public void onGetDatas(BaseGetPayloadModel payloadModel) {
                ArrayList<GetNoticeMessageResponseModel> libraryNotice = ((ArrayList<GetNoticeMessageResponseModel>) payloadModel.values);
                // Only the first message is used; any later entries in the list are ignored.
                notice = libraryNotice.get(0);
                ContentModel contentModel = gson.fromJson(libraryNotice.get(0).content, new TypeToken<ContentModel>() {
                }.getType());
                libraryUrl = contentModel.url;
                libraryNameView.setText(notice.title);
            }

            // Failure does nothing, so the title view and libraryUrl keep whatever they held
            // before.
            @Override
            public void onRequestFailedOpt() {

            }
        });
    }
}
