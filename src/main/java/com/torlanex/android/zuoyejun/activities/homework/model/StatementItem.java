/*
 * Serializable statement text with its images and audio clips.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

import java.io.Serializable;
import java.util.List;

public class StatementItem implements Serializable {
    public String statement;
    public List<ImageItem> images;
    public List<VoiceItem> audios;
}
