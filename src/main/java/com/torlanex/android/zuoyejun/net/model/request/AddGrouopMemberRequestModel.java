package com.torlanex.android.zuoyejun.net.model.request;

import java.util.List;

public class AddGrouopMemberRequestModel {
    public String departmentId;
    public List<String> studentIdList;
}
