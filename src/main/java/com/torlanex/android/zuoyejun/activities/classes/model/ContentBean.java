/*
 * Pairs a text with a list of image strings; the constructor keeps the given list itself, not a
 * copy.
 */
package com.torlanex.android.zuoyejun.activities.classes.model;

import java.util.List;

public class ContentBean {
    public String text;
    public List<String> images;

    public ContentBean(String text, List<String> images) {
        this.text = text;
        this.images = images;
    }
}
