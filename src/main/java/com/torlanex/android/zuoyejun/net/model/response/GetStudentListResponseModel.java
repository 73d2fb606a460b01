/*
 * Holds one student entry; the rate and submission time default to zero and isChecked to false.
 */
package com.torlanex.android.zuoyejun.net.model.response;

public class GetStudentListResponseModel {
    public String name;
    public String avatar;
    public String userId;
    public String type;
    public int homeworkCorrectRate = 0;
    public long newestHomeworkSubmitTime = 0;
    public boolean isChecked;
}
