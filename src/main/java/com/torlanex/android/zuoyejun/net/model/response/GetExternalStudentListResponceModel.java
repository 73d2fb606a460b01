/*
 * Groups a class name with its student entries, each with an id and a name.
 */
package com.torlanex.android.zuoyejun.net.model.response;

import java.util.List;

public class GetExternalStudentListResponceModel {

    /**
     * className : 示例：班级名称
     * studentList : [{}]
     */

    public String className;
    public List<StudentListBean> studentList;
    public boolean isChecked;

    public static class StudentListBean {
        /**
         * studentId : 示例：学生用户id
         * studentName : 示例：学生名称
         */

        public String studentId;
        public String studentName;
        /**
         * This per-student flag is independent of the class-level isChecked, and both default to
         * false.
         */
        public boolean isChecked;
    }
}
