package com.torlanex.android.zuoyejun.net.model.response;

import com.torlanex.android.zuoyejun.activities.homework.model.UserInfosModel;

import java.io.Serializable;
import java.util.List;

public class StartGradingHomeworkResponse implements Serializable {
    public List<UserInfosModel> userInfos;
}
