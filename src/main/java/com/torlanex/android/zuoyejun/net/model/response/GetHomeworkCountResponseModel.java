/*
 * Holds homework statistics whose fields start non-null: a zero count, zero BigDecimal rates and
 * zero longs. toString prints all five fields.
 */
package com.torlanex.android.zuoyejun.net.model.response;

import java.io.Serializable;
import java.math.BigDecimal;

public class GetHomeworkCountResponseModel implements Serializable {
    /**
     * Boxed Integer, so it can still be set to null, which toString prints as null.
     */
    public Integer questionAmount=0;
    /**
     * new BigDecimal(0) has scale 0, so an unset rate prints as 0 rather than 0.00.
     */
    public BigDecimal homeworkSubmitRate=new BigDecimal(0);
    public long costLongestTime=0;
    public long createTime =0;
    public BigDecimal homeworkCorrectRate = new BigDecimal(0);

    @Override
    public String toString() {
        return "GetHomeworkCountResponseModel{" +
                "questionAmount=" + questionAmount +
                ", homeworkSubmitRate=" + homeworkSubmitRate +
                ", costLongestTime=" + costLongestTime +
                ", createTime=" + createTime +
                ", homeworkCorrectRate=" + homeworkCorrectRate +
                '}';
    }
}
