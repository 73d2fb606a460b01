/*
 * Answer content for upload; its image and voice lists stay null until they are set.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

import java.util.List;

public class JDAnswerUploadModel {
    public String content;
    public List<ImageItem> images;
    public List<VoiceItem> voices;
}
