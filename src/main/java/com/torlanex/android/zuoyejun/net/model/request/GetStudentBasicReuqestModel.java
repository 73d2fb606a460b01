/*
 * Holds one string identifier, which the only declared constructor sets with no null check.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class GetStudentBasicReuqestModel {
    public String roleTypeId; // 	示例：id

    public GetStudentBasicReuqestModel(String roleTypeId) {
        this.roleTypeId = roleTypeId;
    }
}
