package com.torlanex.android.zuoyejun.tly.services;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.enums.ServiceActionType;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallbackForService;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallbackForService;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.services.AppService;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.UnReadNotices;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.GetUserRecordDownloadRequest;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.UserRecordUploadRequest;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.GetUserRecordDownloadResponse;
import com.torlanex.android.zuoyejun.tly.utils.TLYAppPropertyHelper;
import com.lm.android.utils.ListUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * AppService plus the unread-notices actions. The unread notices are kept as the JSON of
 * UnReadNotices, locally and as the user record "unread_notices" on the server. Every other
 * action goes to AppService.
 */
public class TLYAppService extends AppService {

    private static final String UNREAD_NOTICES_RECORD_KEY = "unread_notices";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            ServiceActionType type = (ServiceActionType) intent.getSerializableExtra("actionType");
            switch (type) {
                case TLY_USER_UNREAD_NOTICES_STR_GET:
                    downloadUnreadNotices();
                    break;
                case TLY_USER_UNREAD_NOTICES_STR_UPLOAD:
                    uploadUnreadNotices();
                    break;
                case TLY_USER_UNREAD_NOTICES_STR_DEL_NOTICE_ID:
                    delNoticeId(intent.getStringExtra("messageId"));
                    break;
                case TLY_USER_UNREAD_NOTICES_STR_UPDATE:
                    UnReadNotices unReadNotices = (UnReadNotices) intent.getSerializableExtra("unReadNotices");
                    TLYAppPropertyHelper.setUnreadNotices(appPropertyDao, gson.toJson(unReadNotices));
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The server answers with the url of the stored record; its body is the JSON.
     */
    private void downloadUnreadNotices() {
        GetUserRecordDownloadRequest request = new GetUserRecordDownloadRequest();
        request.key = UNREAD_NOTICES_RECORD_KEY;
        sendGetRequest(TLYUrls.userRecordDownload, request, new BaseGetResponseCallbackForService(appContext, new TypeToken<BaseGetResponseModel<List<GetUserRecordDownloadResponse>>>() {
        }.getType(), gson) {
            @Override
            public void onRequestFailedOpt() {

            }

            @Override
            public void onGetDatas(BaseGetPayloadModel payloadModel) {
                List<GetUserRecordDownloadResponse> values = (List<GetUserRecordDownloadResponse>) payloadModel.values;
                if (!ListUtils.isEmpty(values)) {
                    loadUnreadNotices(values.get(0).url);
                }
            }
        });
    }

    private void loadUnreadNotices(String url) {
        OkHttpUtils.get()
                .url(url)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TLYAppPropertyHelper.setUnreadNotices(appPropertyDao, response);
                    }
                });
    }

    private void uploadUnreadNotices() {
        UserRecordUploadRequest request = new UserRecordUploadRequest();
        request.key = UNREAD_NOTICES_RECORD_KEY;
        request.content = TLYAppPropertyHelper.getUnreadNotices(appPropertyDao);
        sendPostRequest(TLYUrls.userRecordUpload, request, new BasePostResponseCallbackForService(appContext, new TypeToken<BasePostResponseModel<Object>>() {
        }.getType(), gson) {
            @Override
            public void onRequestFailedOpt() {

            }

            @Override
            public void onGetDatas(Object datas) {

            }
        });
    }

    private void delNoticeId(String messageId) {
        UnReadNotices unReadNotices = gson.fromJson(TLYAppPropertyHelper.getUnreadNotices(appPropertyDao), new TypeToken<UnReadNotices>() {
        }.getType());
        // Nothing stored yet means nothing is unread.
        if (unReadNotices != null && unReadNotices.ids != null && unReadNotices.ids.remove(messageId)) {
            TLYAppPropertyHelper.setUnreadNotices(appPropertyDao, gson.toJson(unReadNotices));
        }
    }
}
