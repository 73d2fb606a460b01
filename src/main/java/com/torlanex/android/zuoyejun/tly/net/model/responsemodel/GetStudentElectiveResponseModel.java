/*
 * Elective course row whose limit and count are strings, unlike the long fields in
 * QueryElectivCourseResponseModel.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

public class GetStudentElectiveResponseModel {
    //    课程名称
        public String courseName;
//    deploymentId
        public String courseId;
        public String position;
//    人数限制
        public String limit;
//    拥挤报名人数
        public String count;
        public String time;
        public String teacher;
}
