/*
 * Wraps one image location so that a list of them can travel as a Serializable Intent extra.
 */
package com.torlanex.android.zuoyejun.widgets.imageselector.model;

import java.io.Serializable;

/**
 * One image shown by ImagePreviewActivity: a local file path or a URL.
 */
public class PreviewImage implements Serializable {
    public String url;

    public PreviewImage(String url) {
        this.url = url;
    }
}
