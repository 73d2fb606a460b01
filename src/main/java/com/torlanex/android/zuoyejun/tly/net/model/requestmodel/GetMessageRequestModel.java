/*
 * Paged message query; pageNumber starts null, pageSize defaults to 20, tenant id is prefilled.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class GetMessageRequestModel {
    public String currentUserTenantId = "000002";
    public String departmentId;
    public String messageType;
    public Integer pageNumber;
    public Integer pageSize = 20;
}
