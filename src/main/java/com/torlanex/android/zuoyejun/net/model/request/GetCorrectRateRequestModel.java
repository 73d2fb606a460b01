/*
 * Holds two public string identifiers with no validation or defaults.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class GetCorrectRateRequestModel {
    public String roleTypeId;
    public String departmentId;
}
