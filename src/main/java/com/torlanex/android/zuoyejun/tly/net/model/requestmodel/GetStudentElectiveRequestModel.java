/*
 * Pairs a student id with a department id.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class GetStudentElectiveRequestModel {
    public String studentId;
    public String departmentId;
}
