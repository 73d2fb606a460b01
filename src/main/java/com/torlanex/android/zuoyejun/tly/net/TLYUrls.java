/*
 * Holds the server endpoint URLs as mutable static strings, and every one of them stays null until
 * refreshUrls builds them from a single base URL. refreshUrls stores the base first, then builds a
 * prefix for each group (account, course, elective, syllabus) and appends each endpoint path to
 * its prefix. For this reason a prefix has to be assigned before the endpoints that use it.
 * Request code such as the fragments reads fields like getStudentFavorite at request time, so a
 * later refreshUrls call redirects every request made afterwards.
 */
package com.torlanex.android.zuoyejun.tly.net;

public class TLYUrls {
    /**
     * refreshUrls never reads this value; it only takes effect if a caller passes it in as the
     * base.
     */
    public static String defaultUrl = "http://www.backend.example/tly";

    /**
     * Set only by refreshUrls, and it is the root of every endpoint string below.
     */
    public static String BASE_URL;

    public static String getApplication;
    public static String USER_BASE_URL;//用户相关接口
    public static String uploadAttachment;//上传图片
    public static String updateUserBasic;//修改个人信息
    public static String validatePassword;//校验密码
    public static String updatePassword;//修改密码
    public static String authorize;//授权
    public static String authenticate;//认证
    public static String getUserByLongTicket;//查询用户信息

    public static String userRecordUpload;//用户录音上传

    public static String userRecordDownload;//用户录音下载

    public static String createSuggestion;//创建用户建议

    public static String createNoticeMessage;//注册消息

    public static String getNoticeMessageForApp;//获取动态

    public static String updateNoticeMessageById;//提供按通知ID修改通知的内容功能,根据通知ID修改通知的相关信息.

    public static String getNoticeMessageById;//查询一条通知内容

    public static String deleteNoticeMessageById;//提供根据ID删除通知的方法,将通知变为删除.

    public static String getNewsMessage;

    public static String getClassesList;//获取班级信息

    public static String getTenantNoticeByTenantId;//获取学校公告

    public static String COURSE_BASE_URL;//课程相关接口

    /**
     * The list endpoint that MicroCourseFragment pages through.
     */
    public static String getStudentFavorite;//获取收藏信息

    public static String emptyFavorite;//清空收藏

    public static String getStudentFavoriteSort;//获取分类

    public static String addVideoClickCount;

    public static String querySpecialCourse;//获取年级信息

    public static String isStudentFavorite;//查询是否为该学生收藏

    public static String queryMicroChildSort;//查询微知识点和微课库子分类

    public static String queryMicroDetail;//查询微知识点详情

    public static String queryMicroCourseVideoDetail;//查询微课库详情

    public static String delFavoriteVideo;//取消收藏

    public static String addFavoriteVideo;//收藏

    /**
     * The only private prefix; it is used inside refreshUrls and is not read from outside.
     */
    private static String ELECTIVE_BASE_URL;//选修课相关接口

    public static String getElectiveTime;//查询选修课的时间区间信息

    public static String getElectiveByStudent;//学生班级所有可报名的科目和班级信息

    public static String queryElectiveClass;//查询二次确认的信息

    public static String addMoblieElectiveStudentRela;//提供手机端添加学生选课关系的操作方法.

    public static String delElectiveStudentRela;//提供手机端删除学生选课关系的操作方法.

    public static String SYLLABUS_BASE_URL;//课程表相关接口

    public static String querySyllabusByClass;//获取本周的课程表

    public static String getElectiveSyllabus;//获取选课课程表

    /**
     * Rebuilds every field from baseUrl and overwrites the previous values. With a base B,
     * getStudentFavorite becomes B + "/course/getStudentFavorite". A null base is concatenated as
     * the text "null" rather than throwing an exception.
     */
    public static void refreshUrls(String baseUrl) {

        // Must be assigned first, because every line below concatenates onto it.
        BASE_URL = baseUrl;

        getApplication = BASE_URL + "/application/getApplicationByAccessKey";

        // User and notice endpoints hang off this prefix, so it must be set before them.
        USER_BASE_URL = BASE_URL + "/account";
        //-----------------------------------------用户相关接口-------------------------------------------

        uploadAttachment = USER_BASE_URL + "/uploadAttachment";

        updateUserBasic = USER_BASE_URL + "/updateUserBasic";

        validatePassword = USER_BASE_URL + "/validatePassword";

        updatePassword = USER_BASE_URL + "/updatePassword";

        authorize = USER_BASE_URL + "/authorize";

        authenticate = USER_BASE_URL + "/authenticate";

        getUserByLongTicket = USER_BASE_URL + "/getUserByLongTicket";

        userRecordUpload = USER_BASE_URL + "/userRecordUpload";

        userRecordDownload = USER_BASE_URL + "/userRecordDownload";

        createSuggestion = USER_BASE_URL + "/createSuggestion";

        createNoticeMessage = USER_BASE_URL + "/createNoticeMessage";

        getNoticeMessageForApp = USER_BASE_URL + "/getNoticeMessageForApp";

        updateNoticeMessageById = USER_BASE_URL + "/updateNoticeMessageById";

        getNoticeMessageById = USER_BASE_URL + "/getNoticeMessageById";

        deleteNoticeMessageById = USER_BASE_URL + "/deleteNoticeMessageById";

        // The field name and the path differ: this field points at "/getNoticeMessage", not at a
        // path named getNewsMessage.
        getNewsMessage = USER_BASE_URL + "/getNoticeMessage";

        getClassesList = USER_BASE_URL + "/getClassesList";

        // Built from the root rather than the account prefix, so it lives under "/tenantNotice".
        getTenantNoticeByTenantId = BASE_URL + "/tenantNotice/getTenantNoticeByTenantId";

        //-----------------------------------------课程相关接口-------------------------------------------

        COURSE_BASE_URL = BASE_URL + "/course";
        // Assigned here, well before querySyllabusByClass, the only field that uses it.
        SYLLABUS_BASE_URL = BASE_URL + "/syllabus";

        getStudentFavorite = COURSE_BASE_URL + "/getStudentFavorite";

        emptyFavorite = COURSE_BASE_URL + "/emptyFavorite";

        getStudentFavoriteSort = COURSE_BASE_URL + "/getStudentFavoriteSort";

        addVideoClickCount = COURSE_BASE_URL + "/addVideoClickCount";

        querySpecialCourse = COURSE_BASE_URL + "/querySpecialCourse";

        isStudentFavorite = COURSE_BASE_URL + "/isStudentFavorite";

        queryMicroChildSort = COURSE_BASE_URL + "/queryMicroChildSort";

        queryMicroDetail = COURSE_BASE_URL + "/queryMicroDetail";

        queryMicroCourseVideoDetail = COURSE_BASE_URL + "/queryMicroCourseVideoDetail";

        delFavoriteVideo = COURSE_BASE_URL + "/delFavoriteVideo";
        // The add and delete favorite endpoints share the course prefix with the list query above.
        addFavoriteVideo = COURSE_BASE_URL + "/addFavoriteVideo";

        //选课
        ELECTIVE_BASE_URL = BASE_URL + "/elective";

        getElectiveTime = ELECTIVE_BASE_URL + "/getElectiveTime";

        getElectiveByStudent = ELECTIVE_BASE_URL + "/getElectiveByStudent";

        queryElectiveClass = ELECTIVE_BASE_URL + "/queryElectiveClass";

        addMoblieElectiveStudentRela = ELECTIVE_BASE_URL + "/addMoblieElectiveStudentRela";

        delElectiveStudentRela = ELECTIVE_BASE_URL + "/delElectiveStudentRela";

        querySyllabusByClass = SYLLABUS_BASE_URL + "/querySyllabusByClass";

        // Built from the root with the literal "/elective" path, which gives the same prefix as
        // ELECTIVE_BASE_URL; it sits under elective, not under syllabus.
        getElectiveSyllabus = BASE_URL + "/elective/getElectiveSyllabus";
    }
}
