/*
 * Holds three public string identifiers, all null until assigned.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class GetStudentCorrectRateRequestModel {
    public String departmentId;
    public String roleTypeId;
    public String currentUserId;
}
