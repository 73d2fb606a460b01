/*
 * Holds a text and a list of image strings as public fields, with no constructor.
 */
package com.torlanex.android.zuoyejun.activities.classes.model;

import java.util.List;

public class ContentAlbumBean {
    public String text;
    public List<String> images;
}
