/*
 * Single-method callback that delivers one finished input string to its implementer.
 */
package com.torlanex.android.zuoyejun.callbacks;

/**
 * 文本输入完成监听
 */

public interface InputCompleteListener {

    void onInputComplete(String input);

}
