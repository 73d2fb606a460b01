// Stand-in for the easeui library's student bean: the same JSON fields as the app's GetStudentListResponseModel, which AppService reads back as this type.
package com.hyphenate.easeui.adapter.bean;

public class GetStudentListResponseModel {
    public String name;
    public String avatar;
    public String userId;
    public String type;
    public int homeworkCorrectRate;
    public long newestHomeworkSubmitTime;
    public boolean isChecked;
}
