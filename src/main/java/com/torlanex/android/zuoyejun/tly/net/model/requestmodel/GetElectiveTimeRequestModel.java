/*
 * Pairs a department id with a student id.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class GetElectiveTimeRequestModel {
    public String departmentId;
    public String studentId;
}
