// Stand-in for the Hyphenate chat SDK: the callback of an asynchronous call (login), answered on the main thread.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
