/*
 * Callback that a host uses to close its loading indicator once loading finishes.
 */
package com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.listener;

/**
 * 加载完成时关闭loading的回调接口,含义是加载完成 别用错了
 */
public interface LoadCompleteListener {

    void dismissLoading();
}
