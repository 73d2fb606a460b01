/*
 * Holds one public string identifier, null until assigned.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class GetUserRelationRequestModel {
    public String roleTypeId; // 	示例：id
}
