package com.torlanex.android.zuoyejun.net.model.response;

/**
 * Show both fields as HTML rather than plain text so the img tags render.
 */
public class ReviewHomeworkAnalysisResponse {
    public String content;// 题目内容,答案图片标签转HTML img 标签
    public String analysis;// 题目答案解析,答案图片标签转HTML img 标签
}
