/*
 * Handles the reply to a POST request made from an Activity, with the same flow as the GET
 * callback. The body is read once and logged with its URL, parsed by Gson into the given type, and
 * then one path is chosen by the result field. The reply is parsed as a BasePostResponseModel, and
 * its payload reaches onGetDatas as a plain Object, so each subclass casts it. An invalid long
 * ticket blanks the stored ticket and starts TLYLoginActivity for a result. Other non-success
 * results show the server message as a toast unless toasts are turned off or the result is a
 * duplicate request. onRequestFailedOpt runs on every path except a clean success.
 */
package com.torlanex.android.zuoyejun.net;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.TLYLoginActivity;
import com.torlanex.android.zuoyejun.utils.AppAplication;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.TrackingUtils;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * post请求结果回调 Base
 *
 */
public abstract class BasePostResponseCallback<T> extends Callback<String> {

    private Activity activity;
    private Type returnType;
    private Gson gson;
    private int netRequestCode;
    /**
     * When false, neither the network-error toast nor the server-message toast is shown; the login
     * redirect still happens.
     */
    private boolean showToastMsg;

    /**
     * This constructor shows toasts by default.
     */
    public BasePostResponseCallback(Activity activity, Type returnType, Gson gson, int netRequestCode) {
        this.activity = activity;
        this.returnType = returnType;
        this.gson = gson;
        this.netRequestCode = netRequestCode;
        this.showToastMsg = true;
    }

    public BasePostResponseCallback(Activity activity, Type returnType, Gson gson, int netRequestCode, boolean showToastMsg) {
        this.activity = activity;
        this.returnType = returnType;
        this.gson = gson;
        this.netRequestCode = netRequestCode;
        this.showToastMsg = showToastMsg;
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        // string() consumes the body, so it is read once here; the same text is both logged and
        // returned for onResponse.
        String result = response.body().string();
        String logContent = response.request().url() + "\n" + result;
        TrackingUtils.trackNetworkResponse(activity, logContent);
        return result;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // onRequestFailedOpt runs before the error is logged and before the toast.
        onRequestFailedOpt();
        TrackingUtils.trackNetworkError(activity, call.request().url().toString() + "\n" + e.getMessage());
        if (showToastMsg) {
            ToastUtils.showShortToast(activity, R.string.request_error);
        }
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            // returnType must describe a BasePostResponseModel. Malformed JSON, a missing result
            // or an exception thrown inside onGetDatas ends in the catch below.
            BasePostResponseModel responseModel = gson.fromJson(response, returnType);

            if (responseModel.result.equalsIgnoreCase("success")) {
                onGetDatas(responseModel.payload);
            } else if (responseModel.result.equalsIgnoreCase("Invalid.LongTicket")) {
                // The stored long ticket is blanked through the application's DAO session before
                // the login screen opens.
                AppPropertyHelper.setLongTicket(((AppAplication) activity.getApplication()).getDaoSession().getAppPropertyDao(), "");
                onRequestFailedOpt();
                netResultNeedLogin(netRequestCode);
            } else {
                onRequestFailedOpt();
                onGetDatasFailed(responseModel.result, responseModel.message);
            }
        } catch (Exception e) {
            // A parse or handling failure is reported only through onRequestFailedOpt, and no
            // toast is shown.
            e.printStackTrace();
            onRequestFailedOpt();
        }
    }

    /**
     * 错误操作回调
     *
     */
    public abstract void onRequestFailedOpt();

    /**
     * 请求成功回调
     *
     * @param datas 返回的数据
     */
    public abstract void onGetDatas(Object datas);

    /**
     * 返回结果失败（状态不为success)
     *
     * @param result  result字段
     * @param message message字段
     */
    public void onGetDatasFailed(String result, String message) {
        // A Duplicate.Request.Id result never shows a toast; any other result shows the server
        // message as it is.
        if (showToastMsg && !result.equalsIgnoreCase("Duplicate.Request.Id")) {
            ToastUtils.showShortToast(activity, message);
        }
    }

    /**
     * 请求的结果被认为需要当前帐号重新登录
     *
     * @param netRequestCode 本次请求对应的请求码
     */
    public void netResultNeedLogin(int netRequestCode) {
        // Started for a result with Utils.INTENT_CODE_USER_NEED_LOGIN, carrying the request code
        // in the netRequestCode extra.
        Intent intent = new Intent(activity, TLYLoginActivity.class);
        intent.putExtra("netRequestCode", netRequestCode);
        activity.startActivityForResult(intent, Utils.INTENT_CODE_USER_NEED_LOGIN);
    }

}
