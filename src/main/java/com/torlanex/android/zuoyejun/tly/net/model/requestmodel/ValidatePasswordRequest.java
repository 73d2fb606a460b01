/*
 * Request data holding only a password string.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class ValidatePasswordRequest {
    public String password;
}
