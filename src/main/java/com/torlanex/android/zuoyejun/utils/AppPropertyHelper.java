/*
 * Stores app settings and user profile data as text key–value rows of AppProperty through
 * greenDAO. putProperty writes a row with insertOrReplace, and getProperty reads the first row
 * whose key matches. Each named getter and setter wraps those two with a fixed key string and
 * converts between text and int, long or boolean. Getters fall back to a default when nothing is
 * stored. The class keeps no state; every call takes the DAO to use.
 */
package com.torlanex.android.zuoyejun.utils;

import com.torlanex.android.zuoyejun.daos.AppPropertyDao;
import com.torlanex.android.zuoyejun.db.entity.AppProperty;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;

import java.util.List;

public class AppPropertyHelper {

    /**
     * Whether a second put for the same key replaces the earlier row depends on the entity's
     * primary key or unique columns; getProperty reads only the first match either way.
     */
    public static void putProperty(AppPropertyDao dao, String key, String value) {
        AppProperty appProperty = new AppProperty();
        appProperty.setKey(key);
        appProperty.setValue(value);
        dao.insertOrReplace(appProperty);
    }

    public static String getProperty(AppPropertyDao dao, String key) {
        String result = "";
        // The query can return several rows with this key; only the first is used.
        List<AppProperty> appProperties = dao.queryBuilder().where(AppPropertyDao.Properties.Key.eq(key)).build().list();
        if (!ListUtils.isEmpty(appProperties)) {
            AppProperty appProperty = appProperties.get(0);
            result = appProperty.getValue();
        }
        // A missing row or an empty stored value both come back as "".
        return StringUtils.isEmpty(result) ? "" : result;
    }

    /**
     * 用户类型
     * Techer
     * Student
     */

    public static int getUserType(AppPropertyDao dao) {
        // Defaults to USER_TYPE_TECHER (1). Any failure, including Integer.valueOf("") for a
        // missing key, is swallowed, so a stored "2" gives 2 while a missing or non-numeric value
        // gives 1.
        int user_type = Utils.USER_TYPE_TECHER;
        try {
            String value = getProperty(dao, "user_type");
            user_type = Integer.valueOf(value);
        } catch (Exception e) {
        }
        return user_type;
    }

    public static void setUserType(AppPropertyDao dao, int user_type) {
        // Stored as decimal text so that getUserType can parse it back.
        putProperty(dao, "user_type", String.valueOf(user_type));
    }

    /**
     * 服务器时间差
     */

    public static long getServerTimeDiff(AppPropertyDao dao) {
        // Same pattern with a default of 0. The long is stored as decimal text, so
        // setServerTimeDiff(-3500) stores "-3500" and it reads back as -3500; a missing or
        // unparsable value reads as 0.
        long server_time_diff = 0;
        try {
            String value = getProperty(dao, "server_time_diff");
            server_time_diff = Long.valueOf(value);
        } catch (Exception e) {
        }
        return server_time_diff;
    }

    public static void setServerTimeDiff(AppPropertyDao dao, long server_time_diff) {
        putProperty(dao, "server_time_diff", String.valueOf(server_time_diff));
    }

    /**
     * Long Ticket
     */

    public static String getLongTicket(AppPropertyDao dao) {
        String ticket = getProperty(dao, "long_ticket");
        return StringUtils.isEmpty(ticket) ? "" : ticket;
    }

    public static void setLongTicket(AppPropertyDao dao, String ticket) {
        putProperty(dao, "long_ticket", ticket);
    }

    /**
     * 用户信息
     */

    public static String getUserId(AppPropertyDao dao) {
        // The plain string properties return "" when unset, with no other default.
        return getProperty(dao, "user_id");
    }

    public static void setUserId(AppPropertyDao dao, String user_id) {
        putProperty(dao, "user_id", user_id);
    }

    public static String getUserName(AppPropertyDao dao) {
        return getProperty(dao, "user_name");
    }

    public static void setUserName(AppPropertyDao dao, String user_name) {
        putProperty(dao, "user_name", user_name);
    }

    public static String getTenantId(AppPropertyDao dao) {
        return getProperty(dao, "tenant_id");
    }

    public static void setTenantId(AppPropertyDao dao, String tenant_id) {
        putProperty(dao, "tenant_id", tenant_id);
    }

    public static int getUserGender(AppPropertyDao dao) {
        String value = getProperty(dao, "user_gender");
        // A missing value gives 0. Unlike getUserType there is no catch, so a stored non-numeric
        // value throws NumberFormatException to the caller.
        return StringUtils.isEmpty(value) ? 0 : Integer.valueOf(value);
    }

    public static void setUserGender(AppPropertyDao dao, int user_gender) {
        putProperty(dao, "user_gender", String.valueOf(user_gender));
    }

    public static int getUserSubject(AppPropertyDao dao) {
        String value = getProperty(dao, "user_subject");
        return StringUtils.isEmpty(value) ? 0 : Integer.valueOf(value);
    }

    /**
     * Takes text while getUserSubject parses an int, so the value passed here must be a decimal
     * integer or the getter will throw.
     */
    public static void setUserSubject(AppPropertyDao dao, String user_subject) {
        putProperty(dao, "user_subject", user_subject);
    }

    public static String getUserAvatar(AppPropertyDao dao) {
        return getProperty(dao, "user_avatar");
    }

    public static void setUserAvatar(AppPropertyDao dao, String user_avatar) {
        putProperty(dao, "user_avatar", user_avatar);
    }

    public static String getUserSchool(AppPropertyDao dao) {
        return getProperty(dao, "user_school");
    }

    public static void setUserSchool(AppPropertyDao dao, String user_school) {
        putProperty(dao, "user_school", user_school);
    }

    public static String getUserGradeName(AppPropertyDao dao) {
        return getProperty(dao, "user_grade_name");
    }

    public static void setUserGradeName(AppPropertyDao dao, String user_grade_name) {
        putProperty(dao, "user_grade_name", user_grade_name);
    }

    public static String getUserDepartmentName(AppPropertyDao dao) {
        return getProperty(dao, "user_department_name");
    }

    public static void setUserDepartmentName(AppPropertyDao dao, String user_department_name) {
        putProperty(dao, "user_department_name", user_department_name);
    }

    public static String getUserPhoneNumber(AppPropertyDao dao) {
        return getProperty(dao, "user_phone_number");
    }

    public static void setUserPhoneNumber(AppPropertyDao dao, String user_phone_number) {
        putProperty(dao, "user_phone_number", user_phone_number);
    }

    public static String getSavedCreateQuestionItemCamera(AppPropertyDao dao) {
        return getProperty(dao, "saved_create_question_item_camera");
    }

    public static void setSavedCreateQuestionItemCamera(AppPropertyDao dao, String saved_create_question_item_camera) {
        putProperty(dao, "saved_create_question_item_camera", saved_create_question_item_camera);
    }

    public static String getSavedCreateQuestionGroup(AppPropertyDao dao) {
        return getProperty(dao, "saved_create_question_group");
    }

    public static void setSavedCreateQuestionGroup(AppPropertyDao dao, String saved_create_question_group) {
        putProperty(dao, "saved_create_question_group", saved_create_question_group);
    }

    /**
     * Gives access to any key. These keys share one key space with the named properties, so
     * passing a key such as "user_id" reads or overwrites that property.
     */
    public static String getRawProperty(AppPropertyDao dao, String key) {
        return getProperty(dao, key);
    }

    public static void setProperty(AppPropertyDao dao, String key, String value) {
        putProperty(dao, key, value);
    }

    public static String getRsaModulus(AppPropertyDao dao) {
        // The RSA parameters are kept as whatever text the caller gives; no format is checked
        // here.
        return getProperty(dao, "rsa_modulus");
    }

    public static void setRsaModulus(AppPropertyDao dao, String rsa_modulus) {
        putProperty(dao, "rsa_modulus", rsa_modulus);
    }

    public static String getRsaExponent(AppPropertyDao dao) {
        return getProperty(dao, "rsa_exponent");
    }

    public static void setRsaExponent(AppPropertyDao dao, String rsa_exponent) {
        putProperty(dao, "rsa_exponent", rsa_exponent);
    }

    public static boolean isHomeworkListNeedRefresh(AppPropertyDao dao) {
        String homework_list_need_refresh = getProperty(dao, "homework_list_need_refresh");
        // True only when the stored text equals "true", ignoring case; a missing key or any other
        // text reads as false. The setter writes "true" or "false" through String.valueOf, so its
        // values round-trip.
        return !StringUtils.isEmpty(homework_list_need_refresh) && homework_list_need_refresh.equalsIgnoreCase("true");
    }

    public static void setHomeworkListNeedRefresh(AppPropertyDao dao, boolean homework_list_need_refresh) {
        putProperty(dao, "homework_list_need_refresh", String.valueOf(homework_list_need_refresh));
    }

    public static boolean isHomeworkGradeHomeworkAutoNext(AppPropertyDao dao) {
        String homework_grade_homework_auto_next = getProperty(dao, "homework_grade_homework_auto_next");
        // Same case-insensitive "true" test as isHomeworkListNeedRefresh.
        return !StringUtils.isEmpty(homework_grade_homework_auto_next) && homework_grade_homework_auto_next.equalsIgnoreCase("true");
    }

    public static void setHomeworkGradeHomeworkAutoNext(AppPropertyDao dao, boolean homework_grade_homework_auto_next) {
        putProperty(dao, "homework_grade_homework_auto_next", String.valueOf(homework_grade_homework_auto_next));
    }

    public static boolean isHomeworkGradeNotifyStudentToCorrect(AppPropertyDao dao) {
        String homework_grade_notify_student_to_correct = getProperty(dao, "homework_grade_notify_student_to_correct");
        // Same case-insensitive "true" test; unset means false.
        return !StringUtils.isEmpty(homework_grade_notify_student_to_correct) && homework_grade_notify_student_to_correct.equalsIgnoreCase("true");
    }

    public static void setHomeworkGradeNotifyStudentToCorrect(AppPropertyDao dao, boolean homework_grade_notify_student_to_correct) {
        putProperty(dao, "homework_grade_notify_student_to_correct", String.valueOf(homework_grade_notify_student_to_correct));
    }

    public static void setKnowledgePointsVersion(AppPropertyDao dao, String knowledge_points_version) {
        putProperty(dao, "knowledge_points_version", knowledge_points_version);
    }

    public static String getKnowledgePointsVersion(AppPropertyDao dao) {
        return getProperty(dao, "knowledge_points_version");
    }

    /**
     * The data and its version live under separate keys and are written by separate calls.
     */
    public static void setKnowledgePoints(AppPropertyDao dao, String knowledge_points) {
        putProperty(dao, "knowledge_points", knowledge_points);
    }

    public static String getKnowledgePoints(AppPropertyDao dao) {
        return getProperty(dao, "knowledge_points");
    }

    public static void setImLogin(AppPropertyDao dao, boolean im_login) {
        putProperty(dao, "im_login", String.valueOf(im_login));
    }

    public static boolean isImLogin(AppPropertyDao dao) {
        String im_login = getProperty(dao, "im_login");
        return !StringUtils.isEmpty(im_login) && im_login.equalsIgnoreCase("true");
    }

    public static void setImDepartmentNameList(AppPropertyDao dao, String im_department_nameList) {
        putProperty(dao, "im_department_nameList", im_department_nameList);
    }

    public static String getImDepartmentNameList(AppPropertyDao dao) {
        return getProperty(dao, "im_department_nameList");
    }

    public static String getTenantName(AppPropertyDao dao) {
        String tenant_name = getProperty(dao, "tenant_name");
        // No setter for this key is defined here. A missing value falls back to the literal "TLY",
        // the same text as Utils.APP_TENANT_NAME but written separately, so changing one leaves
        // the other unchanged.
        return StringUtils.isEmpty(tenant_name) ? "TLY" : tenant_name;
    }

    public static void setAppUpdateInfo(AppPropertyDao dao, String app_update_info) {
        putProperty(dao, "app_update_info", app_update_info);
    }

    public static String getAppUpdateInfo(AppPropertyDao dao) {
        String app_update_info = getProperty(dao, "app_update_info");
        return StringUtils.isEmpty(app_update_info) ? "" : app_update_info;
    }

    public static long getDbBackupTimestamp(AppPropertyDao dao) {
        String db_backup_timestamp = getProperty(dao, "db_backup_timestamp");
        // A missing value reads as 0; non-numeric text throws NumberFormatException, since nothing
        // catches it.
        return StringUtils.isEmpty(db_backup_timestamp) ? 0 : Long.valueOf(db_backup_timestamp);
    }

    public static void setDbBackupTimestamp(AppPropertyDao dao, long timestamp) {
        putProperty(dao, "db_backup_timestamp", String.valueOf(timestamp));
    }
}
