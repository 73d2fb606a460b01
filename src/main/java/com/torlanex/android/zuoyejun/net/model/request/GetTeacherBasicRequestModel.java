/*
 * Holds one string identifier, set by the single declared constructor without any check.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class GetTeacherBasicRequestModel {
    public String roleTypeId; // 	示例：id

    public GetTeacherBasicRequestModel(String roleTypeId) {
        this.roleTypeId = roleTypeId;
    }
}
