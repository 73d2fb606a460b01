/*
 * Plain data holder pairing one homework deployment with its name, correct rate and creation time.
 */
package com.torlanex.android.zuoyejun.activities.classes.model;

import java.math.BigDecimal;

public class CorrectRates {
    public String homeworkName;//作业名字

    public String homeworkDeploymentId;//作业部署标识

    public BigDecimal correctRate;//正确率

    public long createTime;
}
