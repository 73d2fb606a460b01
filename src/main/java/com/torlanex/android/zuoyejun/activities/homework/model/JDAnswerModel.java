/*
 * Serializable answer with text and an answer reference; the image and voice lists start empty
 * rather than null.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

import java.io.Serializable;
import java.util.ArrayList;

public class JDAnswerModel implements Serializable {
    public String content;
    public ArrayList<ImageItem> images = new ArrayList<>();
    public ArrayList<VoiceItem> voices = new ArrayList<>();
    public String answerRef;
}
