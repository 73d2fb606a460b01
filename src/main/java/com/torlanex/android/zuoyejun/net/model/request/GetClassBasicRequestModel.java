/*
 * Holds a single public string identifier, null until assigned.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class GetClassBasicRequestModel {
    public String departmentId;
}
