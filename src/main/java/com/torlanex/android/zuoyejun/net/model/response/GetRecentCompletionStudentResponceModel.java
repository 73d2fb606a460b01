/*
 * Has the same fields as the non-student completion model, minus createTime and type. Here
 * questionAmount is an int rather than a String, and correctRate stays null when unset.
 */
package com.torlanex.android.zuoyejun.net.model.response;

import java.math.BigDecimal;

public class GetRecentCompletionStudentResponceModel {

    /**
     * homeworkName : 作业名称
     * questionAmount : 1
     * correctRate : 27.27
     * homeworkCompleteAmount : 6
     * homeworkDeploymentId : 4b2de387395ae29700f856501f17605e
     */

    public int homeworkCompleteAmount;
    public BigDecimal correctRate;
    public int questionAmount;
    public String homeworkDeploymentId;
    public String homeworkName;
}
