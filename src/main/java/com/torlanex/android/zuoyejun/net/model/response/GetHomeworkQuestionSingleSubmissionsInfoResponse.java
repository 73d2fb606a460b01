package com.torlanex.android.zuoyejun.net.model.response;

import java.io.Serializable;

public class GetHomeworkQuestionSingleSubmissionsInfoResponse implements Serializable {
}
