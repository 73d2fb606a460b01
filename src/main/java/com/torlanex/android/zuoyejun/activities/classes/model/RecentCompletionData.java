/*
 * Plain data holder that groups a list of recent-completion response items under the yearNum and
 * mouthNum values.
 */
package com.torlanex.android.zuoyejun.activities.classes.model;

import com.torlanex.android.zuoyejun.net.model.response.GetRecentCompletionResponceModel;

import java.util.List;

public class RecentCompletionData {

    public int yearNum;

    public int mouthNum;

    public List<GetRecentCompletionResponceModel> itemList;
}
