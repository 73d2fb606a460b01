/*
 * Holds one homework's completion count, question count, rate, id, name and creation time; the
 * ints and long default to zero.
 */
package com.torlanex.android.zuoyejun.net.model.response;

import java.math.BigDecimal;

public class GetRecentCompletionResponceModel {
    public int homeworkCompleteAmount;//作业已完成数量
    public String questionAmount;//题目数量
    public BigDecimal correctRate;//正确率
    public String homeworkDeploymentId;//主键
    public String homeworkName;//作业名称
    public long createTime;//创建时间
    /**
     * Starts as the literal normal, so it has a value even when the field is not set.
     */
    public String type = "normal";
}
