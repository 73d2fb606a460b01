package com.torlanex.android.zuoyejun.net.model.response;

public class GetSurveyResponseModel {
    public int homeworkTotalAmount;
    public int homeworkCorrectTotalAmount;
    public int abilityValue;
    public int studentClassRank;
    public int studentGradeRank;
}
