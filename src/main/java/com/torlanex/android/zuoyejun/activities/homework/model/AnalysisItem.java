/*
 * Serializable holder of an analysis text and the images that go with it.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

import java.io.Serializable;
import java.util.List;

public class AnalysisItem implements Serializable {
    public String analysis;
    public List<ImageItem> images;
}
