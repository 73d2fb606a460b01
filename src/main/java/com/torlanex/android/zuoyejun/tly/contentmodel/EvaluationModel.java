/*
 * Plain holder of a single url string, with no behaviour.
 */
package com.torlanex.android.zuoyejun.tly.contentmodel;

public class EvaluationModel {
    public String url;
}
