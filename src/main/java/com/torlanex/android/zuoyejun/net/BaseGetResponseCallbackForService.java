/*
 * Handles a GET reply for callers that have only a Context, so it never shows toasts and never
 * opens screens. It reads and logs the body, parses it with Gson, and passes the payload to
 * onGetDatas when the result is success. Any other result, including an invalid long ticket, calls
 * onRequestFailedOpt and logs the result and message through TrackingUtils.
 */
package com.torlanex.android.zuoyejun.net;

import android.content.Context;

import com.google.gson.Gson;
import com.torlanex.android.zuoyejun.utils.TrackingUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * get请求结果回调(For Service) Base
 *
 */
public abstract class BaseGetResponseCallbackForService extends Callback<String> {

    private Context context;
    private Type returnType;
    private Gson gson;

    public BaseGetResponseCallbackForService(Context context, Type returnType, Gson gson) {
        this.context = context;
        this.returnType = returnType;
        this.gson = gson;
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        String result = response.body().string();
        String logContent = response.request().url() + "\n" + result;
        TrackingUtils.trackNetworkResponse(context, logContent);
        return result;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onRequestFailedOpt();
        // Errors are only logged here; no toast is shown.
        TrackingUtils.trackNetworkError(context, call.request().url().toString() + "\n" + e.getMessage());
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            // returnType must describe a BaseGetResponseModel. Malformed JSON, a missing result or
            // an exception inside onGetDatas ends in the catch below.
            BaseGetResponseModel responseModel = gson.fromJson(response, returnType);

            if (responseModel.result.equalsIgnoreCase("success")) {
                onGetDatas(responseModel.payload);
            } else {
                onRequestFailedOpt();
                // The failure reason is logged as the result and the message on two lines.
                TrackingUtils.trackNetworkError(context, responseModel.result + "\n" + responseModel.message);
            }
        } catch (Exception e) {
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
    public abstract void onGetDatas(BaseGetPayloadModel datas);

}
