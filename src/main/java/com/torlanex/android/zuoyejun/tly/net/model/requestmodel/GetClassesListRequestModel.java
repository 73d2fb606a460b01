/*
 * Serializable paging request: page number and size plus a department id, with tenant id
 * prefilled.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

import java.io.Serializable;

public class GetClassesListRequestModel implements Serializable {
    public String currentUserTenantId = "000002";
    public int pageNumber;
    public int pageSize;
    public String departmentId;
}
