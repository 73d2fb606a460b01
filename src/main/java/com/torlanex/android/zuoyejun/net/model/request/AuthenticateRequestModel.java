/*
 * Plain holder of six public string fields with no constructor logic, so any field left unassigned
 * stays null.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class AuthenticateRequestModel {
    public String username;
    public String password;
    public String tenantId;// 示例：id
    public String tenantName; // 示例：用户名
    public String name;
    public String externalId; // 示例：externalId
}
