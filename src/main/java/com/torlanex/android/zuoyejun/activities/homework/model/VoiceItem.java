/*
 * Serializable voice clip: a url and an int duration.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

import java.io.Serializable;

public class VoiceItem implements Serializable {
    public String url;
    public int duration;
}
