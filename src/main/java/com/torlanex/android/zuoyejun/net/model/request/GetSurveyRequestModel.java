/*
 * Plain holder of two public string identifiers, both null until assigned.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class GetSurveyRequestModel {
    public String departmentId;
    public String roleTypeId;
}
