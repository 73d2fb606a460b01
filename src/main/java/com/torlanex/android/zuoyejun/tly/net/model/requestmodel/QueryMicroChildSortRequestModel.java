/*
 * Three string filters: sort number, department id and micro sort code.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class QueryMicroChildSortRequestModel {
    public String sortNo;
    public String departmentId;
    public String microSortCode;
}
