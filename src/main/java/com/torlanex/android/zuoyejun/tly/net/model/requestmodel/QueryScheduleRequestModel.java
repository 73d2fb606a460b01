/*
 * Request data holding only a department id.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class QueryScheduleRequestModel {
    public String departmentId;
}
