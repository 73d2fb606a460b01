package com.torlanex.android.zuoyejun.net.model.request;

import java.util.List;

public class CreateGroupRequestModel {
    public String name;  //分组名称
    public List<String> studentIdList;  //组员id
}
