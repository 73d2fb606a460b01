/*
 * Pairs a student id with a course deployment id.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class DelElectiveStudentRelaRequestModel {
    public String studentId;
    public String courseDeploymentId;
}
