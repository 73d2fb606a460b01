package com.torlanex.android.zuoyejun.net.model.response;

import java.io.Serializable;

public class GetStudentRankListResponse implements Serializable {
    public String name;
    public String avatar;
    public double homeworkCorrectRate;
    public long submitTime;
    public boolean isRecommended;
}
