package com.torlanex.android.zuoyejun.activities.homework.model;

import java.io.Serializable;

/**
 * Serializable image reference held as a url string.
 */
public class ImageItem implements Serializable {
    public String url;
}
