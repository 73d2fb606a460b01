package com.torlanex.android.zuoyejun.net.model.response;

import java.math.BigDecimal;

public class GetkonwledgeMasteryResponseModel {
    public String kpName;
    public BigDecimal kpCorrectRate;
}
