/*
 * Shows one notice's content in a web or PDF fragment, then lets the user share it. start packs
 * the launch extras, initData reads them and passes the message id to
 * TLYServiceStarter.startDelNoticeId, and initView sets the toolbar title and fills
 * R.id.container. When a static URL was passed in, the fragment is chosen at once from the passed
 * editType. Otherwise the notice is fetched by id, and the editType inside its JSON content picks
 * the fragment. Back presses go to the web fragment's goBack when one is shown, and the share menu
 * builds a OnekeyShare from the passed URL.
 */
package com.torlanex.android.zuoyejun.tly.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.callbacks.TrackedMenuItemListener;
import com.torlanex.android.zuoyejun.fragments.PdfFragment;
import com.torlanex.android.zuoyejun.fragments.WebFragment;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.GetNoticeMessageByIdRequest;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.ContentModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.GetNoticeMessageByIdResponse;
import com.torlanex.android.zuoyejun.tly.utils.TLYServiceStarter;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;

import java.util.List;

public class TLYDetailsActivity extends BaseActivity {

    private String title;
    private String messageId;
    /**
     * Holds the first element of the fetch response, so it is only set on the path where no static
     * URL was passed in.
     */
    private GetNoticeMessageByIdResponse noticeMessage;
    /**
     * An empty value makes initView fetch the notice by id. share reads only this field, not
     * noticeMessage, so a screen opened without a URL shows the empty-share toast even after the
     * fetched notice loads.
     */
    private String staticUrl;
    /**
     * Values 1 and 3 select the web fragment and 2 selects the PDF fragment. It is only consulted
     * when staticUrl is non-empty.
     */
    private int editType;
    private String shareTitle;

    /**
     * The extra keys written here must match the ones initData reads back.
     */
    public static void start(Activity activity, String messageId, String title,
                             String staticUrl, int editType, String shareTitle) {
        Intent intent = new Intent(activity, TLYDetailsActivity.class);
        intent.putExtra("messageId", messageId);
        intent.putExtra("title", title);
        intent.putExtra("staticUrl", staticUrl);
        intent.putExtra("editType", editType);
        intent.putExtra("shareTitle", shareTitle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tly_activity_details_layout;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_details_share;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read the launch extras
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            messageId = getIntent().getStringExtra("messageId");
            staticUrl = getIntent().getStringExtra("staticUrl");
            // A missing extra gives 3, which initView routes to the web fragment.
            editType = getIntent().getIntExtra("editType", 3);
            shareTitle = getIntent().getStringExtra("shareTitle");
        }
        // The service is only started when an id is present.
        if (StringUtils.isEmpty(messageId)) return;
        TLYServiceStarter.startDelNoticeId(activity, messageId);
    }

    @Override
    protected void initView() {
        enableHomeUp();
        // "a" and "coolclass" are marker values that get replaced by string resources. Any other
        // title gets the view_full string appended, so "Notice" is shown as "Notice" followed by
        // that suffix.
        if (title.equals("a")) {
            title = getString(R.string.tly_study_choose);
        } else if (title.equals("coolclass")) {
            title = getResources().getString(R.string.course_detail);
        } else {
            title += getResources().getString(R.string.view_full);
        }
        setToolbarTitle(title);
        // The transaction is created here but, on the fetch path, committed later inside the
        // callback that captures it.
        final FragmentTransaction transaction
                = getSupportFragmentManager().beginTransaction();

        // Show WebView or PdfView
        if (StringUtils.isEmpty(staticUrl)) {
            showLoadingDialog();
            GetNoticeMessageByIdRequest request = new GetNoticeMessageByIdRequest();
            request.messageId = messageId;
            getRequest(TLYUrls.getNoticeMessageById, request,
                    new BaseGetResponseCallback<List<GetNoticeMessageByIdResponse>>(
                            activity, new TypeToken<BaseGetResponseModel<List<GetNoticeMessageByIdResponse>>>() {
                    }.getType(), gson, 50001) {
                        @Override
                        public void onGetDatas(BaseGetPayloadModel<List<GetNoticeMessageByIdResponse>> payload) {
                            dismissLoadingDialog();
                            // With an empty list the dialog is already dismissed, nothing is
                            // committed, and the container stays empty.
                            if (!ListUtils.isEmpty(payload.values)) {
                                noticeMessage = payload.values.get(0);
                                // The notice's content field is itself a JSON string. Its editType
                                // picks the fragment, while the URL comes from
                                // noticeMessage.staticUrl rather than the launch extra.
                                ContentModel contentModel = gson.fromJson(noticeMessage.content,
                                        new TypeToken<ContentModel>() {
                                        }.getType());
                                // There is no default branch here, so an editType outside 1 to 3
                                // reaches the commit with nothing replaced.
                                switch (contentModel.editType) {
                                    case 1:
                                    case 3:
                                        transaction.replace(R.id.container,
                                                WebFragment.newInstance(noticeMessage.staticUrl),
                                                "webView_fragment");
                                        break;
                                    case 2:
                                        transaction.replace(R.id.container,
                                                PdfFragment.newInstance(noticeMessage.staticUrl),
                                                "pdfView_fragment");
                                        break;
                                }
                                // The answer may come after the user has left the screen.
                                transaction.commitAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onRequestFailedOpt() {
                            // A failed request only closes the dialog and shows request_error,
                            // which leaves the container empty.
                            dismissLoadingDialog();
                            ToastUtils.showShortToast(activity, R.string.request_error);
                        }
                    });
        } else {
            switch (editType) {
                case 1:
                case 3:
                    transaction.replace(R.id.container,
                            WebFragment.newInstance(staticUrl),
                            "webView_fragment");
                    break;
                case 2:
                    transaction.replace(R.id.container,
                            PdfFragment.newInstance(staticUrl),
                            "pdfView_fragment");
                    break;
                // Unlike the fetch path, unknown editType values fall back to the web fragment.
                default:
                    transaction.replace(R.id.container,
                            WebFragment.newInstance(staticUrl),
                            "webView_fragment");
                    break;
            }
            // On this path the commit happens synchronously while initView runs.
            transaction.commit();
        }
    }

    @Override
    protected void initMenu(Menu menu) {
        // tag is passed to TrackedMenuItemListener along with the activity before each share.
        menu.findItem(R.id.share).setOnMenuItemClickListener(new TrackedMenuItemListener(activity, tag) {
            @Override
            public void handleMenuItem(MenuItem item) {
                share();
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    protected void onBackAction() {
        // Only WebFragment instances are ever added under this tag, which the cast relies on. A
        // PDF screen finds nothing here, so back simply finishes.
        final WebFragment fragment = (WebFragment) getSupportFragmentManager()
                .findFragmentByTag("webView_fragment");
        if (fragment != null) {
            // While a web fragment is present, leaving the screen is left to the fragment, because
            // finish is not called on this branch.
            fragment.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    /**
     * 详请页面点击分享按钮分享到各个平台
     */
    private void share() {
        if (!StringUtils.isEmpty(staticUrl)) {
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();

            // title标题
            oks.setTitle(getString(R.string.app_name) + getString(R.string.share));
            // 构造分享内容
            oks.setTitleUrl(staticUrl);// titleUrl是标题的网络链接
            // shareTitle is used both as the share text and, below, as the site name, and the same
            // URL fills titleUrl, url and siteUrl.
            oks.setText(shareTitle);

            oks.setImageUrl("http://static.example/share.png");// imageUrl是图片的网络路径
            oks.setUrl(staticUrl);

            oks.setSite(shareTitle);// site是分享此内容的网站名称
            oks.setSiteUrl(staticUrl);// siteUrl是分享此内容的网站地址

            oks.show(this);
        } else {
            ToastUtils.showShortToast(activity, "分享内容不能为空");
        }
    }
}
