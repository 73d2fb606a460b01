package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

/**
 * A primitive boolean, so it stays false unless the response sets it.
 */
public class ValidatePasswordResponse {
    //    true: 修改密码
//    false: 旧密码不正确
    public boolean validateValue;
}
