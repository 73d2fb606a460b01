/*
 * Handles a GET reply in the same way as BaseGetResponseCallback, except that the payload values
 * are a list each subclass converts element by element through convertModel. On success it builds
 * a new BaseGetPayloadModel2 that carries the same paging counters and the converted list, so
 * onGetDatas never sees the raw elements. An invalid long ticket clears the stored ticket and
 * opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP. Any other result goes to onGetDatasFailed, and
 * onRequestFailedOpt runs on every path except a clean success.
 */
package com.torlanex.android.zuoyejun.net;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.torlanex.android.zuoyejun.activities.LoginActivity;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppAplication;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.TrackingUtils;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * get请求结果回调 BaseModel2
 *
 */
public abstract class BaseGetResponseCallback2<T> extends Callback<String> {

    private Activity activity;
    private Type responseType;
    private Gson gson;
    private int netRequestCode;
    /**
     * When false, neither the network-error toast nor the server-message toast is shown.
     */
    private boolean showToastMsg;

    public BaseGetResponseCallback2(Activity activity, Type responseType, Gson gson, int netRequestCode) {
        this.activity = activity;
        this.responseType = responseType;
        this.gson = gson;
        this.netRequestCode = netRequestCode;
        this.showToastMsg = true;
    }

    public BaseGetResponseCallback2(Activity activity, Type responseType, Gson gson, int netRequestCode, boolean showToastMsg) {
        this.activity = activity;
        this.responseType = responseType;
        this.gson = gson;
        this.netRequestCode = netRequestCode;
        this.showToastMsg = showToastMsg;
    }


    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        String result = response.body().string();
        String logContent = response.request().url() + "\n" + result;
        TrackingUtils.trackNetworkResponse(activity, logContent);
        return result;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onRequestFailedOpt();
        TrackingUtils.trackNetworkError(activity, call.request().url().toString() + "\n" + e.getMessage());
        if (showToastMsg) {
            ToastUtils.showShortToast(activity, R.string.request_error);
        }
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            // responseType must describe a BaseGetResponseModel2. A null payload or null values
            // throws below and is caught, so it ends only in onRequestFailedOpt.
            BaseGetResponseModel2<T> responseModel2 = gson.fromJson(response, responseType);
            if (responseModel2.result.equalsIgnoreCase("success")) {
                // Conversion runs before the paging fields are copied, so an exception in
                // convertModel stops the whole success path. An empty values list gives an empty
                // converted list, and onGetDatas is still called.
                List<T> convertedData = convertDataToAppModel(responseModel2.payload.values);
                BaseGetPayloadModel2<T> convertedModel = new BaseGetPayloadModel2<>();
                convertedModel.endCount = responseModel2.payload.endCount;
                convertedModel.pageNumber = responseModel2.payload.pageNumber;
                convertedModel.pageSize = responseModel2.payload.pageSize;
                convertedModel.pageTotal = responseModel2.payload.pageTotal;
                convertedModel.startCount = responseModel2.payload.startCount;
                convertedModel.totalCount = responseModel2.payload.totalCount;
                convertedModel.values = convertedData;
                onGetDatas(convertedModel);
            } else if (responseModel2.result.equalsIgnoreCase("Invalid.LongTicket")) {
                // The stored ticket is blanked before the login screen opens.
                AppPropertyHelper.setLongTicket(((AppAplication) activity.getApplication()).getDaoSession().getAppPropertyDao(), "");
                onRequestFailedOpt();
                netResultNeedLogin(netRequestCode);
            } else {
                onRequestFailedOpt();
                onGetDatasFailed(responseModel2.result, responseModel2.message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onRequestFailedOpt();
        }
    }

    /**
     * Keeps order and size: element i of the result is convertModel applied to element i of the
     * input. convertModel receives each element as Gson produced it.
     */
    private List<T> convertDataToAppModel(List originalList) {
        List<T> retList = new ArrayList<T>();
        for (Object originalData : originalList) {
            retList.add(convertModel(originalData));
        }
        return retList;
    }

    /**
     * Maps one raw element to the app model T; it is called once per element, in list order.
     */
    public abstract T convertModel(Object originObject);

    public abstract void onRequestFailedOpt();

    /**
     * Receives the rebuilt payload, whose values hold the converted T objects.
     */
    public abstract void onGetDatas(BaseGetPayloadModel2 datas);

    public void onGetDatasFailed(String result, String message) {
        // A Duplicate.Request.Id result never shows a toast; any other result shows the server
        // message.
        if (showToastMsg && !result.equalsIgnoreCase("Duplicate.Request.Id")) {
            ToastUtils.showShortToast(activity, message);
        }
    }

    public void netResultNeedLogin(int netRequestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it are
        // closed instead of a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("netRequestCode", netRequestCode);
        activity.startActivityForResult(intent, Utils.INTENT_CODE_USER_NEED_LOGIN);
    }


}
