/*
 * Holds service endpoint addresses as public static strings. Most fields stay null until
 * refreshUrls is called with a base address. That method first builds four section prefixes from
 * the base (account user, account department, homeworkReport, homework), then appends a fixed path
 * to the matching prefix for each endpoint; a few lookups go directly under the base. The formula,
 * handwriting, update-info and default addresses are literals set at class load, and refreshUrls
 * never touches them. Because every field is static and mutable, a second refreshUrls call
 * overwrites all derived addresses in place for every reader.
 */
package com.torlanex.android.zuoyejun.net;

 /**
  * All fields are public, static and non-final, so any code can read or reassign them. Values
  * built in refreshUrls are plain concatenated strings. They won't follow a later change to a
  * prefix field unless refreshUrls runs again.
  */
 public class Urls {

    // common公共使用的域名
    public static String DEPARTMENT_BASE_URL;
    /**
     * Set only by refreshUrls. Every section prefix and endpoint is built from it, including
     * DEPARTMENT_BASE_URL, which is the base plus "/account/department"; until that call they all
     * stay null.
     */
    public static String BASE_URL;
    /**
     * Base plus "/account/user". The user endpoints, such as relations, classes, groups, students,
     * teachers and album, are appended to it.
     */
    public static String USER_BASE_URL;
    /**
     * Base plus "/homeworkReport". Some report endpoints add a further "/news" or
     * "/getStudentDetails" segment before their own name.
     */
    public static String HOMEWORK_REPORT_BASE_URL;
    /**
     * Base plus "/homework". The word order differs from HOMEWORK_REPORT_BASE_URL, although both
     * are section prefixes.
     */
    public static String BASE_HOMEWORK_URL;

    /**
     * Fixed at class load and not rebuilt by refreshUrls, so it keeps this host whatever base is
     * chosen. It ends in "?", so text appended to it forms the query string.
     */
    public static String FORMULA_BASE_URL_BASE = "http://formula.example/cgi-bin/tex.cgi?";
    /**
     * Computed once from FORMULA_BASE_URL_BASE during static initialisation; assigning a new
     * FORMULA_BASE_URL_BASE later leaves this value unchanged. The doubled backslash in the Java
     * literal produces a single backslash in the string.
     */
    public static String FORMULA_BASE_URL = FORMULA_BASE_URL_BASE + "\\dpi{320}";

    /**
     * 获取手写板URL
     */
    public static String handwriting = "http://static.example/handwriting/android.html";




    /**
     * 请求app更新信息外网地址
     */
    public static String appUpdateInfo = "http://update.example/android/update/update.json";



    // 默认的上线域名
    public static String defaultUrl = "http://service.example/shev";

    // ============================== common公共使用 ==================================

    // 获取学校所有教职工
    public static String getDepartmentAllMember;

    // user

    // 获取用户关系
    public static String getUserRelation;

    // 获取关系班级列表
    public static String getRelateClasses;

    // 获取关系分组列表
    public static String getRelateGroups;

    // 获取班级列表
    public static String getClassesList;

    // 获取分组列表
    public static String getGroupsList;

    // 获取学生基本信息
    public static String getStudentBasic;

    // 获取班级学生列表
    public static String getStudentClass;

    // 获取学生分组列表
    public static String getStudentGroupsList;

    // 获取老师当前学校列表
    public static String getTeachersList;

    // 获取老师基本信息
    public static String getTeacherBasic;

    // 通过登录协议登录换取长令牌
    public static String authenticate;

    // 用长令牌获取短令牌
    public static String authorize;

    // 获取用户基本信息
    public static String getUserByLongTicket;

    public static String getMyAlbum;

    // department

    // 分组移除人员
    public static String deleteGroupMember;

    // 删除分组
    public static String deleteGroup;

    // 创建分组
    public static String createGroup;

    // 修改部门名称
    public static String updateDepartment;

    // 获取院校管理端所有学生信息
    public static String getDepartmentStudents;

    // 获取院校指定关键词的学生信息
    public static String getStudentByKeywork;

    // 获取班级基本信息
    public static String getClassBasic;

    // 获取分组基本信息
    public static String getGroupBasic;

    /**
     * 获取系统消息
     */
    public static String getSystemMessage;

    /**
     * 创建反馈意见
     */
    public static String createSuggestionFeedback;
    // message

    // 获取部门消息
    public static String getDepartmentMessage;

    // 创建部门消息
    public static String createDepartmentMessage;

    // 删除部门消息
    public static String deleteDepartmentMessage;

    // notice

    // 获取部门通知
    public static String getDepartmentNotices;

    // 创建部门通知
    public static String createDepartmentNotice;

    // 删除部门通知
    public static String deleteDepartmentNotice;

    /**
     * 获取非本班学生列表
     */
    public static String getExternalStudentList;


    /**
     * 添加分组成员
     */
    public static String addGroupMember;


    // ============================= homeworkReport专用 =================================

    // studentDetail

    // 获取老师视角查看学生基本信息
    public static String getTeacherStudentBasicDetails;

    // 获取学生列表
    public static String getStudentList;

    // 获取学生排名列表
    public static String getStudentRankList;

    // 获取新闻总列表（管理端）
    public static String getTotalNewsList;

    // 获取新闻总列表（学生端）
    public static String getStudentTotalNewsList;

    /**
     * 获取所有题目正确率列表(管理端)
     */
    public static String getQuestionRate;

    /**
     * 获取所有班级作业数量列表
     */
    public static String getHomeworkCount;


    /**
     * 获取指定班级学生作业数量列表
     */
    public static String getStudentHomeworkCount;

    // news

    // 获取所有班级最近完成情况(管理端)
    public static String getRecentCompletion;

    //获取学生完成情况
    public static String getStudentRecentCompletion;

    // studentDetail

    // 获取问卷
    public static String getSurvey;

    // 获取知识点掌握度
    public static String getkonwledgeMastery;

    // 获取题目正确率
    public static String getCorrectRate;

    /**
     * 获取自己问卷完成情况(学生端)
     */
    public static String getStudentSurvey;

    /**
     * 获取自己知识点掌握度(学生端)
     */
    public static String getStudentkonwledgeMastery;

    /**
     * 获取自己题目正确率(学生端)
     */
    public static String getStudentCorrectRate;

    // 获取班级同学列表(管理端)
    public static String getClassmateList;

    // ================== homework专用 ==================

    // 作业基本操作

    // 获取作业概览
    public static String getHomeworkOverview;

    // 获取批改中作业提交

    public static String getCorrectingStatus;

    // 拍照上传图片
    public static String uploadAttachment;

    // 创建作业
    public static String createHomework;

    // 创建题目
    public static String createQuestions;

    // 删除题目
    public static String deleteQuestions;

    // 创建作业布置
    public static String publishHomework;

    // 获取作业布置
    public static String getHomeworkDeployments;

    // 催做作业布置
    public static String hurryupHomeworkDeployment;

    // 删除作业布置
    public static String deleteHomeworkDeployment;

    // 批改--作业审核

    // 作业布置列表审阅
    public static String reviewHomework;

    // 根据作业布置id获取相关布置信息
    public static String getRelatedHomeworkDeploymentInfo;

    // 批改--班级初审

    // 班级作业提交状态审核
    public static String reviewHomeworkSubmissionsStatus;

    // 获取老师批改多个学生
    public static String getStudentsByGradingResult;

    // 逐题审阅
    public static String reviewHomeworkQuestion;


    // 查看单个提交
    public static String getHomeworkQuestionSingleSubmissionSummary;

    // 发起批改
    public static String startReviewingHomeworkCorrection;

    // 作业布置列表审批
    public static String reviewHomeworkCorrection;

    // 发起作业布置批阅
    public static String startGradingHomework;

    // 提交批注
    public static String gradingHomework;

    // 根据学生id提交批注
    public static String gradingHomeworkByStudent;

    // 完成作业布置批阅
    public static String completeHomeworkDeployment;

    // 获取最早作业布置
    public static String getEarliestHomeworkDeployment;

    // 获取最新作业布置
    public static String getLatestHomeworkDeployment;

    // 最新作业批改
    public static String getLatestGradingHomeworkSubmission;

    // 获取所有作业布置及其批改信息
    public static String getHomeworkDeploymentsWithGradingSubmission;

    // 提交批改结果
    public static String submitGradingResult;

    // 补交作业（退回班级补交）
    public static String requireCorrection;

    // 全班同步评语
    public static String recommendHomeworkSubmission;

    // 批改--教研点评

    // 评语点评
    public static String commentHomeworkQuestionSingleSubmission;

    // 逐题评语查看
    public static String reviewHomeworkQuestionSingleSubmissionQA;

    // 班级对应作业

    // 查看班级作业
    public static String getHomeworkSubmissions;

    // 提交作业
    public static String submitHomework;

    // 获取单题作答情况分析
    public static String getHomeworkQuestionSingleSubmissionsInfo;

    // 获取单个作业布置的全部信息
    public static String getHomeworkDeployment;

    // 分析--题目查看

    // 获取下一题题组信息
    public static String nextHomeworkQuestionGroupInfo;

    // 题目作答

    // 开始作答
    public static String startHomework;

    // 获取下一题
    public static String nextHomeworkQuestionGroupSubmissionInfo;

    // 提交单题结果
    public static String submitQuestionResult;

    // 报告错误
    public static String reportError;

    // 获取作业报告
    public static String getHomeworkReport;

    // 分析--作答查看

    // 分析作答
    public static String reviewHomeworkAnalysis;

    // 便签

    // 创建便签
    public static String createStudyNote;

    // 查看便签
    public static String getStudyNote;

    // 我的作业

    // 作答查看
    public static String myHomeworkAnswers;

    // 答案解析查看
    public static String reviewHomeworkAnswerDetail;

    // 订正单题结果
    public static String submitQuestionCorrectionResult;

    // 下一题批改信息
    public static String nextHomeworkQuestionGroupDetail;

    /**
     * Singular form, built as the homework prefix plus "/getHomeworkSubmission". It is distinct
     * from getHomeworkSubmissions, which ends in "/getHomeworkSubmissions".
     */
    public static String getHomeworkSubmission;

    /**
     * 获取系统错误码映射
     */
    public static String getSystemErrorMessageMapping;

    /**
     * 获取系统时间
     */
    public static String getSystemTime;

    /**
     * 需要根据应用的ak来获取
     */
    public static String getApplication;

    /**
     * 获取知识点信息
     */
    public static String getKnowledgePoints;

    /**
     * Assigns the base first, then each section prefix, then the endpoints that concatenate that
     * prefix, so a prefix must be assigned before its endpoints. If it came after them, the first
     * call would build strings starting with "null", because Java concatenates a null String that
     * way, and later calls would reuse the previous base. No slash is inserted or trimmed: a base
     * ending in "/" gives paths like "//account/user/getUserRelation", and a null argument makes
     * every value begin with "null".
     */
    public static void refreshUrls(String BASE_URL){
        // The parameter shadows the static field of the same name, so the field must be qualified
        // with the class name here. Unqualified BASE_URL later in this method means the argument,
        // which holds the same value.
        Urls.BASE_URL = BASE_URL;

        // common公共使用

        // 获取学校所有教职工
        getDepartmentAllMember = Urls.BASE_URL + "/account/getDepartmentAllMember";

        // user

        USER_BASE_URL = Urls.BASE_URL + "/account/user";

        // 获取用户关系
        getUserRelation = USER_BASE_URL + "/getUserRelation";

        // 通过登录协议登录换取长令牌
        authenticate = Urls.BASE_URL + "/user/authenticate";

        // 用长令牌获取短令牌
        authorize = Urls.BASE_URL + "/user/authorize";

        // 获取用户基本信息
        getUserByLongTicket = USER_BASE_URL + "/getUserByLongTicket";

        // 获取精品相册
        getMyAlbum = USER_BASE_URL + "/getMyAlbum";

        // 获取关系班级列表
        getRelateClasses = USER_BASE_URL + "/getRelateClasses";

        // 获取关系分组列表
        getRelateGroups = USER_BASE_URL + "/getRelateGroups";

        // 获取班级列表
        getClassesList = USER_BASE_URL + "/getClassesList";

        // 获取分组列表
        getGroupsList = USER_BASE_URL + "/getGroupsList";

        // 获取学生基本信息
        getStudentBasic = USER_BASE_URL + "/getStudentBasic";

        // 获取班级学生列表
        getStudentClass = USER_BASE_URL + "/getStudentClass";

        // 获取学生分组列表
        getStudentGroupsList = USER_BASE_URL + "/getStudentGroupsList";

        // 获取老师当前学校列表
        getTeachersList = USER_BASE_URL + "/getTeachersList";

        // 获取老师基本信息
        getTeacherBasic = USER_BASE_URL + "/getTeacherBasic";

         // department
        DEPARTMENT_BASE_URL = Urls.BASE_URL + "/account/department";

        // 分组移除人员
        deleteGroupMember = DEPARTMENT_BASE_URL + "/deleteGroupMember";

        // 删除分组
        deleteGroup = DEPARTMENT_BASE_URL + "/deleteGroup";

        // 创建分组
        createGroup = DEPARTMENT_BASE_URL + "/createGroup";

        // 修改部门名称
        updateDepartment = DEPARTMENT_BASE_URL + "/updateDepartment";

        // 获取院校管理端所有学生信息
        getDepartmentStudents = DEPARTMENT_BASE_URL + "/getDepartmentStudents";

        // 获取院校指定关键词的学生信息
        getStudentByKeywork = DEPARTMENT_BASE_URL + "/getStudentByKeywork";

        // 获取班级基本信息
        getClassBasic = DEPARTMENT_BASE_URL + "/getClassBasic";

        // 获取分组基本信息
        getGroupBasic = DEPARTMENT_BASE_URL + "/getGroupBasic";

        // message

        // 获取部门消息
        getDepartmentMessage = DEPARTMENT_BASE_URL + "/getDepartmentMessage";

        // 创建部门消息
        createDepartmentMessage = DEPARTMENT_BASE_URL + "/createDepartmentMessage";

        // 删除部门消息
        deleteDepartmentMessage = DEPARTMENT_BASE_URL + "/deleteDepartmentMessage";

        // notice

        // 获取部门通知
        getDepartmentNotices = DEPARTMENT_BASE_URL + "/getDepartmentNotices";

        // 创建部门通知
        createDepartmentNotice = DEPARTMENT_BASE_URL + "/createDepartmentNotice";

        // 删除部门通知
        deleteDepartmentNotice = DEPARTMENT_BASE_URL + "/deleteDepartmentNotice";

        // Resolves under the department prefix like the entries above, giving base plus
        // "/account/department/getExternalStudentList".
        getExternalStudentList = DEPARTMENT_BASE_URL + "/getExternalStudentList";

        // Built on the same department prefix as deleteGroupMember, so adding and removing group
        // members share one path root.
        addGroupMember = DEPARTMENT_BASE_URL + "/addGroupMember";

        // System messages and suggestion feedback also go through the department prefix rather
        // than a section of their own, e.g. base plus "/account/department/getSystemMessage".
        getSystemMessage = DEPARTMENT_BASE_URL + "/getSystemMessage";

        createSuggestionFeedback = DEPARTMENT_BASE_URL + "/createSuggestionFeedback";

        // ================ homeworkReport专用 ===================

        HOMEWORK_REPORT_BASE_URL = Urls.BASE_URL + "/homeworkReport";



        // studentDetail

        // 获取老师视角查看学生基本信息
        getTeacherStudentBasicDetails = HOMEWORK_REPORT_BASE_URL + "/getStudentDetails/getTeacherStudentBasicDetails";

        // 获取学生列表
        getStudentList = HOMEWORK_REPORT_BASE_URL + "/getStudentList";

        // 获取学生排名列表
        getStudentRankList = HOMEWORK_REPORT_BASE_URL + "/getStudentRankList";

        // 获取新闻总列表
        getTotalNewsList = HOMEWORK_REPORT_BASE_URL + "/news/getTotalNewsList";

        // 获取新闻总列表
        getStudentTotalNewsList = HOMEWORK_REPORT_BASE_URL + "/news/getStudentTotalNewsList";

        // 获取所有题目正确率列表(管理端)
        getQuestionRate = HOMEWORK_REPORT_BASE_URL + "/getQuestionRate";

        // 获取所有班级作业数量列表
        getHomeworkCount = HOMEWORK_REPORT_BASE_URL + "/getHomeworkCount";

        // 获取指定班级学生作业数量列表
        getStudentHomeworkCount = HOMEWORK_REPORT_BASE_URL + "/getStudentHomeworkCount";

        // news

        // 获取最近完成情况(管理端)
        getRecentCompletion = HOMEWORK_REPORT_BASE_URL + "/getRecentCompletion";

        // 获取学生最近完成情况
        getStudentRecentCompletion = HOMEWORK_REPORT_BASE_URL + "/getStudentRecentCompletion";

        // studentDetail

        // 获取问卷
        getSurvey = HOMEWORK_REPORT_BASE_URL + "/getStudentDetails/getSurvey";

        // 获取知识点掌握度
        getkonwledgeMastery = HOMEWORK_REPORT_BASE_URL + "/getStudentDetails/getkonwledgeMastery";

        // 获取题目正确率
        getCorrectRate = HOMEWORK_REPORT_BASE_URL + "/getStudentDetails/getCorrectRate";

        // getStudentDetail

        // 获取自己问卷完成情况
        getStudentSurvey = HOMEWORK_REPORT_BASE_URL + "/getStudentDetails/getStudentSurvey";

        // 获取自己知识点掌握度
        getStudentkonwledgeMastery = HOMEWORK_REPORT_BASE_URL + "/getStudentDetails/getStudentkonwledgeMastery";

        // 获取自己题目正确率
        getStudentCorrectRate = HOMEWORK_REPORT_BASE_URL + "/getStudentDetails/getStudentCorrectRate";

        //获取班级同学列表(管理端)
        getClassmateList = HOMEWORK_REPORT_BASE_URL + "/getClassmateList";


        // ======================= homework专用 =========================
        BASE_HOMEWORK_URL = BASE_URL + "/homework";

        // 作业基本操作

        // 获取作业概览
        getHomeworkOverview = BASE_HOMEWORK_URL + "/getHomeworkOverview";

        // 获取批改中作业提交
        getCorrectingStatus = BASE_HOMEWORK_URL + "/getCorrectingStatus";

        // 拍照上传图片
        uploadAttachment = BASE_HOMEWORK_URL + "/uploadAttachment";

        // 创建作业
        createHomework = BASE_HOMEWORK_URL + "/createHomework";

        // 创建题目
        createQuestions = BASE_HOMEWORK_URL + "/createQuestions";

        // 删除题目
        deleteQuestions = BASE_HOMEWORK_URL + "/deleteQuestions";

        // 创建作业布置
        publishHomework = BASE_HOMEWORK_URL + "/publishHomework";

        // 获取作业布置
        getHomeworkDeployments = BASE_HOMEWORK_URL + "/getHomeworkDeployments";

        // 催做作业布置
        hurryupHomeworkDeployment = BASE_HOMEWORK_URL + "/hurryupHomeworkDeployment";

        // 删除作业布置
        deleteHomeworkDeployment = BASE_HOMEWORK_URL + "/deleteHomeworkDeployment";

        // 批改--作业审核

        // 作业布置列表审阅
        reviewHomework = BASE_HOMEWORK_URL + "/reviewHomework";

        // 根据作业布置id获取相关布置信息
        getRelatedHomeworkDeploymentInfo = BASE_HOMEWORK_URL + "/getRelatedHomeworkDeploymentInfo";

        // 批改--班级初审

        // 班级作业提交状态审核
        reviewHomeworkSubmissionsStatus = BASE_HOMEWORK_URL + "/reviewHomeworkSubmissionsStatus";

        // 获取老师批改多个学生
        getStudentsByGradingResult = BASE_HOMEWORK_URL + "/getStudentsByGradingResult";

        // 逐题审阅
        reviewHomeworkQuestion = BASE_HOMEWORK_URL + "/reviewHomeworkQuestion";

        // 获取单个提交情况
        getHomeworkQuestionSingleSubmissionSummary = BASE_HOMEWORK_URL + "/getHomeworkQuestionSingleSubmissionSummary";

        // 发起作业布置审批
        startReviewingHomeworkCorrection = BASE_HOMEWORK_URL + "/startReviewingHomeworkCorrection";

        // 作业布置列表审批
        reviewHomeworkCorrection = BASE_HOMEWORK_URL + "/reviewHomeworkCorrection";

        // 发起作业布置批阅
        startGradingHomework = BASE_HOMEWORK_URL + "/startGradingHomework";

        // 提交批注
        gradingHomework = BASE_HOMEWORK_URL + "/gradingHomework";

        // 根据学生id提交批注
        gradingHomeworkByStudent = BASE_HOMEWORK_URL + "/gradingHomeworkByStudent";

        // 完成作业布置批阅
        completeHomeworkDeployment = BASE_HOMEWORK_URL + "/completeHomeworkDeployment";

        // 获取最早作业布置
        getEarliestHomeworkDeployment = BASE_HOMEWORK_URL + "/getEarliestHomeworkDeployment";

        // 获取最新作业布置
        getLatestHomeworkDeployment = BASE_HOMEWORK_URL + "/getLatestHomeworkDeployment";

        // 获取最近作业批改
        getLatestGradingHomeworkSubmission = BASE_HOMEWORK_URL + "/getLatestGradingHomeworkSubmission";

        // 获取所有作业布置及其批改信息
        getHomeworkDeploymentsWithGradingSubmission = BASE_HOMEWORK_URL + "/getHomeworkDeploymentsWithGradingSubmission";

        // 提交批改结果
        submitGradingResult = BASE_HOMEWORK_URL + "/submitGradingResult";

        // 退回班级补交
        requireCorrection = BASE_HOMEWORK_URL + "/requireCorrection";

        // 全班同步评语
        recommendHomeworkSubmission = BASE_HOMEWORK_URL + "/recommendHomeworkSubmission";

        // 评语点评
        commentHomeworkQuestionSingleSubmission = BASE_HOMEWORK_URL + "/commentHomeworkQuestionSingleSubmission";

        // 逐题评语查看
        reviewHomeworkQuestionSingleSubmissionQA = BASE_HOMEWORK_URL + "/reviewHomeworkQuestionSingleSubmissionQA";

        // 查看班级作业
        getHomeworkSubmissions = BASE_HOMEWORK_URL + "/getHomeworkSubmissions";
        // 开始作答
        startHomework = BASE_HOMEWORK_URL + "/startHomework";

        // 获取下一题批改信息
        nextHomeworkQuestionGroupSubmissionInfo = BASE_HOMEWORK_URL + "/nextHomeworkQuestionGroupSubmissionInfo";

        // 提交单题结果
        submitQuestionResult = BASE_HOMEWORK_URL + "/submitQuestionResult";

        // 报告错误
        reportError = BASE_HOMEWORK_URL + "/reportError";
        // 提交作业
        submitHomework = BASE_HOMEWORK_URL + "/submitHomework";

        // 获取作业报告
        getHomeworkReport = BASE_HOMEWORK_URL + "/getHomeworkReport";

        // 分析作答
        reviewHomeworkAnalysis = BASE_HOMEWORK_URL + "/reviewHomeworkAnalysis";

        // 创建便签
        createStudyNote = BASE_HOMEWORK_URL + "/createStudyNote";

        // 查看便签
        getStudyNote = BASE_HOMEWORK_URL + "/getStudyNote";

        // 作答查看
        myHomeworkAnswers = BASE_HOMEWORK_URL + "/myHomeworkAnswers";

        // 答案解析查看
        reviewHomeworkAnswerDetail = BASE_HOMEWORK_URL + "/reviewHomeworkAnswerDetail";

        // 提交单题结果
        submitQuestionCorrectionResult = BASE_HOMEWORK_URL + "/submitQuestionCorrectionResult";

        // 获取单题作答情况分析
        getHomeworkQuestionSingleSubmissionsInfo = BASE_HOMEWORK_URL + "/getHomeworkQuestionSingleSubmissionsInfo";
        // 获取单个作业布置的全部信息
        getHomeworkDeployment = BASE_HOMEWORK_URL + "/getHomeworkDeployment";
        // 获取下一个批改信息
        nextHomeworkQuestionGroupInfo = BASE_HOMEWORK_URL + "/nextHomeworkQuestionGroupInfo";
        // 下一题批改信息
        nextHomeworkQuestionGroupDetail = BASE_HOMEWORK_URL + "/nextHomeworkQuestionGroupDetail";

        // The remaining lookups (error-code mapping, system time, application, knowledge points)
        // sit directly under the base, each with its own first path segment, outside the four
        // section prefixes.
        getSystemErrorMessageMapping = BASE_URL +  "/errormsg/getSystemErrorMessageMapping";

        // Placed between the base-level lookups but still under the homework prefix. Order among
        // these closing lines has no effect, since each reads only values already set above.
        getHomeworkSubmission = BASE_HOMEWORK_URL + "/getHomeworkSubmission";

        getSystemTime = BASE_URL + "/system/getSystemTime";

        // The path segment is "getApplicationByAccessKey", not the field name, so searching by the
        // field name won't find the path.
        getApplication = BASE_URL + "/application/getApplicationByAccessKey";

        // Last assignment. A new endpoint must come after the prefix it uses and needs both a
        // field declaration and a line in this method, or it stays null.
        getKnowledgePoints = BASE_URL + "/kp/getKnowledgePoints";
    }

}
