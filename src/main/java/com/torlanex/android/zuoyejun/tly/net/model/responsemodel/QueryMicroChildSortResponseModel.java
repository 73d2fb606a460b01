/*
 * Serializable triple of name, sort number and id strings.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

import java.io.Serializable;

public class QueryMicroChildSortResponseModel implements Serializable {
    public String name;
    public String sortNo;
    public String id;
}
