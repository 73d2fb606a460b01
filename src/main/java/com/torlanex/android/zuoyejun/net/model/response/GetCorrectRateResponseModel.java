/*
 * Carries two lists of monthly entries, one for a class and one for a student, exposed only
 * through getters. Nothing in the class assigns either list, so both stay null unless filled
 * reflectively, and callers should expect null.
 */
package com.torlanex.android.zuoyejun.net.model.response;

import java.util.List;

public class GetCorrectRateResponseModel {
    private List<ClassMouthCorrectRateBean> classMouthCorrectRate;
    private List<StudentMouthCorrectRateBean> studentMouthCorrectRate;

    public List<ClassMouthCorrectRateBean> getClassMouthCorrectRate() {
        // Returns the stored list reference itself, so changes made through it affect this model.
        return classMouthCorrectRate;
    }

    public List<StudentMouthCorrectRateBean> getStudentMouthCorrectRate() {
        return studentMouthCorrectRate;
    }

    /**
     * The two nested bean types have identical fields and accessors but are distinct types, so a
     * list of one cannot stand in for the other.
     */
    public static class ClassMouthCorrectRateBean {
        /**
         * mouthName : 示例：月份名称
         * correctRate : 示例：正确率
         */

        private String mouthName;
        /**
         * Held as an int, so a fractional rate cannot be stored here, and an unset value reads as
         * 0.
         */
        private int correctRate;

        public String getMouthName() {
            return mouthName;
        }

        public void setMouthName(String mouthName) {
            this.mouthName = mouthName;
        }

        public int getCorrectRate() {
            return correctRate;
        }

        public void setCorrectRate(int correctRate) {
            this.correctRate = correctRate;
        }
    }

    public static class StudentMouthCorrectRateBean {
        /**
         * mouthName : 示例：月份名称
         * correctRate : 示例：正确率
         */

        private String mouthName;
        private int correctRate;

        public String getMouthName() {
            return mouthName;
        }

        public void setMouthName(String mouthName) {
            this.mouthName = mouthName;
        }

        public int getCorrectRate() {
            return correctRate;
        }

        public void setCorrectRate(int correctRate) {
            this.correctRate = correctRate;
        }
    }
}
