package com.torlanex.android.zuoyejun.activities.homework.model;

import java.util.List;

/**
 * A homework id and its list of review groups.
 */
public class HomeworkReviewModel {
    public String homeworkId;
    public List<HomeworkReviewItem> homeworkGroups;
}
