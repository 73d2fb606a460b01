package com.torlanex.android.zuoyejun.net.model.response;

public class GetHomeworkListResponse {
    public String homeworkName;
    public String departmentName;
    public String status;
    public String homeworkDeploymentId;
    public String homeworkSubmissionId;
    public int totalAmount;
    public int submittedAmount;
    public int studentTotalAmount;
    public int studentSubmittedAmount;
    public long dateFrom;
    public long dateThru;
    public boolean isHurriedUp;
}
