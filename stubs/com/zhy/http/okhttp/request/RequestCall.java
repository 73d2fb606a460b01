// Stand-in for the okhttputils library (com.zhy.http.okhttp): a built request waiting for its callback.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Request;

public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(Callback callback) {
        // A null callback fails in this stub, while the library substitutes a default callback.
        OkHttpUtils.getInstance().execute(request, callback);
    }
}
