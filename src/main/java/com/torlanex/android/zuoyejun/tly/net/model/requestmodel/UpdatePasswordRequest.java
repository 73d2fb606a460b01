/*
 * Carries the current password alongside the new one.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class UpdatePasswordRequest {
    public String newPassword;
    public String password;
}
