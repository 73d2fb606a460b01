package com.torlanex.android.zuoyejun.net.model.response;

public class GetNewsListResponseModel {
    public int type;
    public int subject;
    public String homeworkName;
    public String departmentName;
    public String departmentId;
    public String homeworkDeploymentId;
    public String homeworkSubmissionId;
    public String studentName;
    public String teacherName;
    public String departmentMessage;
    public int homeworkQuestionAmount;
    public int submittedAmount;
    public int checkAmount;
    public int noSubmittedAmount;
    public long createTime;
    public long deadLineTime;
}
