/*
 * Holds two public string identifiers, both null until assigned.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class GetRecentComplectionRequestModel {
    public String departmentId;
    public String roleTypeId;
}
