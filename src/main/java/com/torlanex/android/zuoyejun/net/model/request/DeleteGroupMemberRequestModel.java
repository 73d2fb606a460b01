/*
 * Plain holder of two public string identifiers, both null until assigned.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class DeleteGroupMemberRequestModel {
    public String departmentId;
    public String roleTypeId;
}
